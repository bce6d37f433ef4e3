// Stand-in for AgentWeb's WebCreator (not served here): only the member this app calls.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
