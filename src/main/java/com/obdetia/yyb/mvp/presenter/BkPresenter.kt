/*
 * Builds request objects for the kind "5" category menu and article list, sends them through the
 * model, and passes each response's dat to the view. Each request nests a param list inside a dat
 * object, which is then wrapped in the request object the model sends. If mModel is null, the safe
 * call skips the request entirely.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.BkContract
import com.obdetia.yyb.mvp.model.BkModel
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HomeMenuDat
import com.obdetia.yyb.mvp.model.bean.HomeMenuParamlist
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.utils.Preference

class BkPresenter : BasePresenter<BkContract.Model, BkContract.View>(), BkContract.Presenter {

    override fun createModel(): BkContract.Model? = BkModel()

    private var token: String by Preference("token", "")

    private var customerId: String by Preference("customer_id", "")

    override fun requestBkCategory(pageIndex: Int) {
        //请求备库分类
        val param = HomeMenuParamlist("5")
        // The caller's pageIndex is sent together with the fixed value 200 and an ascending
        // seqIndex order string.
        val dat = HomeMenuDat("seqIndex asc", pageIndex, 200, param)
        val rqs = HomeMenuRqs(dat)
        mModel?.requestMenus(rqs)?.ss(mModel, mView, false) {
            mView?.setBkCategory(it.dat)
        }
    }

    /**
     * The type argument becomes the categoryId. The kind is fixed to "5", the same value the menu
     * request above uses.
     */
    override fun requestBkList(type: String, pageIndex: Int) {
        val dataDat = ArticalListDat()
        dataDat.pageindex = pageIndex
        val paramlist = ArticalListParamlist()
        paramlist.categoryId = type
        paramlist.kind = "5"
        dataDat.paramlist = paramlist

        val rqs = ArticalListRqs(dataDat)

        mModel?.requestBkList(rqs)?.ss(mModel, mView, false) {
            mView?.setBkList(it.dat)
        }

    }

}
