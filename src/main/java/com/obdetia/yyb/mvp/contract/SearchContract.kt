/*
 * Declares the search contract. The Model's searchData returns an Observable of
 * HttpResult<ArticalListRes>, the same list type other contracts use. The Presenter's searchData
 * returns nothing, so results come back to the View only through setData.
 */
package com.obdetia.yyb.mvp.contract

import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IPresenter
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HttpResult

import io.reactivex.Observable

interface SearchContract {
    interface View : IView {
        fun setData(res: ArticalListRes)
    }

    interface Model : IModel {
        fun searchData(articalListRqs: ArticalListRqs): Observable<HttpResult<ArticalListRes>>
    }

    interface Presenter : IPresenter<View> {
        /**
         * 请求数据列表
         * @param type 跳转分类
         * @param pageIndex 跳转页码
         * @param searchData 搜索内容
         */
        fun searchData(type: String, searchData: String, pageIndex: Int)
    }
}
