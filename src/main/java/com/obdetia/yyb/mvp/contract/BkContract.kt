package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

/**
 * Article list and category screen. The category data uses the same HomeMenuResponseBody type as
 * the home menus.
 */
interface BkContract {

    interface View : IView {

        fun setBkList(res: ArticalListRes)

        fun setBkCategory(res: HomeMenuResponseBody)
    }

    interface Model : IModel {

        // 文章列表
        fun requestBkList(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>>

        fun requestMenus(menuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>>

    }

    interface Presenter : IPresenter<View> {

        /**
         * 请求文章列表
         * @param type 跳转分类
         * @param pageIndex 跳转页码
         */
        fun requestBkList(type: String, pageIndex: Int)

        /**
         * Takes only the page index, so the rest of the HomeMenuRqs passed to requestMenus is not
         * chosen by the caller.
         */
        fun requestBkCategory(pageIndex: Int)

    }
}
