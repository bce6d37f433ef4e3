/*
 * A WebView that registers a JavaScript bridge and passes each WebViewClient and WebChromeClient
 * callback it overrides to a replaceable BrowserViewInterface. Each constructor runs init, which
 * sets up the watermark paint and then calls initSettings to register the clients and the
 * BrowserViewJsInterface bridge under a fixed window name. At each load, onPageStarted clears the
 * error flag and the bridge's done flag. If the main page did not fail, onPageFinished then has
 * the bridge send the page HTML back, after which onJsInterfaceFinished rebuilds the meta map and
 * calls onClientReady. Prompts whose message is a URI with scheme call, start or open become
 * onJsCall requests.
 */
package com.velsalor.beapp.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsalor.beapp.DeviceManager;
import com.velsalor.beapp.DisplayManager;
import com.velsalor.beapp.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowserView extends WebView {
    /**
     * Static, so every instance's init overwrites it with its own runtime class name; with several
     * subclasses alive, logs carry whichever instance was built last.
     */
    protected static String TAG;
    /**
     * Window name under which the bridge object is exposed to page scripts; onPageFinished passes
     * this same name to handleHtmlContent, whose script calls the bridge through it, so the two
     * must match.
     */
    private static final String BROWSER_VIEW_JS_IF_NS = "__BROWSER_VIEW_JS_IF_NS__";
    private boolean showWatermark = false;
    private Paint paint = new Paint();
    private Context _context;
    private BrowserViewJsInterface jsInterface;
    private BrowserViewInterface browserViewInterface;
    /**
     * Replaced, not cleared, on each onJsInterfaceFinished, so a reference taken from getMetaMap
     * before a page finishes keeps the older entries.
     */
    private HashMap<String, String> browserMetaMap = new HashMap<>();
    /**
     * Set by a main-page error and cleared at each page start; while set, onPageFinished skips the
     * HTML hand-off.
     */
    private boolean isPageError = false;
    public BrowserView(Context context) {
        super(context);
        init(context, null, 0);
    }
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }
    public BrowserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }
    /**
     * Shared by all three constructors; it runs after super(...) returns, by which point the
     * webViewClient and webChromeClient field initializers have run, so initSettings can register
     * them.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        TAG = getClass().getSimpleName();
        _context = context;
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.BrowserView, defStyle, 0);
        typedArray.recycle();
        paint.setTextSize(DisplayManager.dp2px(context, 24.0F));
        // Alpha 64 of 255 gives a light grey at about a quarter opacity, so the label stays faint
        // over page content.
        paint.setColor(Color.argb(64, 192, 192, 192));
        paint.setAntiAlias(true);

        initSettings();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showWatermark) {
            drawWatermark(canvas);
        }
    }

    /**
     * Measures the whole label, then places its right edge 24 px from the canvas edge, e.g. canvas
     * width 1080 and text width 200 give x = 856; y is the text baseline, raised by the label's
     * height plus the value from DeviceManager.getNavigationBarHeight.
     */
    private void drawWatermark(Canvas canvas) {
        Rect bounds = new Rect();
        paint.getTextBounds("YYBUtils 0.2.3", 0, 14, bounds);
        // draw in the bottom right corner
        canvas.drawText("YYBUtils 0.2.3",
                canvas.getWidth() - bounds.width() - 24.0F,
                canvas.getHeight() - bounds.height() - DeviceManager
                        .getNavigationBarHeight(_context),
                paint);
    }

    protected void initSettings() {
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        // Bar heights are read once here and handed to the bridge, which later sizes the page's
        // placeholder elements with them; they are not refreshed afterwards.
        BrowserViewJsInterface.BrowserViewLayoutParams layoutParams = new BrowserViewJsInterface.BrowserViewLayoutParams();
        layoutParams.navigationBarHeight = DeviceManager
                .getNavigationBarHeightPixel(_context);
        layoutParams.statusBarHeight = DeviceManager
                .getStatusBarHeightPixel(_context);

        jsInterface = new BrowserViewJsInterface(this, layoutParams);
        // Default no-op handler, so the callbacks below have a target before setInterface is
        // called.
        browserViewInterface = new BrowserViewInterface();
        // Exposes the bridge to pages loaded in this view under BROWSER_VIEW_JS_IF_NS; page
        // scripts reach its @JavascriptInterface method ___handleHTML through it.
        addJavascriptInterface(jsInterface, BROWSER_VIEW_JS_IF_NS);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load bypasses the HTTP cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
    public HashMap<String, String> getMetaMap() {
        return browserMetaMap;
    }

    /**
     * The callbacks call this handler without a null check, so passing null makes the next page or
     * dialog event throw a NullPointerException.
     */
    public final void setInterface(BrowserViewInterface browserViewInterface) {
        this.browserViewInterface = browserViewInterface;
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view,
                String inUrl) {
            // Returning true stops WebView from loading the URL itself.
            return browserViewInterface.shouldOverrideUrlLoading(view, inUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing both flags here lets the new page be processed once, even if the previous
            // page failed or was already handled.
            isPageError = false;
            Log.e(TAG, "onPageStarted: 1");
            jsInterface.resetHtmlContent();
            browserViewInterface.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.e(TAG, "onPageFinished 3 isPageError: " + isPageError);
            // handleHtmlContent also ignores repeat calls until the next onPageStarted resets its
            // flag.
            if (!isPageError) {
                jsInterface.handleHtmlContent(BROWSER_VIEW_JS_IF_NS);
            }
            browserViewInterface.onPageFinished(webView, url);
        }

        @Override
        public void onPageCommitVisible(WebView webView, String url) {
            super.onPageCommitVisible(webView, url);
            browserViewInterface.onPageCommitVisible(webView, url);
        }
        @Override
        public void onReceivedError(final WebView webView, int errorCode,
                final String description, String failingUrl) {
            Log.e(TAG, "onReceivedError: 2");
            // This older callback reports only main-resource errors, so any call marks the page as
            // failed.
            isPageError = true;
            browserViewInterface.onReceivedError(webView, errorCode, description,
                    failingUrl);
        }

        @Override
        public void onReceivedError(final WebView webView, final WebResourceRequest req,
                final WebResourceError rerr) {
            // Forward the request URL and, where available, the error details
            String url = webView.getUrl();
            // Zero and an empty description are what the handler receives when the platform gives
            // no error details.
            int errorCode = 0;
            String description = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = req.getUrl().toString();
                // Like the older callback, only a failed main page marks the page as an error.
                if (req.isForMainFrame()) isPageError = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    errorCode = rerr.getErrorCode();
                    description = String.valueOf(rerr.getDescription());
                }
            }
            // Subresource failures are still forwarded, but since they leave isPageError unset
            // they do not stop the HTML hand-off.
            browserViewInterface.onReceivedError(webView, errorCode, description,url);
        }
    };
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            browserViewInterface.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return browserViewInterface.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return browserViewInterface.onJsAlert(view, url, message, result);
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            return browserViewInterface.onShowFileChooser(webView, filePathCallback,
                    fileChooserParams);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            Log.i(TAG, "onJsPrompt: " + message);
            try {
                Uri data = Uri.parse(message);
                String scheme = data.getScheme();
                List<String> jsapis = Arrays.asList("call", "start", "open");
                if (jsapis.contains(scheme)) {
                    // A missing authority becomes the string "null" here rather than a null
                    // reference.
                    String action = String.valueOf(data.getAuthority()).toLowerCase();
                    Set<String> params = data.getQueryParameterNames();
                    HashMap<String, String> args = new HashMap<>();
                    if (!params.isEmpty()) {
                        for (String key : params) {
                            String value = data.getQueryParameter(key);
                            args.put(key, value);
                        }
                    }
                    String ret = browserViewInterface.onJsCall(scheme, action, args);
                    if (ret != null) {
                        result.confirm(ret);
                    } else {
                        result.cancel();
                    }
                    return true;
                }
            } catch (Exception e) {
                Log.e("BrowserActivity", "onJsPrompt: Exception" + e.getMessage());
                return false;
            }
            return browserViewInterface.onJsPrompt(view, url, message, defaultValue, result
            );
        }
    };
    /**
     * Arguments are substituted into js with String.format, and the bridge then evaluates the
     * result on the UI thread.
     */
    public final void callJavascript(final String js, final Object... args) {
        jsInterface.callJavascript(js, args);
    }

    public final void callJavascript(final String js, ValueCallback<String> callback, final Object... args) {
        jsInterface.callJavascript(js, callback, args);
    }
    /**
     * Matches only the exact form <meta name="x" content="y"> with single spaces and name before
     * content; names are letters, digits, hyphens and underscores, and a later tag with the same
     * name overwrites an earlier one. For example <meta name="theme" content="dark"> yields
     * {theme=dark}, while a tag with content first or another attribute between the two is
     * skipped.
     */
    private HashMap<String, String> getMetas(String html) {
        String pattern = "<meta name=[\"']([a-zA-Z0-9-_]+?)[\"'] content=[\"'](.*?)[\"']>";
        Pattern pr = Pattern.compile(pattern);
        Matcher m = pr.matcher(html);
        HashMap<String, String> out = new HashMap<>();
        while (m.find()) {
            out.put(m.group(1), m.group(2));
        }
        return out;
    }
    /**
     * Reached from the bridge's ___handleHTML, which WebView runs on its own background thread, so
     * the map swap and onClientReady happen there and handlers must post UI work themselves.
     */
    protected void onJsInterfaceFinished(String html) {
        browserMetaMap = getMetas(html);
        browserViewInterface.onClientReady(html);
    }
}
