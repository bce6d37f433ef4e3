/*
 * Shows the content of a SurgeryBean received through the intent as an HTML page in a WebView that
 * is built in code. initData stores the bean, and initWebView later reads it. initWebView adds the
 * WebView to ll_data_detail, sets it up, decodes and unescapes the content, wraps it with
 * getHtmlData and loads it. The client keeps link loading inside the WebView, cancels on SSL
 * errors and plays audio elements once a page finishes. onDestroy detaches and destroys the
 * WebView. The NewsContract.View callbacks are left empty.
 */
package com.obdetia.yyb.ui.activity

import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.model.bean.SurgeryBean
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.utils.DialogUtil
import kotlinx.android.synthetic.main.activity_surgery_detail.*

/**
 * @Description :手术详情页
 */

class SurgeryDetailActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {

    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    // Stays null until initWebView runs, which is why onPageFinished and onDestroy reach it
    // through safe calls.
    private var mWebView: WebView? = null

    //当前选中的位置
    private var selectedPosition = 0
    private var surgeryBean: SurgeryBean? = null
    private val categoryItems = ArrayList<OrderCategoryItem>()

    //图片宽度自适应
    val js = "<script type=\"text/javascript\">" +
            "var imgs = document.getElementsByTagName('img');" +
            "for(var i = 0; i<imgs.length; i++){" +
            "imgs[i].style.width = '100%';" +
            "imgs[i].style.height = 'auto';" +
            "}" +
            "</script>"

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    // Created lazily, so calling hideLoading before showLoading first builds the dialog and then
    // dismisses it.
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(
            this, ""
        )
    }

    override fun tokenInvalid() {
    }

    override fun initData() {
        // A missing extra gives null, and an extra of another type throws a ClassCastException
        // that is swallowed; in both cases surgeryBean stays null and the page loads an empty
        // body.
        try {
            surgeryBean =intent.getSerializableExtra("surgeryBean") as SurgeryBean?
        }catch (e:Exception){

        }

    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener(onClickListener)
        //初始化WebView
        runOnUiThread {
            initWebView()
        }

    }
    private fun initWebView(){
        val mWebViewParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Built with the application context and added to fill ll_data_detail, since the layout
        // holds no WebView of its own.
        mWebView = WebView(applicationContext)
        ll_data_detail.addView(mWebView, mWebViewParam)

        val webSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true)
        webSettings.setSupportZoom(true)
        // 通过 JS 打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        /**设置 缓存模式 */
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // 开启 DOM storage API 功能
        webSettings.domStorageEnabled = true
        // 开启 database storage API 功能
        webSettings.databaseEnabled = true

        // 支持中文，否则页面乱码
        webSettings.defaultTextEncodingName = "UTF-8"

        webSettings.blockNetworkImage = false//解决图片不显示
        webSettings.mediaPlaybackRequiresUserGesture = false
        mWebView!!.webViewClient = webViewClient

        // The content arrives URI-encoded with HTML entities, so it is decoded and the entities
        // turned back into markup, e.g. "&lt;p&gt;" becomes "<p>".
        val decodedContent = Uri.decode(surgeryBean?.content ?: "")
        // The "&amp;" step must come first; otherwise escaped text such as "&amp;lt;" would not be
        // fully unescaped. In this order it becomes "&lt;" and then "<". None of these patterns
        // contains regex metacharacters, so each is matched literally.
        var html = decodedContent.replace("&amp;".toRegex(), "&");
        html = html.replace("&quot;".toRegex(), "\"");
        html = html.replace("&lt;".toRegex(), "<");
        html = html.replace("&gt;".toRegex(), ">");
        html = html.replace("&nbsp;".toRegex(), " ");
        // The js script goes after the body content, so every img tag already exists when it runs
        // and is set to full width. The null base URL means the page has no origin for relative
        // links.
        mWebView!!.loadDataWithBaseURL(null, getHtmlData(html + js), "text/html", "UTF-8", null)

    }

    private val onClickListener = View.OnClickListener {

        when (it.id) {
            // The back icon closes the screen.
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
        }
    }

    // The detail page gets its data from the intent, so these presenter callbacks do nothing.
    override fun setNewsList(helpResponseBody: HelpResponseBody) {
    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {
    }

    override fun start() {
    }

    // Wraps a body fragment in a full page with a non-zoomable device-width viewport and a cap on
    // image width. For example, "<p>a</p>" becomes head + "<p>a</p></body></html>".
    private fun getHtmlData(bodyHTML: String): String {
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        return "$head$bodyHTML</body></html>"
    }


    // ---------- 3.加载链接
    private val webViewClient: WebViewClient = object : WebViewClient() {

        // The default WebViewClient result is false, so the WebView loads the URL itself.
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            //防止加载网页时调起系统浏览器
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // This runs after every page load, and each time it calls play() on every audio
            // element on the page.
            mWebView?.loadUrl("javascript:(function() { " +
                    "var videos = document.getElementsByTagName('audio'); " +
                    "for(var i=0;i<videos.length;i++){videos[i].play();}" +
                    "})()");//自动播放
        }

        override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?,error: SslError?) {
            // Cancelling stops the load of any resource whose certificate fails, so that content
            // is not shown.
            handler?.cancel()
        }

    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // The WebView built in code is taken out and destroyed with the screen.
        mWebView?.run { (parent as? ViewGroup)?.removeView(this); destroy() }
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_surgery_detail
    }

}
