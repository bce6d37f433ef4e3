/*
 * Declares the personal page contract for an LpTotalStatusBean list, user info and logout. Each is
 * a Model Observable of HttpResult that is delivered to a View setter. The HttpResult<Any> from
 * logout reaches the View only as a Boolean.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.mvp.model.bean.LpTotalStatusBean
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs

import io.reactivex.Observable

interface PersonContract {
    interface View : IView {
        fun setLpData(res: List<LpTotalStatusBean>)

        // 主界面 客户信息
        fun showUserInfo(bean: UserInfoBody)

        // 主界面 登出
        fun showLogoutSuccess(success: Boolean)
    }

    interface Model : IModel {
        fun getLpData(lpRqs: LpRqs): Observable<HttpResult<List<LpTotalStatusBean>>>

        // 主界面 客户信息
        fun getUserInfo(userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>>

        // 主界面 登出
        fun logout(): Observable<HttpResult<Any>>
    }

    interface Presenter : IPresenter<View> {
        /**
         * Takes no arguments, although the Model call needs an LpRqs.
         */
        fun getLpData()
        /**
         * Unlike MainContract.getUserInfo, this takes the customer id from the caller.
         */
        fun getUserInfo(customerId: String)
        fun logout()
    }
}
