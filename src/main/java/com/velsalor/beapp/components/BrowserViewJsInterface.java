/*
 * Bridge object that pulls the rendered page's HTML into Java and then adjusts the page.
 * handleHtmlContent runs a script that calls back into ___handleHTML with
 * document.documentElement.outerHTML. That method installs helper functions on a window object,
 * rewrites links, sizes the status and navigation bar placeholders, and tells BrowserView the HTML
 * has arrived. A done flag, cleared by resetHtmlContent at each page start, limits this to one
 * pass per load.
 */
package com.velsalor.beapp.components;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

public final class BrowserViewJsInterface {
  private BrowserView view;
  private BrowserViewLayoutParams layoutParams;
  /**
   * Window object that prepare creates to hold the helper functions; it is separate from the name
   * the bridge itself is registered under.
   */
  private String APP_JS_IF_NS = "__app_js_inject_ns__";
  private boolean handleHtmlContentDone = false;


  static class BrowserViewLayoutParams {

    int statusBarHeight = 0;
    int navigationBarHeight = 0;
  }

  private void prepare(String html) {
    String prepareJs =
        "window." + APP_JS_IF_NS + "=function(){};window." + APP_JS_IF_NS + ".___process_link = function() {"
            + "   var links = document.getElementsByTagName('a');"
            + "   for(var i=0;i<links.length;i++){"
            + "      var a=links[i], av=a.getAttribute('activity')||'';"
            + "      if (av.length>0) { a.href = av+'://' + (a.href); };"
            + "   }"
            + "   return true;"
            + "};window." + APP_JS_IF_NS + ".___modify_style = function (cls,css) {"
            + "   var es = document.getElementsByClassName(cls);"
            + "   for(var i=0;i<es.length;i++){"
            + "      var e=es[i];"
            + "     e.setAttribute('style',css);"
            + "   }"
            + "   return true;"
            + "};";
    Log.i("ContentValues", "prepare: ");
    callJavascript(prepareJs, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        Log.e("ContentValues", "onReceiveValue: " + s);
      }
    });
    processInnerLinks();
    // Heights are in pixels from BrowserViewLayoutParams; e.g. a 72 px status bar gives
    // height:72px !important on every element with this class.
    modifyStyleByClassName("app_status_bar_placeholder",
        "display:block !important;width:100% !important;height:"
            + layoutParams.statusBarHeight + "px !important;");
    modifyStyleByClassName("app_navigation_bar_placeholder",
        "display:block !important;width:100% !important;height:"
            + layoutParams.navigationBarHeight + "px !important;");
  }

  BrowserViewJsInterface(BrowserView view, BrowserViewLayoutParams layoutParams) {
    this.view = view;
    this.layoutParams = layoutParams;
  }

  public void modifyStyleByClassName(String className, String newStyle) {
    // className and newStyle go inside single-quoted JavaScript strings without escaping, so
    // neither may contain a single quote or backslash.
    String js = "window." + APP_JS_IF_NS + ".___modify_style('%s','%s')";
    callJavascript(js, className, newStyle);
  }

  public void processInnerLinks() {
    String js = "window." + APP_JS_IF_NS + ".___process_link()";
    callJavascript(js);
  }

  public final void callJavascript(final String js, final Object... args) {
    callJavascript(js, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
      }
    }, args);
  }

  public final void callJavascript(final String js, final ValueCallback<String> callback,
      final Object... args) {
    // js is a format string even with no args, so a literal % in it must be written %%. The call
    // is posted so evaluateJavascript runs on the view's UI thread, which matters when this is
    // reached from ___handleHTML on the bridge thread.
    final String url = "javascript:" + String.format(js, args);
    Log.i("ContentValues", "callJavascript: " + url);
    view.post(new Runnable() {
      @Override
      public void run() {
        view.evaluateJavascript(url, new ValueCallback<String>() {
          @Override
          public void onReceiveValue(String s) {
            callback.onReceiveValue(s);
          }
        });
      }
    });
  }

  public void resetHtmlContent() {
    handleHtmlContentDone = false;
  }

  /**
   * The flag makes repeated page-finish events run the script only once; ns must be the name the
   * bridge was registered under, since the script calls ___handleHTML on that window object.
   */
  public void handleHtmlContent(String ns) {
    if(handleHtmlContentDone){
      return;
    }
    handleHtmlContentDone = true;
    String js = "window." + ns + ".___handleHTML(document.documentElement.outerHTML)";
    callJavascript(js);
  }

  /**
   * Invoked by page script through the bridge on WebView's background thread, so any work on the
   * view goes through callJavascript's post.
   */
  @JavascriptInterface
  public void ___handleHTML(String html) {
    prepare(html);
    view.onJsInterfaceFinished(html);
  }
}
