/*
 * Shows one message's article: initData reads its id, initView adds a WebView filling
 * ll_data_detail, and start asks the presenter for the detail, which arrives in setAticleDetail
 * and is rendered as HTML under an h3 title.
 */
package com.obdetia.yyb.ui.activity

import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import kotlinx.android.synthetic.main.activity_surgery_detail.*

/**
 * 消息详情页: MsgListFragment opens it with Constant.ATICLE_ID and Constant.MESSAGE_ID.
 */
class ContentActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {

    private var aticleId: String? = null
    private var mWebView: WebView? = null

    override fun createPresenter(): NewsContract.Presenter = NewsPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_surgery_detail

    override fun initData() {
        aticleId = intent.getStringExtra(Constant.ATICLE_ID)
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener { finish() }
        mWebView = WebView(this)
        ll_data_detail.addView(mWebView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun start() {
        // With no id in the intent nothing is requested; BaseActivity.onCreate runs initView
        // before start, so the presenter already exists here.
        aticleId?.let { mPresenter?.requestAticleDetail(it) }
    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {
        // Only the first row is shown; a null or empty list leaves the page blank.
        val bean = helpResponseBody.rows?.firstOrNull() ?: return
        // The content is URL-decoded and then its entities are replaced, so &lt;p&gt; becomes <p>;
        // each &amp; is removed.
        val html = Uri.decode(bean.content ?: "").replace("&amp;", "").replace("&quot;", "\"")
                .replace("&lt;", "<").replace("&gt;", ">").replace("nbsp;", " ")
        mWebView?.loadDataWithBaseURL(null, "<h3>${bean.title}</h3>$html", "text/html", "UTF-8", null)
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {
    }

    override fun tokenInvalid() {
    }

    // With the tip off, a network change never reruns start here.
    override fun enableNetworkTip(): Boolean = false
}
