/*
 * Backs the video screen with seven service calls: a visit-count update, category menus, the
 * article list and detail, and adding, cancelling and reading favorites. Each method forwards its
 * request to the Retrofit service and returns the Observable as is, with no state kept between
 * calls.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.VideoContract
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

class VideoModel : BaseModel(), VideoContract.Model {

    /**
     * This method is named changeStatus and takes a NewsStatusRqs, but the service method it calls
     * is changeVisitCount.
     */
    override fun changeStatus(newsStatus: NewsStatusRqs): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().changeVisitCount(newsStatus)
    }

    /**
     * The category data here comes from the same getMenus request that the Bk and Home models
     * make.
     */
    override fun requestCategory(menuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>> {
        return RetrofitHelper.getService().getMenus(menuRqs)
    }

    override fun requestArticalList(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>> {
        return RetrofitHelper.getService().getArticalList(articalListRqs)
    }

    override fun requestArticalDetail(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalDetailRes>> {
        return RetrofitHelper.getService().getArticalDetail(articalListRqs)
    }

    /**
     * Add, cancel and get all take an AddFavoriteRqs. Add and cancel return only the HttpResult
     * envelope, while getFavorite returns an ArticalFavoriteRes.
     */
    override fun addFavorite(addFavoriteRqs: AddFavoriteRqs): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().addFavorite(addFavoriteRqs)
    }

    override fun cancelFavorite(addFavoriteRqs: AddFavoriteRqs): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().cancelFavorite(addFavoriteRqs)
    }

    override fun getFavorite(addFavoriteRqs: AddFavoriteRqs): Observable<HttpResult<ArticalFavoriteRes>> {
        return RetrofitHelper.getService().getFavorite(addFavoriteRqs)
    }

}
