/*
 * Turns login form input and work-info queries into request beans, sends them through a
 * LoginModel, and passes each response's dat to the LoginContract.View.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.LoginContract
import com.obdetia.yyb.mvp.model.LoginModel
import com.obdetia.yyb.mvp.model.bean.LoginDat
import com.obdetia.yyb.mvp.model.bean.LoginParamlist
import com.obdetia.yyb.mvp.model.bean.LoginRqs
import com.obdetia.yyb.mvp.model.bean.WorkInfoDat
import com.obdetia.yyb.mvp.model.bean.WorkInfoParamlist
import com.obdetia.yyb.mvp.model.bean.WorkInfoRqs
import com.obdetia.yyb.utils.CommonUtil

class LoginPresenter : BasePresenter<LoginContract.Model, LoginContract.View>(), LoginContract.Presenter {

    override fun createModel(): LoginContract.Model {
        return LoginModel()
    }

    override fun login(username: String, password: String, clientId: String) {
        // The password goes through CommonUtil.encodeMD5 first, so the raw string is never placed
        // in the paramlist. clientId is set after construction.
        val paramlist = LoginParamlist(username, CommonUtil.encodeMD5(password)).apply {
            this.clientId = clientId
        }
        val loginRqs = LoginRqs(LoginDat(paramlist)).apply {
            // Login sends src "5", while HomePresenter's banner request uses "1".
            src = "5"
        }
        mModel?.login(loginRqs)?.ss(mModel, mView) {
            mView?.loginSuccess(it.dat)
        }
    }

    override fun getWorkInfo(username: String, pageIndex: Int) {
        val paramlist = WorkInfoParamlist()
        paramlist.name = username
        // pageIndex is passed through unchanged as pageindex, so paging is driven by the caller.
        // The username becomes the query's name.
        val rqs = WorkInfoRqs(WorkInfoDat(paramlist).apply { pageindex = pageIndex })
        mModel?.getWorkInfo(rqs)?.ss(mModel, mView) {
            mView?.setWorkInfo(it.dat)
        }
    }
}
