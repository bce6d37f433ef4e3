/*
 * Provides the personal page with user info, Lp totals and logout, each a thin pass-through to the
 * Retrofit service. getUserInfo and logout call the same service methods as MainModel, so a change
 * to either endpoint affects both screens.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.PersonContract
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.mvp.model.bean.LpTotalStatusBean
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs

import io.reactivex.Observable

class PersonModel : BaseModel(), PersonContract.Model {

    override fun getUserInfo(userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>> {
        return RetrofitHelper.getService().getUserInfo(userInfoRqs)
    }

    override fun getLpData(lpRqs: LpRqs): Observable<HttpResult<List<LpTotalStatusBean>>> {
        return RetrofitHelper.getService().getUserLpData(lpRqs)
    }

    override fun logout(): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().logout()
    }
}
