/*
 * Forwards the Bk screen's article-list and menu requests to the shared Retrofit service and
 * returns each response as an Observable of HttpResult. No state is held, so the two calls can be
 * made in any order.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.BkContract
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

class BkModel : BaseModel(), BkContract.Model {

    override fun requestBkList(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>> {
        return RetrofitHelper.getService().getArticalList(articalListRqs)
    }

    /**
     * This is the same getMenus service call that HomeModel and VideoModel make.
     */
    override fun requestMenus(menuRqs: HomeMenuRqs): Observable<HttpResult<HomeMenuResponseBody>> {
        return RetrofitHelper.getService().getMenus(menuRqs)
    }
}
