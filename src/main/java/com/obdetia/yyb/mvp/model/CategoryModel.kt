/*
 * Passes the category screen's category and product queries to the Retrofit service and returns
 * the service's Observable unchanged. No scheduling, mapping or error handling is added here, so
 * whoever subscribes must supply all three.
 */
package com.obdetia.yyb.mvp.model

import com.obdetia.yyb.base.BaseModel
import com.obdetia.yyb.http.RetrofitHelper
import com.obdetia.yyb.mvp.contract.CategoryContract
import com.obdetia.yyb.mvp.model.bean.CategoryRep
import com.obdetia.yyb.mvp.model.bean.CategoryRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult
import com.obdetia.yyb.mvp.model.bean.ProductRes
import com.obdetia.yyb.mvp.model.bean.ProductRqs

import io.reactivex.Observable

class CategoryModel : BaseModel(), CategoryContract.Model {

    override fun requestCategory(categoryRqs: CategoryRqs): Observable<HttpResult<CategoryRep>> {
        return RetrofitHelper.getService().requestCategory(categoryRqs)
    }

    /**
     * Product lists come from getCategoryProducts, filtered only by what the caller puts in the
     * ProductRqs it builds.
     */
    override fun requestProducts(productRqs: ProductRqs): Observable<HttpResult<ProductRes>> {
        return RetrofitHelper.getService().getCategoryProducts(productRqs)
    }
}
