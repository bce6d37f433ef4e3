/*
 * Gathers the main screen's account and app-level requests: client id update, news list, config,
 * version check, logout and user info. Each is forwarded to the Retrofit service and returned as
 * an Observable of HttpResult. Nothing is cached or combined here, so the caller decides the order
 * and threading of these calls.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.MainContract
import com.obdetia.yyb.mvp.model.bean.ConfigRes
import com.obdetia.yyb.mvp.model.bean.EditClientIdRqs
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs
import com.obdetia.yyb.mvp.model.bean.VersionRep
import com.obdetia.yyb.mvp.model.bean.VersionRqs

import io.reactivex.Observable

class MainModel : BaseModel(), MainContract.Model {

    /**
     * Because the payload type is Any, only the HttpResult envelope is of use to the caller.
     */
    override fun editClientId(editClientIdRqs: EditClientIdRqs): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().editClientId(editClientIdRqs)
    }

    override fun requestNewsList(newsRqs: NewsRqs): Observable<HttpResult<HelpResponseBody>> {
        return RetrofitHelper.getService().getNewsList(newsRqs)
    }

    override fun getConfig(rqs: LpRqs): Observable<HttpResult<ConfigRes>> {
        return RetrofitHelper.getService().getConfig(rqs)
    }

    override fun getVersion(versionRqs: VersionRqs): Observable<HttpResult<VersionRep>> {
        return RetrofitHelper.getService().getVersion(versionRqs)
    }

    /**
     * Logout takes no request body and uses the same service call as PersonModel.logout.
     */
    override fun logout(): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().logout()
    }

    override fun getUserInfo(userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>> {
        return RetrofitHelper.getService().getUserInfo(userInfoRqs)
    }
}
