/*
 * Sends the policy screen's user-info, company and policy requests to the Retrofit service and
 * returns the raw Observables. The three calls are independent of each other here. If a policy
 * query needs data from the user or company response, the caller must chain the Observables
 * itself.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.PolicyContract
import com.obdetia.yyb.mvp.model.bean.CompanyRes
import com.obdetia.yyb.mvp.model.bean.CompanyRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.PolicyRes
import com.obdetia.yyb.mvp.model.bean.PolicyRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs

import io.reactivex.Observable

class PolicyModel : BaseModel(), PolicyContract.Model {

    override fun getUserInfo(userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>> {
        return RetrofitHelper.getService().getUserInfo(userInfoRqs)
    }

    override fun getCompany(companyRqs: CompanyRqs): Observable<HttpResult<CompanyRes>> {
        return RetrofitHelper.getService().getCompany(companyRqs)
    }

    override fun getPolicy(policyRqs: PolicyRqs): Observable<HttpResult<PolicyRes>> {
        return RetrofitHelper.getService().getPolicy(policyRqs)
    }

}
