/*
 * Declares the splash contract. The Presenter requests a banner by an Int type, the Model returns
 * an Observable of HttpResult<Banner>, and the View gets either setBanner or getBannerFail, which
 * carries no detail.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface SplashContract {
    interface View : IView {
        fun setBanner(banners: Banner)
        fun getBannerFail()
    }

    interface Model : IModel {
        fun requestBanner(bannerRqs: BannerRqs): Observable<HttpResult<Banner>>
    }

    interface Presenter : IPresenter<View> {
        fun requestBanner(type: Int)
    }
}
