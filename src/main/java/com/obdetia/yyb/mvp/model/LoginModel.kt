/*
 * Sends login and work-info requests straight to the Retrofit service and returns their
 * Observables. It keeps no session data, so any part of LoginData that later requests need must be
 * kept by the caller.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.LoginContract
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.LoginRqs
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.model.bean.WorkInfoRqs

import io.reactivex.Observable

class LoginModel : BaseModel(), LoginContract.Model {

    override fun login(loginRqs: LoginRqs): Observable<HttpResult<LoginData>> {
        return RetrofitHelper.getService().login(loginRqs)
    }

    override fun getWorkInfo(workInfoRqs: WorkInfoRqs): Observable<HttpResult<WorkInfoRes>> {
        return RetrofitHelper.getService().getWorkInfo(workInfoRqs)
    }
}
