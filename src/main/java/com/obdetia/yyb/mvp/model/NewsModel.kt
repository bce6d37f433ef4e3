/*
 * Serves the news screen by listing news, changing a news item's status and loading an article's
 * detail, all as direct Retrofit service calls. The list call and the detail call share the
 * HelpResponseBody response type, so the caller reads both results with the same type.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.HelpRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.mvp.model.bean.NewsStatusRqs

import io.reactivex.Observable

class NewsModel : BaseModel(), NewsContract.Model {

    override fun requestNewsList(newsRqs: NewsRqs): Observable<HttpResult<HelpResponseBody>> {
        return RetrofitHelper.getService().getNewsList(newsRqs)
    }

    override fun changeStatus(newsStatus: NewsStatusRqs): Observable<HttpResult<Any>> {
        return RetrofitHelper.getService().changeNewsStatus(newsStatus)
    }

    override fun requestAticleDetail(helpRqs: HelpRqs): Observable<HttpResult<HelpResponseBody>> {
        return RetrofitHelper.getService().getHelpList(helpRqs)
    }


}
