package com.obdetia.yyb.ext

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.just.agentweb.AgentWeb
import com.obdetia.yyb.BuildConfig

fun showToast(context: Context, content: String) {
    Toast.makeText(context.applicationContext ?: context, content, Toast.LENGTH_SHORT).show()
}

private const val LOG_TAG = "yyb"

/** Logs at error level, in debug builds only. */
fun loge(content: String?) {
    if (BuildConfig.DEBUG) Log.e(LOG_TAG, content ?: "")
}

/** As loge(content), tagged with the class of [tag]. */
fun loge(tag: Any?, content: String?) {
    if (BuildConfig.DEBUG) Log.e(tag?.javaClass?.simpleName ?: LOG_TAG, content ?: "")
}

/** Puts [webView] into [container] with [layoutParams], sets the clients and loads [url]. */
fun getAgentWeb(
        url: String,
        activity: Activity,
        container: ViewGroup,
        layoutParams: ViewGroup.LayoutParams,
        webView: WebView,
        webChromeClient: WebChromeClient?,
        webViewClient: WebViewClient?
): AgentWeb = AgentWeb.with(activity)
        .setAgentWebParent(container, layoutParams)
        .setWebView(webView)
        .setWebChromeClient(webChromeClient)
        .setWebViewClient(webViewClient)
        .createAgentWeb()
        .ready()
        .go(url)
