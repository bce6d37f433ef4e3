/*
 * Fetches the Lp list for LpContract through the Retrofit service. The same LpRqs type is also
 * passed to MainModel.getConfig and PersonModel.getLpData.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.LpContract
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LpRes
import com.obdetia.yyb.mvp.model.bean.LpRqs

import io.reactivex.Observable

class LpModel : BaseModel(), LpContract.Model {

    override fun requestLpList(lpRqs: LpRqs): Observable<HttpResult<LpRes>> {
        return RetrofitHelper.getService().getLpList(lpRqs)
    }

}
