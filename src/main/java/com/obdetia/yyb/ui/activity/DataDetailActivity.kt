/*
 * Shows one article passed in by intent as local HTML in a WebView and offers its file for
 * download in a browser. initData reads the article and its file URL. initView then wires the back
 * and download buttons and builds the WebView. The WebView decodes the article content, wraps it
 * in a page and loads it with a client that starts audio once loading ends. The WebView is created
 * in code, so onDestroy removes it from its parent and destroys it, while the news presenter
 * callbacks are left empty here.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.DialogUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_data_detail.*

class DataDetailActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {


    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    private var articalBean: ArticalBean? = null
    private var mWebView: WebView? = null
    private var selectedPosition = 0
    // Renamed on the JVM because a Kotlin val named taskId would generate getTaskId(), which
    // clashes with the inherited Activity.getTaskId() that returns an int.
    @get:JvmName("getTaskId_2")
    val taskId: Long = 0
    private val categoryItems: List<OrderCategoryItem> = ArrayList()

    // Stays empty unless initData finds a file URL; the download button checks for empty to choose
    // between an error message and opening the browser.
    var DOWNLOAD_URL = ""

    // Script appended after the article body so it runs once the images exist, stretching each img
    // to full width with proportional height.
    val js =
        "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" +
                "for(var i = 0; i<imgs.length; i++){imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}</script>"

    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun initData() {
        try {
            // A missing extra leaves articalBean null; the !! on the next line then throws, the
            // catch swallows it and DOWNLOAD_URL keeps its empty value.
            articalBean = intent.getSerializableExtra("articalBean") as ArticalBean?
            DOWNLOAD_URL = articalBean?.fileUrl!!
        } catch (e: Exception) {
        }
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener(onClickListener)
        tv_download.setOnClickListener(onClickListener)

        runOnUiThread {
            initWebView()
        }
    }

    private fun initWebView() {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Built from the application context and added to ll_data_detail at full width and height,
        // so the container is filled in code rather than from the layout.
        mWebView = WebView(applicationContext)
        ll_data_detail.addView(mWebView, params)
        val webSettings: WebSettings = mWebView!!.getSettings()
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setAllowFileAccess(true)
        webSettings.setSupportZoom(true)

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)//支持通过JS打开新窗口
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)//关闭webview中缓存
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true)
        // 开启database storage API功能
        webSettings.setDatabaseEnabled(true)
        webSettings.setDefaultTextEncodingName("UTF-8")
        webSettings.blockNetworkImage = false
        // Lets the audio script run in onPageFinished start playback without a tap.
        webSettings.mediaPlaybackRequiresUserGesture = false
        mWebView!!.setWebViewClient(webViewClient)
        // The content arrives URL-encoded and with HTML entities; decoding comes first, then &amp;
        // is restored before the other entities, so %26amp%3Blt%3B becomes &amp;lt; then &lt; then
        // <.
        var finallyString =
            // 对内容进行 URL 解码
            Uri.decode(articalBean?.articleContent ?: "")
                // 还原内容中的"&amp;"
                .replace("&amp;", "&")
                // 去除内容中的"&quot;"
                .replace("&quot;", "\"")
                // 去除内容中的"&lt;"
                .replace("&lt;", "<")
                // 去除内容中的"&gt;"
                .replace("&gt;", ">")
                // 去除内容中的"&nbsp;"
                .replace("&nbsp;", " ")
        // 加载html部分内容
        mWebView!!.loadDataWithBaseURL(null, getHtmlData(finallyString + js), "text/html", "UTF-8", null)

    }

    // Wraps body markup in a full page whose viewport meta fits the device width with zoom
    // disabled and whose style caps images at the screen width.
    private fun getHtmlData(bodyHTML: String): String {
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                " <style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body>" + bodyHTML + "</body></html>"
    }


    private val onClickListener = View.OnClickListener { button ->
        when (button.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
            com.gtjhbx.yiyibao.R.id.tv_download -> {
                if (DOWNLOAD_URL.isEmpty()) {
                    showError("暂时无法下载该文件")
                } else {
                    Log.d("---", DOWNLOAD_URL)
                    // The stored path goes through CommonUtil.getImageUrl before being handed to
                    // an external browser.
                    CommonUtil.openBrowser(this, CommonUtil.getImageUrl(DOWNLOAD_URL))
                }
            }
            else -> {
            }
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Injected after every finished load to call play() on each audio element in the page.
            mWebView?.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()")
        }

        // 证书校验失败时拒绝加载
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_data_detail
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // The WebView built in code is taken out and destroyed with the screen.
        mWebView?.run { (parent as? ViewGroup)?.removeView(this); destroy() }
        super.onDestroy()
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {
    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {
    }

    override fun tokenInvalid() {
    }

    override fun start() {
    }
}
