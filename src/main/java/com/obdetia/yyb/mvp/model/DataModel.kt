/*
 * Loads the data list for DataContract by reusing the article-list endpoint. A data page therefore
 * shares its request and response types with the Bk, Search and Video models.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.DataContract
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

class DataModel : BaseModel(), DataContract.Model {

    override fun requestDataList(dataRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>> {
        return RetrofitHelper.getService().getArticalList(dataRqs)
    }


}
