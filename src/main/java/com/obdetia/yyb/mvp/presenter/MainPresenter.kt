/*
 * Builds the request beans for the main screen's calls, hands each to the model from createModel,
 * and on success passes the response's dat to a matching view method. token and customerId come
 * from Preference delegates and are read as each request is built. The client id, news and user
 * info requests attach the token, while version, config and logout send none. Every call uses safe
 * calls on mModel, so nothing is sent while the model is null.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.ext.sss
import com.obdetia.yyb.mvp.contract.MainContract
import com.obdetia.yyb.mvp.model.MainModel
import com.obdetia.yyb.mvp.model.bean.EditClientIdDat
import com.obdetia.yyb.mvp.model.bean.EditClientIdParamlist
import com.obdetia.yyb.mvp.model.bean.EditClientIdRqs
import com.obdetia.yyb.mvp.model.bean.LpDat
import com.obdetia.yyb.mvp.model.bean.LpParamlist
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.mvp.model.bean.NewsDat
import com.obdetia.yyb.mvp.model.bean.NewsParamlist
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.mvp.model.bean.UserInfoDat
import com.obdetia.yyb.mvp.model.bean.UserInfoParamlist
import com.obdetia.yyb.mvp.model.bean.UserInfoRqs
import com.obdetia.yyb.mvp.model.bean.VersionDat
import com.obdetia.yyb.mvp.model.bean.VersionParamlist
import com.obdetia.yyb.mvp.model.bean.VersionRqs
import com.obdetia.yyb.utils.Preference

class MainPresenter() : BasePresenter<MainContract.Model, MainContract.View>(), MainContract.Presenter {

    /**
     * Stored under the key "token" with an empty default; NewsPresenter reads the same key.
     */
    private var token: String by Preference("token", "")

    private var customerId: String by Preference("customer_id", "")

    override fun editClientId(clientId: String) {
        val paramlist = EditClientIdParamlist()
        paramlist.clientId = clientId
        paramlist.customerId = customerId

        val req = EditClientIdRqs(EditClientIdDat(paramlist))
        req.tok = token

        // Both lambdas are empty, so the view gets no callback from this update.
        mModel?.editClientId(req)?.sss(mView, false, {

        }, {})
    }

    override fun getVersion(nowVersion: String) {
        val paramlist = VersionParamlist(nowVersion)
        val dat = VersionDat(paramlist)
        val rqs = VersionRqs(dat)
        mModel?.getVersion(rqs)?.ss(mModel, mView, false) {
            mView?.setVersion(it.dat)
        }
    }

    override fun requestNewsList(pageIndex: Int, kind: String) {
        val paramlist = NewsParamlist()
        paramlist.customerId = customerId
        paramlist.kind = kind
        // Both statuses are fixed to "1" here, unlike NewsPresenter's list request, which leaves
        // them unset.
        paramlist.lookStatus = "1"
        paramlist.pushStatus = "1"

        // The third argument is 1 here and 120 in NewsPresenter.requestNewsList; the first is an
        // empty string in both.
        val dat = NewsDat("", pageIndex, 1, paramlist)
        val rqs = NewsRqs(dat)
        rqs.tok = token
        mModel?.requestNewsList(rqs)?.ss(mModel, mView, false) {
            mView?.setNewsList(it.dat)
        }
    }

    override fun getConfig() {
        val paramlist = LpParamlist()
        val dat = LpDat(paramlist)
        val rqs = LpRqs(dat)
        mModel?.getConfig(rqs)?.sss(mView, false, {
            mView?.setConfig(it.dat)
        })
    }

    override fun createModel(): MainContract.Model {
        return MainModel()
    }

    override fun logout() {
        // Unlike the other calls, logout takes no request bean and passes no false flag to ss.
        mModel?.logout()?.ss(mModel, mView) {
            mView?.showLogoutSuccess(true)
        }
    }

    override fun getUserInfo() {
        val paramlist = UserInfoParamlist(customerId)
        val rqs = UserInfoRqs(UserInfoDat(paramlist))
        rqs.tok = token
        mModel?.getUserInfo(rqs)?.sss(mView, false, {
            mView?.showUserInfo(it.dat)
        }, {})
    }

}
