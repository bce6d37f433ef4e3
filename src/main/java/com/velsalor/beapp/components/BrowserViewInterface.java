/*
 * Default target for every callback BrowserView forwards: each method does nothing and returns a
 * value that leaves the event to WebView's own handling, and callers subclass it to override what
 * they need. Of these methods only onReceivedError also reaches the optional OnListener set
 * through setOnListener; the other interface methods are not called from this class.
 */
package com.velsalor.beapp.components;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;

public class BrowserViewInterface {
  public interface OnListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageCommitVisible(WebView view, String url);

    boolean onJsConfirm(WebView view, String url,
        String message, JsResult result);

    boolean onJsAlert(WebView view, String url,
        String message, JsResult result);

    boolean onJsPrompt(WebView view, String url,
        String message, String defaultValue, JsPromptResult result);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams);

    String onJsCall(String schema, String from, HashMap<String, String> args);

    void onProgressChanged(WebView view, int newProgress);

    boolean shouldOverrideUrlLoading(
        WebView view,
        String inUrl);

    void onClientReady(String html);

    void onReceivedError(final WebView webView, int errorCode,
        final String description, String failingUrl);
  }

  /**
   * Null until setOnListener is called; onReceivedError checks for that before forwarding.
   */
  OnListener onListener;

  public void setOnListener(OnListener onListener) {
    this.onListener = onListener;
  }

  public void onReceivedError(final WebView webView, int errorCode,
      final String description, String failingUrl) {
    if (onListener != null) {
      onListener.onReceivedError(webView, errorCode, description, failingUrl);
    }
  }

  /**
   * Called once the page HTML has come back through the bridge and the meta map has been rebuilt;
   * it runs on WebView's JavaScript bridge thread.
   */
  public void onClientReady(String html) {

  }

  public boolean shouldOverrideUrlLoading(
      WebView view,
      String inUrl) {
    // false lets WebView load the URL itself.
    return false;
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon) {
  }

  public void onPageFinished(WebView webView, String url) {
  }

  public void onPageCommitVisible(WebView webView, String url) {
  }

  public boolean onJsConfirm(WebView view, String url,
      String message, JsResult result) {
    // Returning false from the dialog hooks lets WebView show its default dialog.
    return false;
  }

  public boolean onJsAlert(WebView view, String url,
      String message, JsResult result) {
    return false;
  }

  public boolean onJsPrompt(WebView view, String url,
      String message, String defaultValue, JsPromptResult result) {
    return false;
  }

  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
      WebChromeClient.FileChooserParams fileChooserParams) {
    return false;
  }

  public String onJsCall(String schema, String from, HashMap<String, String> args) {
    // BrowserView confirms the prompt with any non-null reply, so this empty string makes the
    // page's prompt() return an empty string rather than null for every call, start or open
    // message.
    return "";
  }

  public void onProgressChanged(WebView view, int newProgress) {
  }

}
