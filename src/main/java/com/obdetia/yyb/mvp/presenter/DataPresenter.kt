/*
 * Requests one page of articles of kind "1" in the given category and hands the response's dat to
 * the view through setDataList. The request has the same ArticalListRqs shape as
 * BkPresenter.requestBkList and differs only in the kind value. No token is attached to it.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.DataContract
import com.obdetia.yyb.mvp.model.DataModel
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs

class DataPresenter : BasePresenter<DataContract.Model, DataContract.View>(), DataContract.Presenter {

    override fun createModel(): DataContract.Model? = DataModel()

    override fun requestDataList(pageIndex: Int, categoryId: String) {
        val paramlist = ArticalListParamlist()
        paramlist.kind = "1"
        paramlist.categoryId = categoryId

        val dat = ArticalListDat()
        dat.paramlist = paramlist
        dat.pageindex = pageIndex
        val rqs = ArticalListRqs(dat)
        // Nothing is sent when mModel is null.
        mModel?.requestDataList(rqs)?.ss(mModel, mView, false) {
            mView?.setDataList(it.dat)
        }

    }
}
