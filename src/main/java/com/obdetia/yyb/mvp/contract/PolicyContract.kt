/*
 * Declares the policy screen contract for company, policy and user-info requests. Each is an
 * Observable of HttpResult from the Model and is passed to one View setter. The Presenter methods
 * take plain values and return nothing.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.CompanyRes
import com.obdetia.yyb.mvp.model.bean.CompanyRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.PolicyRes
import com.obdetia.yyb.mvp.model.bean.PolicyRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs

import io.reactivex.Observable

interface PolicyContract {
    interface View : IView {
        fun setCompany(res: CompanyRes)
        fun setPolicy(res: PolicyRes)
        fun showUserInfo(res: UserInfoBody)
    }

    interface Model : IModel {
        fun getCompany(companyRqs: CompanyRqs): Observable<HttpResult<CompanyRes>>
        fun getPolicy(policyRqs: PolicyRqs): Observable<HttpResult<PolicyRes>>
        fun getUserInfo(userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>>
    }

    interface Presenter : IPresenter<View> {
        /**
         * Keyed by customer id, in the same way as getUserInfo.
         */
        fun getCompany(customerId: String)
        /**
         * Takes a page index, a status string and a company id, and is the only paged call here.
         */
        fun getPolicy(index: Int, status: String, companyId: String)
        fun getUserInfo(customerId: String)
    }
}
