/*
 * Declares the home screen contract. The Model offers four requests (banner, home list, unread
 * message count and menus), each an Observable of HttpResult. The View has setters for these
 * results, two of which take menu data, plus scrollToTop. Presenter methods return nothing, so
 * every response reaches the screen through a View setter.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRqs
import com.obdetia.yyb.mvp.model.bean.HomeListBean
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.MsgCountRqs

import io.reactivex.Observable

interface HomeContract {
    interface View : IView {

        fun setBanner(banners: Banner)

        fun setHomeList(homeListRes: List<HomeListBean>)

        fun setMenus(homeMenu: HomeMenuResponseBody)

        /**
         * Takes the same HomeMenuResponseBody type as setMenus; the two differ only in which
         * method is called.
         */
        fun setBkCategory(homeMenu: HomeMenuResponseBody)

        fun setMsgCount(count: String)

        fun scrollToTop()
    }

    interface Model : IModel {
        // 首页 banner 首页内容列表 未读消息数
        fun requestBanner(bannerRqs: BannerRqs): Observable<HttpResult<Banner>>

        fun requestHomeList(articalListRqs: ArticalListRqs): Observable<HttpResult<List<HomeListBean>>>

        fun requestMsgCount(msgCountRqs: MsgCountRqs): Observable<HttpResult<String>>

        fun requestMenus(menuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>>

    }

    interface Presenter : IPresenter<View> {

        // 首页 banner 首页内容列表 未读消息
        fun requestBanner(bannerRqs: BannerRqs)

        fun requestHomeList(articalListRqs: ArticalListRqs)

        /**
         * Takes no arguments, although the Model call needs a MsgCountRqs.
         */
        fun requestMsgCount()

        /**
         * Has no Model method of the same name and takes no arguments.
         */
        fun requestHomeData()

        fun requestMenus(menuRqs: HomeMenuRqs)

        fun requestBkCategory()

    }
}
