/*
 * Declares the category screen's MVP contract. The Model offers category and product requests as
 * RxJava Observables of HttpResult. The Presenter is bound to this View and returns nothing, so
 * results reach the screen only through categorySuccess and setProducts.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.CategoryRep
import com.obdetia.yyb.mvp.model.bean.CategoryRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.ProductRes
import com.obdetia.yyb.mvp.model.bean.ProductRqs

import io.reactivex.Observable

interface CategoryContract {
    interface View : IView {
        fun categorySuccess(result: CategoryRep)

        fun setProducts(productRes: ProductRes)
    }

    interface Model : IModel {
        fun requestCategory(categoryRqs: CategoryRqs): Observable<HttpResult<CategoryRep>>
        fun requestProducts(productRqs: ProductRqs): Observable<HttpResult<ProductRes>>
    }

    interface Presenter : IPresenter<View> {
        fun getCategory()
        /**
         * Takes the page index before mateId, and only this call is paged.
         */
        fun requestProducts(pageIndex: Int, mateId: String)
    }
}
