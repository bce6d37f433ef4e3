/*
 * Builds user-info, getLpData and logout requests for the person screen, sends each through mModel
 * and hands the reply to the view. Request beans nest as paramlist inside dat inside rqs, and the
 * stored token is copied onto each rqs before sending. If mModel is null nothing is sent, and if
 * mView is null the reply is dropped.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.ext.sss
import com.obdetia.yyb.mvp.contract.PersonContract
import com.obdetia.yyb.mvp.model.PersonModel
import com.obdetia.yyb.mvp.model.bean.LpDat
import com.obdetia.yyb.mvp.model.bean.LpParamlist
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoDat
import com.obdetia.yyb.mvp.model.bean.UserInfoParamlist
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs
import com.obdetia.yyb.utils.Preference

class PersonPresenter:BasePresenter<PersonContract.Model,PersonContract.View>(), PersonContract.Presenter {
    /**
     * Read from the saved preference "token" on each access, with an empty default when none is
     * stored.
     */
    private var token: String by Preference("token", "")

    override fun createModel(): PersonContract.Model {
        return PersonModel()
    }

    override fun getUserInfo(customerId: String) {
        val paramlist = UserInfoParamlist(customerId)
        val dat = UserInfoDat(paramlist = paramlist)
        val rqs = UserInfoRqs(dat = dat)
        rqs.tok = token
        mModel?.getUserInfo(rqs)
            ?.sss(mView,false,{
                mView?.showUserInfo(it.dat)
            },{})
    }

    /**
     * Saved username, sent as businessAccount in the getLpData request.
     */
    private var user: String by Preference("username", "")
    override fun getLpData() {
        val paramlist = LpParamlist()
        paramlist.businessAccount = user
        val dat = LpDat(paramlist = paramlist)
        val rqs = LpRqs(dat = dat)
        rqs.tok = token
        mModel?.getLpData(rqs)?.sss(mView,false,{
            mView?.setLpData(it.dat)
        })
    }

    override fun logout() {
        // No request bean or token is built here, and the success block reports true to the view.
        mModel?.logout()?.ss(mModel,mView){
            mView?.showLogoutSuccess(true)
        }
    }

}
