/*
 * Shows a web page in an embedded web view and connects it to native features. initView reads id,
 * title and url from the launching intent, completes the url, and appends the stored token and
 * customer id for the app's own hosts. initWebView then builds the view around the finished url.
 * Pages reach native code in two ways: the WebViewClient intercepts navigations to the activity,
 * downloadfile and yyb schemes, and the WebChromeClient routes prompt() messages with call, start
 * or open schemes to onJsCall. The camera path runs openCamera, then ScanActivity under request
 * 1000, and onActivityResult hands the result back to the page.
 */
package com.obdetia.yyb.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.junhua.android.permission.PermissionAgent
import cn.junhua.android.permission.agent.AgentExecutor
import cn.junhua.android.permission.agent.callback.OnDeniedCallback
import cn.junhua.android.permission.agent.callback.OnGrantedCallback
import cn.junhua.android.permission.agent.callback.OnRationaleCallback

import com.google.android.material.appbar.AppBarLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.base.BaseMvpSwipeBackActivity
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.ext.getAgentWeb
import com.obdetia.yyb.mvp.contract.ContentContract
import com.obdetia.yyb.mvp.presenter.ContentPresenter
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.Preference
import com.just.agentweb.AgentWeb
import com.just.agentweb.NestedScrollAgentWebView
import com.velsalor.beapp.DeviceManager
import com.velsalor.beapp.StorageManager
import com.orhanobut.logger.Logger
import org.json.JSONObject

class WebviewActivity : BaseMvpSwipeBackActivity<ContentContract.View, ContentContract.Presenter>(), ContentContract.View {
    override fun createPresenter(): ContentContract.Presenter {
        return ContentPresenter()
    }

    /**
     * customerId and token are read through Preference under these keys, defaulting to the empty
     * string; an empty customerId means initView appends no session parameters.
     */
    private var customerId:String by Preference("customer_id", "")
    private var username:String by Preference("username", "")
    private var token: String by Preference("token", "")
    /**
     * Stays null until initWebView assigns the result of getAgentWeb, so the lifecycle overrides
     * use safe calls.
     */
    private var agentWeb: AgentWeb? = null
    /**
     * Assigned only inside the extras block of initView, so the launching intent must carry extras
     * before the url checks below read it.
     */
    private lateinit var shareUrl: String
    private lateinit var shareTitle: String
    private var shareId: String = ""


    /**
     * Created lazily on first access, which happens when initWebView passes it to getAgentWeb.
     */
    private val mWebView: NestedScrollAgentWebView by lazy { NestedScrollAgentWebView(this) }

    override fun initData() {

    }

    override fun start() {

    }

    override fun tokenInvalid() {

    }


