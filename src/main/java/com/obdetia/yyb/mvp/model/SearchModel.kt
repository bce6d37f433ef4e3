/*
 * Runs searches through the article-list endpoint. searchData passes its ArticalListRqs on
 * unchanged, so the search criteria are whatever the caller sets on that request.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.SearchContract
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

class SearchModel : BaseModel(), SearchContract.Model {

    override fun searchData(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>> {
        return RetrofitHelper.getService().getArticalList(articalListRqs)
    }
}
