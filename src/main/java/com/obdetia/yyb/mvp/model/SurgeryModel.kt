/*
 * Requests surgery data from the Retrofit service for SurgeryContract. Both methods take a
 * SurgeryRqs and return an Observable of HttpResult wrapping SurgeryRes.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.SurgeryContract
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.SurgeryRes
import com.obdetia.yyb.mvp.model.bean.SurgeryRqs

import io.reactivex.Observable

class SurgeryModel : BaseModel(), SurgeryContract.Model {

    /**
     * The caller builds the SurgeryRqs; this method adds no paging or filtering of its own.
     */
    override fun getSurgeryList(surgeryRqs: SurgeryRqs): Observable<HttpResult<SurgeryRes>> {
        return RetrofitHelper.getService().getSurgeryList(surgeryRqs)
    }

    override fun getSurgeryDetail(surgeryRqs: SurgeryRqs): Observable<HttpResult<SurgeryRes>> {
        return RetrofitHelper.getService().getSurgeryList(surgeryRqs)
    }

}