    /**
     * Order matters: the url is completed and given session parameters before initWebView, because
     * that call loads shareUrl as it stands then.
     */
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).let {
            it.text = getString(R.string.loading)
            it.visibility = View.VISIBLE

            // The title view is looked up again when the delayed task runs two seconds later, and
            // its selected state is then set to true.
            it.postDelayed({
                findViewById<TextView>(R.id.tv_title).isSelected = true
            }, 2000)
        }

        intent.extras?.let {
            shareId = it.getString("id", "")
            shareTitle = it.getString("title", "")
            shareUrl =  it.getString("url", "")
        }
        // The test is a plain substring check. For example, "news/1" gets the host prefix, while
        // anything containing "http" anywhere, including https urls, is kept unchanged.
        if (!shareUrl.contains("http"))
            shareUrl =  "http://portal.example/$shareUrl"
        // The session goes only to the app's own hosts, never to a foreign address that a page opens.
        if (customerId.isNotEmpty() && Uri.parse(shareUrl).host in listOf("portal.example", Uri.parse(Constant.DOMAIN_NAME).host)) {
            // The separator depends on an existing query. For example, ".../a?x=1" becomes
            // ".../a?x=1&tok=T&s=android&cid=C", while ".../a" gets "?tok=T..." instead. The
            // values are appended without encoding.
            if(shareUrl.contains("?")){
                shareUrl += "&tok=" + token + "&s=android&cid=" + customerId
            }else{
                shareUrl += "?tok=" + token + "&s=android&cid=" + customerId
            }
        }

        initWebView()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_title).setOnClickListener(onClickListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code openCamera uses when it starts ScanActivity, so only scanner
        // results reach this branch.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                val returnedData = data?.getStringExtra("data_return")
                Log.d("MainActivity", "returned data is $returnedData")
                // Kept for the page's prompt("call://get_result?req_code=1000"), which reads it once.
                StorageManager.loadStorage(this, "TEMP_ACTIVITY_RESULTS", Context.MODE_PRIVATE).run { putString(requestCode.toString(), returnedData); commit() }
                if( agentWeb != null){
                    // JSONObject.quote turns the result into a quoted, escaped JavaScript string
                    // literal, and a null result becomes an empty string literal. The loaded page
                    // must define setIDCardData for this call to do anything.
                    agentWeb!!.webCreator.webView.loadUrl("javascript:setIDCardData(" + JSONObject.quote(returnedData) + ")")
                }
            }
        }
    }

    private fun initWebView() {
        // ScrollingViewBehavior lays the web view out below the AppBarLayout and lets it scroll
        // together with the app bar.
        val params = CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT)
        params.behavior = AppBarLayout.ScrollingViewBehavior()
        // 只记录地址部分，不记录带令牌的参数
        Logger.d("shareUrl= ${shareUrl.substringBefore('?')}")
        // The two client objects declared below are handed in here, so their overrides govern
        // every page this view loads.
        agentWeb = getAgentWeb(shareUrl, this, findViewById<LinearLayout>(R.id.cl_main), params, mWebView, webChromeClient, webViewClient)
        if (agentWeb != null) {
            agentWeb!!.webCreator?.webView?.apply {
                settings.javaScriptEnabled = true
                //允许使用js打开窗口
                settings.javaScriptCanOpenWindowsAutomatically = true
                //允许缩放
                settings.setSupportZoom(true)
                //允许使用js打开窗口
                settings.javaScriptCanOpenWindowsAutomatically = true
                //不使用缓存
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
                settings.databaseEnabled = true
                settings.defaultTextEncodingName = "UTF-8"
                settings.blockNetworkImage = false

                settings.domStorageEnabled = true
                settings.allowContentAccess = true
                settings.allowFileAccess = true

               settings.useWideViewPort = true //将图片调整到适合webview的大小
                settings.loadWithOverviewMode = true // 缩放至屏幕的大小
                //允许不经用户操作播放媒体
                settings.mediaPlaybackRequiresUserGesture = false
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // With this mode, an https page does not load http subresources.
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                }
                // Returning true consumes every long press, so the web view's default long-press
                // handling never runs.
                setOnLongClickListener(View.OnLongClickListener { true })
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // back() reports whether AgentWeb handled the press, for example by going back in the page
        // history. The activity closes only when it did not.
        if (agentWeb != null && !agentWeb!!.back()) {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (agentWeb?.handleKeyEvent(keyCode, event)!!) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // The web view is resumed before the activity, and paused and destroyed before the
        // activity in the two overrides below.
        agentWeb?.webLifeCycle?.run{ onResume() }
        super.onResume()
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.run { onPause() }
        super.onPause()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.run{ onDestroy() }
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_content
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            com.gtjhbx.yiyibao.R.id.iv_back->{
                if(agentWeb != null && !agentWeb!!.back()){
                    finish()
                }
            }
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // After each page finishes loading, every audio element is started. This works without
            // a tap because initWebView turns off mediaPlaybackRequiresUserGesture.
            agentWeb?.webCreator?.webView?.run{
                loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()")
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling aborts the load on any certificate error, with no way for the user to
            // proceed.
            handler?.cancel()
        }
        // This is the string-based overload. The request-based overload below repeats the same
        // three scheme branches, so a change to one must be made in both.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // A null url becomes the text "null", which has no scheme, so it falls through to the
            // default handling.
            val resolvedUri = Uri.parse(url.toString())
            if (resolvedUri.scheme.equals("activity")) {
                System.out.println("js调用了Android的方法")
                // For example, an activity-scheme link whose url parameter holds an encoded
                // address opens a new WebviewActivity with that address as its url extra. That
                // instance repeats initView, so it gets session parameters only if the host
                // qualifies.
                val uri = resolvedUri.getQueryParameter("url")
                if( uri != null) {
                    val outStr = Uri.decode(uri)
                    Log.d("openUrl", outStr)
                    val intent = Intent(this@WebviewActivity, WebviewActivity::class.java)
                    intent.putExtra("url", outStr)
                    startActivity(intent)
                }
                // Returning true stops the web view from navigating to the custom scheme itself,
                // even when the url parameter is missing.
                return true
            } else if (resolvedUri.scheme.equals("downloadfile")) {
                val uri = resolvedUri.getQueryParameter("url")
                val filename = resolvedUri.getQueryParameter("filename")
                if( uri != null) {
                    val outStr = Uri.decode(uri)
                    Log.d("openUrl", outStr)
                    initDownload(outStr, filename)
                }
                return true
            } else if (resolvedUri.scheme.equals("yyb")) {
                val action = resolvedUri.getQueryParameter("action")
                if(action == "openCamera"){
                    openCamera()
                }
                return true
            }
            // Every other scheme, http and https included, gets the default loading behaviour.
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val resolvedUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) request.url else Uri.parse(request.toString())
            if (resolvedUri.scheme.equals("activity")) {
                System.out.println("js调用了Android的方法")
                val uri = resolvedUri.getQueryParameter("url")
                if( uri != null) {
                    val outStr = Uri.decode(uri)
                    Log.d("openUrl", outStr)
                    val intent = Intent(this@WebviewActivity, WebviewActivity::class.java)
                    intent.putExtra("url", outStr)
                    startActivity(intent)
                }
                return true
            } else if (resolvedUri.scheme.equals("downloadfile")) {
                val uri = resolvedUri.getQueryParameter("url")
                val filename = resolvedUri.getQueryParameter("filename")
                if( uri != null) {
                    val outStr = Uri.decode(uri)
                    Log.d("openUrl", outStr)
                    initDownload(outStr, filename)
                }
                return true
            }else if (resolvedUri.scheme.equals("yyb")) {
                val action = resolvedUri.getQueryParameter("action")
                if(action == "openCamera"){
                    openCamera()
                }
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // Replaces the loading placeholder set in initView with the page's own title.
            findViewById<TextView>(R.id.tv_title).text = title
        }

        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            Log.i("", "onJsPrompt: $message")
            try {
                val resolvedUri = Uri.parse(message)
                var scheme : String?= resolvedUri?.scheme
                if(listOf("call","start","open").contains(scheme)){
                    // The authority is lowercased so the function name matches onJsCall's
                    // lowercase names whatever case the page uses. A missing authority becomes the
                    // text "null".
                    val host = resolvedUri.authority.toString().toLowerCase()
                    //获取url后的参数
                    val queryParamMap : HashMap<String, String> = HashMap<String, String>()
                    if(resolvedUri.queryParameterNames!=null){
                        // Each query parameter becomes a map entry, for example req_code=1000
                        // becomes "req_code" to "1000", and a repeated name keeps only its first
                        // value.
                        resolvedUri.queryParameterNames.map({
                            queryParamMap.put(it, resolvedUri.getQueryParameter(it))
                        })
                    }
                    // onJsCall always returns a String, so the prompt is confirmed with it; for
                    // the start and open schemes that value is "0".
                    val returnValue :String? = onJsCall(scheme!!,host,queryParamMap)
                    if(returnValue != null )
                        result!!.confirm(returnValue)
                    return true
                }
            }catch (ex:Exception){
                Log.e("BrowserActivity", "onJsPrompt: Exception" + ex.message)
                // Returning false after a parse or call failure leaves the prompt to the web
                // view's default handling.
                return false
            }
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }

    private fun openCamera(){
        // If both permissions are already held, the scanner starts at once under request 1000, the
        // code that onActivityResult checks for.
        if (PermissionAgent.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {// 检查权限
            val intent = Intent(this, ScanActivity::class.java)
            startActivityForResult(intent, 1000)
        } else {
            PermissionAgent.getInstance().requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).onGranted(object : OnGrantedCallback<List<String>> {
                override fun onGranted(context: Context?, permissions: List<String>?) {
                    Log.d("", "onGranted() called with: permissions = [$permissions]")
                    // requestEach also reports a partial grant; the scanner needs both.
                    if (PermissionAgent.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
                        startActivityForResult(Intent(this@WebviewActivity, ScanActivity::class.java), 1000)
                }
            }).onDenied(object : OnDeniedCallback<List<String>> {
                override fun onDenied(context: Context?, permissions: List<String>?) {
                    Log.d("", "onDenied() called with: permissions = [$permissions]")
                    // The message asking the user to enable camera and storage access is shown
                    // only when hasAlwaysDeniedPermission reports true; any other denial is only
                    // logged.
                    if (PermissionAgent.getInstance().hasAlwaysDeniedPermission(permissions)) {
                        showMsg("请打开相机和存储权限后操作")
                    }
                }
            }).onRationale(object : OnRationaleCallback<List<String>> {
                override fun onRationale(context: Context, permissions: List<String>, executor: AgentExecutor) {
                    // The request goes ahead at once without showing any rationale to the user.
                    executor.execute()
                    Log.d("", "onRationale() called with: permissions = [$permissions], executor = [$executor]")
                }
            }).apply()
        }
    }

    private fun initDownload(url: String, filename : String?) {
        // The url passes through CommonUtil.getImageUrl before CommonUtil.openBrowser receives it.
        CommonUtil.openBrowser(this, CommonUtil.getImageUrl(url))
    }

    // 处理网页通过 prompt 发起的调用，返回值交给 JsPromptResult
    fun onJsCall(scheme :String, func: String,querys:HashMap<String, String>): String {
        var returnValue :String = ""
        Log.i("TAG", "onJsCall: $func")
        // Under the call scheme, the two bar-height functions return pixel counts as text,
        // get_result returns a stored value, and any other function returns "". The start and open
        // schemes return "0".
        when(scheme){
            "call"-> returnValue = if(func == "get_status_bar_height" )
                DeviceManager.getStatusBarHeightPixel(this).toString()
            else if(func == "get_navigation_bar_height" )
                DeviceManager.getNavigationBarHeightPixel(this).toString()
            else if (func == "get_result"){
                // The stored value is read under the req_code key and then overwritten with null
                // and committed. For example, after a scan, a first get_result with req_code=1000
                // returns the scanned text and a second returns "".
                val requestCode = querys.get("req_code")
                val sp = StorageManager.loadStorage(this, "TEMP_ACTIVITY_RESULTS", Context.MODE_PRIVATE)
                val result = sp.getString(requestCode, "")
                sp.putString(requestCode, null)
                sp.commit()
                result
            }else ""
            else -> returnValue = "0"
        }
        Log.i("", "onJsCall returnValue: $returnValue")
        return returnValue
    }
}
