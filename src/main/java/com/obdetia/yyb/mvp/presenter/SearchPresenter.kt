/*
 * Sends an article search built from a category, a search text and a page index, then passes the
 * reply's dat to the view's setData.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.SearchContract
import com.obdetia.yyb.mvp.model.SearchModel
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs

class SearchPresenter : BasePresenter<SearchContract.Model,SearchContract.View>(),SearchContract.Presenter{
    override fun createModel(): SearchContract.Model {
        return SearchModel()
    }
    override fun searchData(type: String, searchData: String, pageIndex: Int) {
        val dat = ArticalListDat()
        dat.pageindex = pageIndex
        dat.paramlist = ArticalListParamlist()
        dat.paramlist?.categoryId = type
        dat.paramlist?.articleName = searchData
        // Unlike the other presenters, no tok is assigned here, so the request goes out with
        // whatever ArticalListRqs holds by default.
        val rqs = ArticalListRqs(dat)
        mModel?.searchData(rqs)?.ss(mModel,mView,false,{
            mView?.setData(it.dat)
        })
    }
}
