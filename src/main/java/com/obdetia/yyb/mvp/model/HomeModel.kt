/*
 * Supplies the home screen's four independent network requests: banners, menus, the home list and
 * the message count. Each is a direct call on the Retrofit service that returns an Observable of
 * HttpResult. The class holds no state, so the order of calls and their threading are left to
 * whoever subscribes.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.HomeContract
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRqs
import com.obdetia.yyb.mvp.model.bean.HomeListBean
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.MsgCountRqs

import io.reactivex.Observable

class HomeModel : BaseModel(), HomeContract.Model {


    override fun requestBanner(bannerRqs: BannerRqs): Observable<HttpResult<Banner>> {
        return RetrofitHelper.getService().getBanners(bannerRqs)
    }

    override fun requestMenus(menuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>> {
        return RetrofitHelper.getService().getMenus(menuRqs)
    }

    /**
     * This takes the article-list request type but calls getHomeList, and its payload is a plain
     * List of HomeListBean rather than an ArticalListRes.
     */
    override fun requestHomeList(articalListRqs: ArticalListRqs): Observable<HttpResult<List<HomeListBean>>> {
        return RetrofitHelper.getService().getHomeList(articalListRqs)
    }

    override fun requestMsgCount(msgCountRqs: MsgCountRqs): Observable<HttpResult<String>> {
        return RetrofitHelper.getService().getMsgCount(msgCountRqs)
    }
}
