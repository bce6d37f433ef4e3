/*
 * Drives the home screen: it builds request beans for banners, menus, a category list, the article
 * list and a message count, sends each through the HomeContract.Model, and hands each response's
 * dat to a matching View setter. requestHomeData sends the banner, menu and article requests one
 * after another. The message count request first reads the stored customer id and token.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.HomeContract
import com.obdetia.yyb.mvp.model.HomeModel
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.mvp.model.bean.BannerDat
import com.obdetia.yyb.mvp.model.bean.BannerParamlist
import com.obdetia.yyb.mvp.model.bean.BannerRqs
import com.obdetia.yyb.mvp.model.bean.HomeMenuDat
import com.obdetia.yyb.mvp.model.bean.HomeMenuParamlist
import com.obdetia.yyb.mvp.model.bean.HomeMenuRqs
import com.obdetia.yyb.mvp.model.bean.MsgCountDat
import com.obdetia.yyb.mvp.model.bean.MsgCountParamlist
import com.obdetia.yyb.mvp.model.bean.MsgCountRqs
import com.obdetia.yyb.utils.Preference

class HomePresenter : BasePresenter<HomeContract.Model, HomeContract.View>(), HomeContract.Presenter {

    /**
     * Delegated to Preference under the "customer_id" key with "" as default. requestMsgCount uses
     * it both as its guard and as the request's paramlist value.
     */
    private var customerId by Preference("customer_id", "")

    /**
     * Delegated to Preference under the "token" key. Only requestMsgCount copies it into a
     * request's tok.
     */
    private var token by Preference("token", "")

    override fun createModel(): HomeContract.Model {
        return HomeModel()
    }

    override fun requestBanner(bannerRqs: BannerRqs) {
        // Every call on mModel and mView is null-safe, so with no model nothing is sent and with
        // no view the result is dropped.
        mModel?.requestBanner(bannerRqs)?.ss(mModel, mView, false) {
            mView?.setBanner(it.dat)
        }
    }

    override fun requestMenus(menuRqs: HomeMenuRqs) {
        mModel?.requestMenus(menuRqs)?.ss(mModel, mView, false) {
            mView?.setMenus(it.dat)
        }
    }

    override fun requestBkCategory() {
        // Reuses the menu endpoint with the same request shape as the menus in requestHomeData,
        // but with "5" in place of "1" and 5 in place of 50. The result goes to setBkCategory
        // instead of setMenus.
        val paramlist = HomeMenuParamlist("5")
        val dat = HomeMenuDat("seqIndex asc", 1, 5, paramlist)
        val rqs = HomeMenuRqs(dat)
        mModel?.requestMenus(rqs)?.ss(mModel, mView, false) {
            mView?.setBkCategory(it.dat)
        }
    }

    override fun requestHomeData() {
        // banner
        val bannerRqs = BannerRqs(BannerDat(
                "",
                1,
                10,
                BannerParamlist(1)
        )).apply {
            // Only the banner request sets cmd, tok, ver and src here. The menu and article
            // requests leave these fields as their constructors set them.
            cmd = "select"
            tok = ""
            ver = "1"
            src = "1"
        }
        requestBanner(bannerRqs)

        // menu
        val menuRqs = HomeMenuRqs(HomeMenuDat(
                "seqIndex asc",
                1,
                50,
                HomeMenuParamlist("1")
        ))
        requestMenus(menuRqs)

        // articlelist
        val dat = ArticalListDat()
        // The article request is sent with a default-constructed dat and paramlist, so its query
        // values come entirely from those classes.
        dat.paramlist = ArticalListParamlist()
        val rqs = ArticalListRqs(dat)
        requestHomeList(rqs)
    }

    override fun requestHomeList(articalListRqs: ArticalListRqs) {
        mModel?.requestHomeList(articalListRqs)?.ss(mModel, mView, false) {
            mView?.setHomeList(it.dat)
        }
    }

    override fun requestMsgCount() {
        // With no stored customer id (null or ""), no request is sent and setMsgCount is never
        // called.
        if (customerId.isNullOrEmpty()) return
        val paramlist = MsgCountParamlist(customerId)
        val dat = MsgCountDat(paramlist)
        val rqs = MsgCountRqs(dat).apply {
            tok = token
        }

        mModel?.requestMsgCount(rqs)?.ss(mModel, mView, false) {
            mView?.setMsgCount(it.dat)
        }
    }


}
