/*
 * Turns view actions into request beans for categories, article lists and details, read status and
 * favorites, and sends each through the model. Every result goes through ss with the dialog off.
 * The callbacks either forward the response's dat to the view or reduce ret to a boolean. The
 * token and customer id come from delegated Preference properties and are read at call time.
 * Category and article-list requests set no token, while the other requests attach one.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.VideoContract
import com.obdetia.yyb.mvp.model.VideoModel
import com.obdetia.yyb.mvp.model.bean.AddFavoriteDat
import com.obdetia.yyb.mvp.model.bean.AddFavoriteParamlist
import com.obdetia.yyb.mvp.model.bean.AddFavoriteRqs
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.HomeMenuDat
import com.obdetia.yyb.mvp.model.bean.HomeMenuParamlist
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.NewsStatusDat
import com.obdetia.yyb.mvp.model.bean.NewsStatusParamlist
import com.obdetia.yyb.mvp.model.bean.NewsStatusRqs
import com.obdetia.yyb.utils.Preference

class VideoPresenter : BasePresenter<VideoContract.Model, VideoContract.View>(), VideoContract.Presenter {

    private var token by Preference("token", "")
    private var customerId by Preference("customer_id", "")

    override fun createModel(): VideoContract.Model {
        return VideoModel()
    }

    override fun getCategory(kind: String) {

        val paramlist = HomeMenuParamlist(kind)

        // Up to 50 categories are fetched in one page, sorted ascending by seqIndex.
        val dat = HomeMenuDat("seqIndex asc", 1, 50, paramlist)

        val rqs = HomeMenuRqs(dat)

        mModel?.requestCategory(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            mView?.setCategory(it.dat)
        }

    }

    override fun changeStatus(messageId: String) {
        val paramlist = NewsStatusParamlist()

        // The stored customer id is sent as the operator, so the status change applies to the
        // current user.
        paramlist.operId = customerId
        paramlist.messageId = messageId

        val dat = NewsStatusDat(
            "",
            1,
            1,
            paramlist
        )
        val rqs = NewsStatusRqs(dat)

        rqs.tok = token

        // The callback is empty: the response is discarded and the view is never told the outcome.
        mModel?.changeStatus(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {

        }

    }

    override fun requestArticalList(pageIndex: Int, mateId: String) {
        val paramlist = ArticalListParamlist()

        paramlist.categoryId = mateId

        // Only paramlist and pageindex are set, so page size and ordering keep the ArticalListDat
        // defaults, and tok is left unset.
        val dat = ArticalListDat()
        dat.paramlist = paramlist
        dat.pageindex = pageIndex

        val rqs = ArticalListRqs(dat)

        mModel?.requestArticalList(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            mView?.setArticalList(it.dat)
        }
    }

    /**
     * Filters by articleId, not categoryId. A size of 200 returns the whole detail in one page
     * while it has at most 200 entries; later pages go by pageIndex.
     */
    override fun requestArticalDetail(mateId: String, pageIndex: Int) {

        val paramlist = ArticalListParamlist()

        paramlist.articleId = mateId

        val dat = ArticalListDat()
        dat.pagesize = 200
        dat.pageindex = pageIndex
        dat.paramlist = paramlist
        dat.orderby = "seqIndex"

        val rqs = ArticalListRqs(dat)

        rqs.tok = token

        mModel?.requestArticalDetail(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            mView?.setArticalDetail(it.dat)
        }
    }

    override fun addFavorite(mateId: String) {

        val paramlist = AddFavoriteParamlist()

        paramlist.articleId = mateId
        // Binds the favorite to the stored customer id; if that preference is still at its
        // default, the empty string is sent.
        paramlist.createId = customerId

        val dat = AddFavoriteDat()
        dat.pagesize = 200
        dat.paramlist = paramlist
        dat.orderby = "seqIndex"

        val rqs = AddFavoriteRqs(dat)

        rqs.tok = token

        mModel?.addFavorite(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            // Any ret other than Constant.DATA_SUCCESS is reported as false, so the view cannot
            // tell different failures apart.
            if (it.ret == Constant.DATA_SUCCESS) {
                mView?.addFavoriteRes(true)
            } else {
                mView?.addFavoriteRes(false)
            }
        }
    }

    override fun cancelFavorite(mateId: String) {

        val paramlist = AddFavoriteParamlist()

        // Builds the same request as addFavorite and differs only in the model call and the view
        // callback.
        paramlist.articleId = mateId
        paramlist.createId = customerId

        val dat = AddFavoriteDat()
        dat.pagesize = 200
        dat.paramlist = paramlist
        dat.orderby = "seqIndex"

        val rqs = AddFavoriteRqs(dat)

        rqs.tok = token

        mModel?.cancelFavorite(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            if (it.ret == Constant.DATA_SUCCESS) {
                mView?.cancelFavoriteRes(true)
            } else {
                mView?.cancelFavoriteRes(false)
            }
        }
    }

    override fun getFavorite(mateId: String) {
        val paramlist = AddFavoriteParamlist()

        // Unlike add and cancel, no createId is set, so the query filters on the article alone.
        paramlist.articleId = mateId

        val dat = AddFavoriteDat()
        dat.pagesize = 200
        dat.paramlist = paramlist
        dat.orderby = "seqIndex"

        val rqs = AddFavoriteRqs(dat)

        rqs.tok = token

        mModel?.getFavorite(rqs)?.ss(
            mModel,
            mView,
            isShowDialog = false
        ) {
            // The raw dat is handed over unchanged, and the view decides how to read it.
            mView?.setFavorite(it.dat)
        }
    }
}
