/*
 * Requests banners of a given type for the splash screen, then tells the view either to show them
 * or that loading failed.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.ext.sss
import com.obdetia.yyb.mvp.contract.SplashContract
import com.obdetia.yyb.mvp.model.SplashModel
import com.obdetia.yyb.mvp.model.bean.BannerDat
import com.obdetia.yyb.mvp.model.bean.BannerParamlist
import com.obdetia.yyb.mvp.model.bean.BannerRqs

class SplashPresenter: BasePresenter<SplashContract.Model, SplashContract.View>(), SplashContract.Presenter {

    override fun createModel(): SplashContract.Model {
        return SplashModel()
    }

    override fun requestBanner(type:Int) {
        val paramlist = BannerParamlist(type)
        val dat = BannerDat("",1,10,paramlist = paramlist)
        val bannerRqs = BannerRqs(dat = dat)
        // The request carries an empty token and fixed cmd, ver and src values, not a stored
        // token.
        bannerRqs.cmd = "select"
        bannerRqs.tok = ""
        bannerRqs.ver = "1"
        bannerRqs.src = "1"
        mModel?.requestBanner(bannerRqs)?.sss(mView, true, {
            // Only a ret equal to Constant.DATA_SUCCESS shows banners. Any other ret and the
            // second callback both end in getBannerFail, so the view has one failure path.
            if (it.ret == Constant.DATA_SUCCESS){
                mView?.setBanner(it.dat)
            }else{
                mView?.getBannerFail()
            }
        },{
            mView?.getBannerFail()
        })
    }

}
