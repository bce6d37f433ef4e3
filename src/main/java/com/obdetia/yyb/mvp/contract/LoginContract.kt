/*
 * Declares the login screen contract. The Model returns the login and work-info calls as
 * Observables of HttpResult, and the View receives loginSuccess with LoginData, loginFail, or
 * setWorkInfo. Presenter methods return nothing, so outcomes are reported only through these View
 * callbacks.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.LoginRqs
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.model.bean.WorkInfoRqs

import io.reactivex.Observable

interface LoginContract {

    interface View : IView {
        fun loginSuccess(data: LoginData)
        /**
         * Carries no reason, so the View cannot tell one failure cause from another.
         */
        fun loginFail()
        fun setWorkInfo(workInfoRes: WorkInfoRes)
    }

    interface Model : IModel {
        fun login(loginRqs: LoginRqs): Observable<HttpResult<LoginData>>
        fun getWorkInfo(workInfoRqs: WorkInfoRqs): Observable<HttpResult<WorkInfoRes>>
    }

    interface Presenter : IPresenter<View> {
        /**
         * clientId is sent along with the credentials. getWorkInfo is keyed by username and page.
         */
        fun login(username: String, password: String, clientId: String)
        fun getWorkInfo(username: String, pageIndex: Int)
    }

}
