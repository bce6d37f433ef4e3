/*
 * Requests banners for the splash screen through the same getBanners service call that HomeModel
 * uses, returning its Observable untouched for the caller to subscribe to.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.SplashContract
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

class SplashModel : BaseModel(), SplashContract.Model {

    override fun requestBanner(bannerRqs: BannerRqs): Observable<HttpResult<Banner>> {
        return RetrofitHelper.getService().getBanners(bannerRqs)
    }
}
