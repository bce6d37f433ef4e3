/*
 * Drives the news screen: it fetches an article by id, pages the message list for a kind, and
 * sends a status change for one message. Each request is built as nested Paramlist, Dat and Rqs
 * beans and sent through the model from createModel. Article and list results go to the view by
 * their dat, while the status change posts a RefreshMsgEvent on the default EventBus instead.
 * token and customerId come from the same Preference keys as MainPresenter.
 */
package com.obdetia.yyb.mvp.presenter

import com.obdetia.yyb.base.BasePresenter
import com.obdetia.yyb.event.RefreshMsgEvent
import com.obdetia.yyb.ext.ss
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.NewsModel
import com.obdetia.yyb.mvp.model.bean.HelpDat
import com.obdetia.yyb.mvp.model.bean.HelpParamlist
import com.obdetia.yyb.mvp.model.bean.HelpRqs
import com.obdetia.yyb.mvp.model.bean.NewsDat
import com.obdetia.yyb.mvp.model.bean.NewsParamlist
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.mvp.model.bean.NewsStatusDat
import com.obdetia.yyb.mvp.model.bean.NewsStatusParamlist
import com.obdetia.yyb.mvp.model.bean.NewsStatusRqs
import com.obdetia.yyb.utils.Preference
import org.greenrobot.eventbus.EventBus

class NewsPresenter(): BasePresenter<NewsContract.Model, NewsContract.View>(), NewsContract.Presenter {

    private var token: String by Preference("token", "")

    private var customerId: String by Preference("customer_id", "")

    override fun requestAticleDetail(id: String) {
        val paramlist = HelpParamlist()
        paramlist.id = id
        // The article request carries no token, only the id with the fixed arguments 1 and 100.
        val dat = HelpDat("", 1, 100, paramlist)
        val rqs = HelpRqs(dat)
        mModel?.requestAticleDetail(rqs)?.ss(mModel, mView, false) {
            mView?.setAticleDetail(it.dat)
        }
    }

    override fun changeStatus(messageId: String) {
        val paramlist = NewsStatusParamlist()
        // The stored customer id is sent as operId alongside the message id.
        paramlist.operId = customerId
        paramlist.messageId = messageId
        val dat = NewsStatusDat("", 1, 1, paramlist)
        val rqs = NewsStatusRqs(dat)
        rqs.tok = token
        // The response is not forwarded to the view; the main screen refreshes its unread count.
        mModel?.changeStatus(rqs)?.ss(mModel, mView, false) {
            EventBus.getDefault().post(RefreshMsgEvent())
        }
    }

    override fun createModel(): NewsContract.Model {
        return NewsModel()
    }

    override fun requestNewsList(pageIndex: Int, kind: String) {
        val paramlist = NewsParamlist()
        paramlist.customerId = customerId
        // The second argument is the tab's message type ("1" personal, "2" system).
        paramlist.kind = kind

        // Here the third argument is 120, against 1 in MainPresenter's news request.
        val dat = NewsDat("", pageIndex, 120, paramlist)
        val rqs = NewsRqs(dat)
        rqs.tok = token
        mModel?.requestNewsList(rqs)?.ss(mModel, mView, false) {
            mView?.setNewsList(it.dat)
        }
    }

}
