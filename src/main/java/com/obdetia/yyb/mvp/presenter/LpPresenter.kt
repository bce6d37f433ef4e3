/*
 * Builds a paged list request from the caller's page index and status plus the stored username and
 * token, sends it through an LpModel, and gives the returned dat to setLpList.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.ext.sss
import com.obdetia.yyb.mvp.contract.LpContract
import com.obdetia.yyb.mvp.model.LpModel
import com.obdetia.yyb.mvp.model.bean.LpDat
import com.obdetia.yyb.mvp.model.bean.LpParamlist
import com.obdetia.yyb.mvp.model.bean.LpRqs
import com.obdetia.yyb.utils.Preference

class LpPresenter : BasePresenter<LpContract.Model, LpContract.View>(), LpContract.Presenter {

    override fun createModel(): LpContract.Model {
        return LpModel()
    }

    /**
     * Both values are read via Preference and default to "". Unlike requestMsgCount in
     * HomePresenter, no empty check is made before sending.
     */
    private var user by Preference("username", "")
    private var token by Preference("token", "")

    override fun requestLpList(index: Int, status: String) {
        val paramlist = LpParamlist().apply {
            // The status argument is sent as claimsKind.
            this.claimsKind = status
            this.businessAccount = user
        }
        val dat = LpDat(paramlist).apply {
            this.pageindex = index
        }
        val rqs = LpRqs(dat).apply {
            this.tok = token
        }

        // sss takes the view but not the model, unlike the ss calls in the other presenters.
        mModel?.requestLpList(rqs)?.sss(mView, false, {
            mView?.setLpList(it.dat)
        })
    }
}
