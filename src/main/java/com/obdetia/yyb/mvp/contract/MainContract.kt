/*
 * Declares the main screen contract, covering user info, logout, app version, client id update,
 * global config and a news list. Each Model call returns an Observable of HttpResult, and each
 * Presenter call returns nothing, so results flow back only through the View's five setters.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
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

interface MainContract {

    interface View : IView {
        // 主界面 客户信息
        fun showUserInfo(bean: UserInfoBody)

        // 主界面 登出
        fun showLogoutSuccess(success: Boolean)

        // APP版本
        fun setVersion(bean: VersionRep)

        // 全局公共接口
        fun setConfig(res: ConfigRes)

        // 首页展示文章列表
        fun setNewsList(helpResponseBody: HelpResponseBody)
    }

    interface Model : IModel {
        // 主界面 客户信息
        fun getUserInfo(userInfoRqs: UserInfoRqs): Observable<HttpResult<UserInfoBody>>

        // 主界面 登出
        fun logout(): Observable<HttpResult<Any>>

        // APP版本
        fun getVersion(versionRqs: VersionRqs): Observable<HttpResult<VersionRep>>

        // 修改ClientId
        fun editClientId(editClientIdRqs: EditClientIdRqs): Observable<HttpResult<Any>>

        // 全局公共接口
        fun getConfig(rqs: LpRqs): Observable<HttpResult<ConfigRes>>

        // 首页展示文章列表
        fun requestNewsList(newsRqs: NewsRqs): Observable<HttpResult<HelpResponseBody>>

    }

    interface Presenter : IPresenter<View> {
        /**
         * Takes no arguments, although the Model call needs a UserInfoRqs.
         */
        fun getUserInfo()
        /**
         * The Model returns HttpResult<Any>, while the View learns the outcome only as a Boolean
         * through showLogoutSuccess.
         */
        fun logout()
        fun getVersion(nowVersion: String)
        /**
         * Has no matching View callback, so the View receives nothing after a client id update.
         */
        fun editClientId(clientId: String)

        // 全局公共接口
        fun getConfig()

        // 首页展示文章列表
        fun requestNewsList(pageIndex: Int, kind: String)

    }

}
