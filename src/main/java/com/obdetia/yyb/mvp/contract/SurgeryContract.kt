/*
 * Declares the surgery contract: a paged list by category and a detail by id. Both Model calls
 * take a SurgeryRqs and return Observable<HttpResult<SurgeryRes>>. The View receives the same
 * SurgeryRes type through setSurgeryList or setSurgeryDetail.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.SurgeryRes
import com.obdetia.yyb.mvp.model.bean.SurgeryRqs

import io.reactivex.Observable

interface SurgeryContract {
    interface View : IView {
        fun setSurgeryList(res: SurgeryRes)

        fun setSurgeryDetail(res: SurgeryRes)
    }

    interface Model : IModel {
        fun getSurgeryList(surgeryRqs: SurgeryRqs): Observable<HttpResult<SurgeryRes>>

        fun getSurgeryDetail(surgeryRqs: SurgeryRqs): Observable<HttpResult<SurgeryRes>>
    }

    interface Presenter : IPresenter<View> {
        /**
         * Arguments are (pageIndex, categoryId), page index first.
         */
        fun getSurgeryList(pageIndex: Int, categoryId: String)

        /**
         * Takes only an id, yet it shares the SurgeryRqs request type with the list call.
         */
        fun getSurgeryDetail(id: String)
    }

}
