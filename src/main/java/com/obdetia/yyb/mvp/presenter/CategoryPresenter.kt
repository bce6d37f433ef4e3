/*
 * Loads the top-level categories and the products under a chosen first-level category, passing
 * each response's dat to the view. Both requests carry the token read through the Preference
 * delegate. The product request is also tied to the hospital id stored under "hospital_id".
 * Category results go through sss with an empty second block, while product results go through ss,
 * as in the other presenters.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.ext.sss
import com.obdetia.yyb.mvp.contract.CategoryContract
import com.obdetia.yyb.mvp.model.CategoryModel
import com.obdetia.yyb.mvp.model.bean.CategoryDat
import com.obdetia.yyb.mvp.model.bean.CategoryParamlist
import com.obdetia.yyb.mvp.model.bean.CategoryRqs
import com.obdetia.yyb.mvp.model.bean.ProductDat
import com.obdetia.yyb.mvp.model.bean.ProductParamlist
import com.obdetia.yyb.mvp.model.bean.ProductRqs
import com.obdetia.yyb.utils.Preference

class CategoryPresenter : BasePresenter<CategoryContract.Model, CategoryContract.View>(), CategoryContract.Presenter {

    override fun createModel(): CategoryContract.Model? = CategoryModel()

    private var token: String by Preference("token", "")

    private var hospitalId: String by Preference("hospital_id", "")

    override fun getCategory() {
        //获取分类
        val paramlist = CategoryParamlist()
        // Only categories with status 1 and parentId "0" are requested, sorted by seqIndex
        // ascending, with pagesize set to 100.
        paramlist.status = 1
        paramlist.parentId = "0"
        val datModel = CategoryDat(paramlist)
        datModel.orderby = "seqIndex asc"
        datModel.pagesize = 100

        val rqs = CategoryRqs(datModel)
        rqs.tok = token

        mModel?.requestCategory(rqs)?.sss(mView, false, {
            mView?.categorySuccess(it.dat)
        }, {})
    }

    override fun requestProducts(pageIndex: Int, mateId: String) {
        //获取产品
        val param = ProductParamlist()
        param.firstCategoryId = mateId
        // The hospital id comes from the stored preference rather than from the caller, so every
        // product request is scoped to the saved hospital.
        param.hospitalId = hospitalId

        val dat = ProductDat(param)
        dat.pageindex = pageIndex
        val rqs = ProductRqs(dat)
        rqs.tok = token
        mModel?.requestProducts(rqs)?.ss(mModel, mView, false) {
            mView?.setProducts(it.dat)
        }
    }
}
