/*
 * Shows one article's HTML body in a WebView that is built in code. initData reads an ArticalBean
 * from the intent extra "surgeryBean". initWebView then decodes the bean's articleContent, wraps
 * it in a full page with an image-sizing script, and loads it into the WebView. Once the page
 * finishes, the client runs script that starts every audio element. The presenter's view callbacks
 * have empty bodies. The activity owns the WebView and the progress dialog, and destroys the
 * WebView in onDestroy.
 */
package com.obdetia.yyb.ui.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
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
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.utils.DialogUtil
import kotlinx.android.synthetic.main.activity_surgery_detail.*

class BkContentDetailActivity:BaseMvpActivity<NewsContract.View, NewsContract.Presenter>() , NewsContract.View{

    // Stays null unless initData finds an ArticalBean extra; initWebView then loads an empty body
    // instead of failing.
    private var articalBean:ArticalBean ?=null

    private val categoryItems = mutableListOf<OrderCategoryItem>()


    private var mWebView: WebView? = null
    private var selectedPosition: Int = 0

    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {
    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {
    }

    // Created on the first showLoading or hideLoading call and reused after that, so both calls
    // act on one dialog.
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun start() {
    }

    override fun tokenInvalid() {
    }

    override fun initData() {
        try{
            // The extra is optional. If it is absent or not an ArticalBean, the cast throws and is
            // swallowed, so articalBean stays null and the screen still opens.
            var serializableExtra = intent.getSerializableExtra("surgeryBean")
            if(serializableExtra!=null)
            {
                articalBean = serializableExtra as ArticalBean
            }
        }catch (ex:Exception)
        {

        }

    }

    private val onClickListener = View.OnClickListener { v ->
        when (v?.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> {
               finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener(onClickListener)
        // On the main thread runOnUiThread runs the block at once; from any other thread it posts
        // the block to the main thread.
        runOnUiThread {
            initWebView()
        }
    }


    /**
     * 初始化WebView 配置属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The view is added in code rather than declared in the layout, so onDestroy can remove it
        // from its parent before destroying it.
        mWebView = WebView(applicationContext)
        ll_data_detail.addView(mWebView, params)

        val webSettings = mWebView?.settings
        webSettings?.javaScriptEnabled = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.allowFileAccess = true //设置是否允许 WebView 使用 File 协议
        webSettings?.setSupportZoom(true) //设置是否支持变焦

        webSettings?.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新的窗口
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存：
        webSettings?.domStorageEnabled = true //启用DOM存储
        webSettings?.databaseEnabled = true
        webSettings?.defaultTextEncodingName = "UTF-8"
        webSettings?.blockNetworkImage = false //不阻止加载网络图片
        webSettings?.mediaPlaybackRequiresUserGesture = false //不需要有手势才能播放音频

        // Property initializers run when the activity is constructed, so the client declared
        // further down is already set when initView reaches this line.
        mWebView?.webViewClient = webViewClient

        // Percent-decoding runs first, then entity replacement. For example,
        // "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>".
        val str = Uri.decode(articalBean?.articleContent ?: "")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&nbsp;", " ")
        // The script goes after the article inside the body, so its images are already parsed when
        // it runs; for example, "<p>a</p>" loads as head + "<p>a</p>" + script + "</body></html>".
        mWebView?.loadDataWithBaseURL(null, getHtmlData(str + js), "text/html", "UTF-8", null)
    }

    // Sets each img to full width with automatic height; it runs once while the page parses, so it
    // only reaches images present at that moment.
    val js =
        "<script type=\"text/javascript\">" + "var imgs = document.getElementsByTagName('img');" +
                "for(var i = 0; i<imgs.length; i++){" + "imgs[i].style.width = '100%';" +
                "imgs[i].style.height = 'auto';" + "}" + "</script>"

    private val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            return super.shouldOverrideUrlLoading(
                view,
                request
            )
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            //页面加载完成后注入js播放页面中的音频
            mWebView?.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()")
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling makes the load stop on any certificate error instead of going on.
            handler?.cancel()
        }

    }

    // The head fixes the viewport to the device width and turns off user scaling, and its
    // max-width rule keeps images inside the screen even before the script runs.
    private fun getHtmlData(bodyHTML: String): String {
        val head =
            "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        val foot = "</body></html>"
        return head + bodyHTML + foot
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 生命周期
     */
    override fun onDestroy() {
        // The WebView built in code is taken out and destroyed with the screen.
        mWebView?.run { (parent as? ViewGroup)?.removeView(this); destroy() }
        super.onDestroy()
    }
    // The layout must contain iv_back and ll_data_detail, because initView and initWebView reach
    // them through synthetic properties.
    override fun attachLayoutRes(): Int {
        return R.layout.activity_surgery_detail
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

}
