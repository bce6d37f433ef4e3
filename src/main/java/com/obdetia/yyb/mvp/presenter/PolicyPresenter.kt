/*
 * Fetches user info, company data and paged policy lists for the policy screen. Each method nests
 * a paramlist in a dat and the dat in an rqs, copies the stored token onto the rqs, and sends it
 * through mModel. On success it passes the reply's dat to the matching view method. A null mModel
 * means no request is sent.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.sss
import com.obdetia.yyb.mvp.contract.PolicyContract
import com.obdetia.yyb.mvp.model.PolicyModel
import com.obdetia.yyb.mvp.model.bean.CompanyDat
import com.obdetia.yyb.mvp.model.bean.CompanyParamlist
import com.obdetia.yyb.mvp.model.bean.CompanyRqs
import com.obdetia.yyb.mvp.model.bean.PolicyDat
import com.obdetia.yyb.mvp.model.bean.PolicyParamlist
import com.obdetia.yyb.mvp.model.bean.PolicyRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoDat
import com.obdetia.yyb.mvp.model.bean.UserInfoParamlist
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs
import com.obdetia.yyb.utils.Preference

class PolicyPresenter : BasePresenter<PolicyContract.Model,PolicyContract.View>(),PolicyContract.Presenter{
    private var token: String by Preference("token", "")

    override fun getUserInfo(customerId: String) {
        val paramlist = UserInfoParamlist(customerId)
        val dat = UserInfoDat(paramlist = paramlist)
        val rqs = UserInfoRqs(dat = dat)
        rqs.tok = token
        mModel?.getUserInfo(rqs)
            ?.sss(mView,false,{
                mView?.showUserInfo(it.dat)
            })
    }
    /**
     * Sends a default-constructed CompanyParamlist with only the token set on the request; the
     * reply's dat goes to setCompany.
     */
    override fun getCompany(customerId: String) {
        val paramlist = CompanyParamlist()
        val dat = CompanyDat(paramlist = paramlist)
        val rqs = CompanyRqs(dat = dat)
        rqs.tok = token
        mModel?.getCompany(rqs)
            ?.sss(mView,false,{
                mView?.setCompany(it.dat)
            })
    }

    /**
     * index becomes the dat's pageindex, and status and companyId go into the paramlist as
     * orderStatus and companyId, so getPolicy(2, s, c) requests page 2 with those two values.
     */
    override fun getPolicy(index: Int,status:String,companyId:String) {
        val paramlist = PolicyParamlist()
        paramlist.orderStatus = status
        paramlist.companyId = companyId
        val dat = PolicyDat(paramlist = paramlist)
        dat.pageindex = index
        val rqs = PolicyRqs(dat = dat)
        rqs.tok = token
        mModel?.getPolicy(rqs)?.sss(mView,false,{
            mView?.setPolicy(it.dat)
        })
    }

    override fun createModel(): PolicyContract.Model {
        return PolicyModel()
    }

}
