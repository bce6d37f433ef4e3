/*
 * Declares the message contract: a paged list by kind, an article detail by id, and a status
 * change for one message. The list and the detail both deliver HelpResponseBody, but through
 * separate View methods. All Model calls return Observables of HttpResult.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.HelpRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.mvp.model.bean.NewsStatusRqs

import io.reactivex.Observable

interface NewsContract {

    interface View : IView {

        // 主界面 消息提醒列表
        fun setNewsList(helpResponseBody: HelpResponseBody)

        // 主界面 消息详情
        fun setAticleDetail(helpResponseBody: HelpResponseBody)
    }

    interface Model : IModel {
        // 主界面 消息提醒列表
        fun requestNewsList(newsRqs: NewsRqs): Observable<HttpResult<HelpResponseBody>>

        // 主界面 消息详情
        fun requestAticleDetail(helpRqs: HelpRqs): Observable<HttpResult<HelpResponseBody>>

        // 主界面 消息状态改变
        fun changeStatus(newsStatus: NewsStatusRqs): Observable<HttpResult<Any>>
    }

    interface Presenter : IPresenter<View> {
        fun requestNewsList(pageIndex: Int, kind: String)
        fun requestAticleDetail(id: String)
        /**
         * The Model call returns HttpResult<Any>, and the View has no callback for it, so nothing
         * is reported back.
         */
        fun changeStatus(messageId: String)
    }

}
