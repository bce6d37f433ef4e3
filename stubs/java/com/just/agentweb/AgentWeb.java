// Stand-in for AgentWeb's AgentWeb and its builder (not served here): only what this app calls, on android.webkit.WebView.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Holds a WebView that the builder put into a parent view. Built as
 * {@code AgentWeb.with(activity).setAgentWebParent(parent, lp).setWebView(wv)
 * .setWebChromeClient(c).setWebViewClient(c).createAgentWeb().ready().go(url)}.
 */
public class AgentWeb implements WebCreator, WebLifeCycle {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebCreator getWebCreator() {
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebView webView;
        private WebChromeClient chromeClient;
        private WebViewClient viewClient;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            viewClient = client;
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        /** Adds the WebView (a new one when none was set) to the parent, sets the clients and loads url. */
        public AgentWeb go(String url) {
            WebView wv = webView != null ? webView : new WebView(activity);
            if (parent != null && wv.getParent() == null) {
                if (layoutParams != null) parent.addView(wv, layoutParams);
                else parent.addView(wv);
            }
            if (chromeClient != null) wv.setWebChromeClient(chromeClient);
            if (viewClient != null) wv.setWebViewClient(viewClient);
            if (url != null) wv.loadUrl(url);
            return new AgentWeb(wv);
        }
    }
}
