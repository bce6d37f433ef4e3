/*
 * Declares the video contract: category menu, paged article list, article detail, a status change,
 * and favorite add, cancel and query. Each Model call returns an Observable of HttpResult, and the
 * Presenter returns nothing, so results arrive only through the View's six callbacks.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.AddFavoriteRqs
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.NewsStatusRqs

import io.reactivex.Observable

interface VideoContract {
    interface View : IView {
        fun setCategory(homeMenuResponseBody: HomeMenuResponseBody)

        fun setArticalList(articalListRes: ArticalListRes)

        fun setArticalDetail(articalDetailRes: ArticalDetailRes)

        fun setFavorite(articalFavoriteRes: ArticalFavoriteRes)

        /**
         * Reports only a Boolean, because the Model's HttpResult<Any> gives no other result.
         */
        fun addFavoriteRes(isok: Boolean)

        fun cancelFavoriteRes(isok: Boolean)
    }

    interface Model : IModel {
        fun requestCategory(menuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>>

        fun requestArticalList(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>>

        /**
         * Uses ArticalListRqs as its request, the same type as the list call.
         */
        fun requestArticalDetail(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalDetailRes>>

        /**
         * Returns HttpResult<Any> and has no matching View callback.
         */
        fun changeStatus(newsStatus: NewsStatusRqs): Observable<HttpResult<Any>>

        fun addFavorite(addFavoriteRqs: AddFavoriteRqs): Observable<HttpResult<Any>>

        /**
         * The add, cancel and get favorite calls all take an AddFavoriteRqs.
         */
        fun cancelFavorite(addFavoriteRqs: AddFavoriteRqs): Observable<HttpResult<Any>>

        fun getFavorite(addFavoriteRqs: AddFavoriteRqs): Observable<HttpResult<ArticalFavoriteRes>>
    }

    interface Presenter : IPresenter<View> {
        fun getCategory(kind: String)

        fun requestArticalList(pageIndex: Int, mateId: String)

        /**
         * Takes (mateId, pageIndex), the reverse of the argument order in requestArticalList.
         */
        fun requestArticalDetail(mateId: String, pageIndex: Int)

        fun changeStatus(messageId: String)

        fun addFavorite(mateId: String)

        fun cancelFavorite(mateId: String)

        fun getFavorite(mateId: String)

    }

}
