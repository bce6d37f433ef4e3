/*
 * Declares a paged list contract. The Presenter takes a page index and a status string, the Model
 * returns an Observable of HttpResult<LpRes>, and the View receives that LpRes through setLpList.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.LpRes
import com.obdetia.yyb.mvp.model.bean.LpRqs

import io.reactivex.Observable

interface LpContract {
    interface View : IView {
        fun setLpList(res: LpRes)
    }

    interface Model : IModel {
        fun requestLpList(lpRqs: LpRqs): Observable<HttpResult<LpRes>>
    }

    interface Presenter : IPresenter<View> {
        fun requestLpList(pageIndex: Int, status: String)
    }
}
