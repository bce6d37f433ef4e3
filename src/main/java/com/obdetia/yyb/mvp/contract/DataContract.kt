/*
 * Declares a paged data-list contract. The Model fetches an article list as an Observable of
 * HttpResult, and the View receives the same ArticalListRes type, so the Presenter, given a page
 * and a category, is the only link between the two.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface DataContract {
    interface View : IView {
        fun setDataList(res: ArticalListRes)
    }

    interface Model : IModel {
        fun requestDataList(dataRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>>
    }

    /**
     * Arguments are (pageIndex, categoryId), the reverse of BkContract.requestBkList(type, pageIndex).
     */
    interface Presenter : IPresenter<View> {
        /**
         * 请求数据列表
         * @param categoryId 跳转分类
         */
        fun requestDataList(pageIndex: Int, categoryId: String)
    }
}
