/*
 * Builds HTTP requests and runs each on its own background thread, reporting the outcome to an
 * Android Handler. Constructors and setters fill per-instance state (URL, method, timeouts,
 * headers, query string or body bytes), and sendRequest reads that state from a new thread and
 * opens an HttpURLConnection. It then posts one Message: what holds the HTTP status, or 0 when no
 * status could be read, and obj holds the body on 200 or the URL plus error text on failure.
 * Setting a body switches the method to POST, and a non-empty body forces POST at send time.
 */
package com.velsalor.beapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpManager {
    private static final String TAG = "HttpManager";
    /**
     * Put in Message.what when the request fails before any HTTP status can be read.
     */
    private static final int ERROR_RESPONSE = 0;

    /**
     * Full request URL, query string included; built by buildUrl and, for GET data, extended by
     * the constructors.
     */
    private String urlPath;
    /**
     * Set and cleared by the worker thread inside sendRequest; its finally block disconnects it
     * and nulls it.
     */
    private HttpURLConnection httpURLConnection;
    private String method = Method.GET;
    /**
     * Both timeouts are in milliseconds and go straight to HttpURLConnection; 20000 is 20 seconds.
     */
    private int connectTimeout = 20000;
    private int readTimeout = 20000;
    private String getData = "";
    private String encode = "utf-8";
    /**
     * Request body; when non-empty, sendRequest writes it and sends POST whatever method holds.
     */
    private byte[] postData = new byte[0];
    private Map<String, String> headers = new HashMap<>();
    /**
     * Receives the single result Message; with no handler the result is dropped.
     */
    private Handler handler;
    private Runnable runnable;
    private Thread thread;
    private Message message;

    public static String url(String... params) {
        String rtn = "";
        for (int i = 0; i < params.length; i++) {
            rtn += params[i];
        }
        return rtn.replace("//", "/").replaceFirst("/", "//");
    }

    /**
     * Logs and returns null if encoding fails.
     */
    public static String urlencode(String param) {
        try {
            return URLEncoder.encode(param, "utf-8");
        } catch (Exception e) {
            Log.e(TAG, "urlencode: " + e.getMessage());
        }
        return null;
    }

    public HttpManager() {
    }

    public HttpManager(String urlServer, String urlPath, String data, String method) {
        this.urlPath = buildUrl(urlServer, urlPath, data);
        this.method = method;
    }

    public HttpManager(String urlServer, String urlPath, String data) {
        this(urlServer, urlPath, data, Method.GET);
    }

    public HttpManager(String urlServer) {
        this(urlServer, "", "");
    }

    /**
     * One timeout value is used for both connecting and reading.
     */
    public HttpManager(String urlServer, int timeout, Handler handler) {
        this(urlServer, "", "");
        setReadTimeout(timeout);
        setConnectTimeout(timeout);
        setHandler(handler);
    }

    /**
     * GET data is appended raw as a query string, adding "?" only if the URL has none; any other
     * method stores data as the body, which turns the request into POST.
     */
    public HttpManager(String urlServer, String data, String method, int timeout, Handler handler) {
        this(urlServer, timeout, handler);
        if (data != null) {
            if (Method.GET.equals(method)) {
                this.getData = data;
                if (this.urlPath.indexOf("?") < 0) this.urlPath += "?";
                this.urlPath += this.getData;
            } else {
                setPostData(data, this.encode);
            }
        }
    }

    public HttpManager(String urlServer, Map<String, String> data, String method, int timeout, Handler handler) {
        this(urlServer, timeout, handler);
        if (data != null) {
            if (Method.GET.equals(method)) {
                // The map is encoded by getRequestData; an empty map gives "", so the URL can end
                // with a bare "?".
                this.getData = getRequestData(data, encode);
                if (this.urlPath.indexOf("?") < 0) this.urlPath += "?";
                this.urlPath += this.getData;
            } else {
                setPostData(data, this.encode);
            }
        }
    }

    /**
     * Always a POST: setPostData sets the method even when the map is empty and no body bytes are
     * produced.
     */
    public HttpManager(String urlServer, Map<String, String> data, int timeout, Handler handler) {
        this(urlServer, timeout, handler);
        setPostData(data, this.encode);
    }

    /**
     * Interrupts the worker thread and forgets it; the field is cleared only when the thread was
     * still alive.
     */
    public void cancel() {
        Log.i(TAG, "disconnect");
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    /**
     * Replaces the whole header map; with null, sendRequest sends no custom headers.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
        Log.i(TAG, "setHeaders: " + headers);
    }

    public static String buildUrl(String urlServer, String urlPath, String data) {
        String rtnUrl = "";
        if (urlServer != null && urlServer.length() != 0) {
            if (urlServer.substring(urlServer.length() - 1).equals("/")) {
                urlServer = urlServer.substring(0, urlServer.length() - 1);
            }
            rtnUrl = urlServer;
            if (urlPath != null && urlPath.length() != 0) {
                if (!urlPath.substring(0, 1).equals("/")) urlPath = "/" + urlPath;
                rtnUrl += urlPath;
            }
            if (data != null && data.length() != 0) {
                if (!data.substring(0, 1).equals("?")) data = "?" + data;
                rtnUrl += data.replace("&amp;", "&");
            }
        }
        return rtnUrl;
    }

    public void setUrl(String urlServer, String urlPath, String data) {
        this.urlPath = buildUrl(urlServer, urlPath, data);
    }

    public void setUrl(String urlServer) {
        this.setUrl(urlServer, "", "");
    }

    /**
     * Method and charset are set before anything can throw, so a null map still leaves the method
     * as POST; an empty map keeps the previous body.
     */
    public void setPostData(Map<String, String> data, String encode) {
        method = Method.POST;
        this.encode = encode;
        try {
            if (!data.isEmpty()) {
                postData = getRequestData(data, this.encode).getBytes();
            }
        } catch (Exception e) {
            Log.i(TAG, "setPostData exception");
        }
    }

    /**
     * The bytes come from String.getBytes() with the platform default charset; encode is only
     * stored.
     */
    public void setPostData(String data, String encode) {
        method = Method.POST;
        this.encode = encode;
        try {
            if (!data.isEmpty()) {
                postData = data.getBytes();
            }
        } catch (Exception e) {
            Log.i(TAG, "setPostData exception");
        }
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public void setConnectTimeout(int time) {
        this.connectTimeout = time;
    }

    public void setReadTimeout(int time) {
        this.readTimeout = time;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller needs one; time is in
     * milliseconds, and the request itself still runs on its own thread.
     */
    public void sendRequestDelayed(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        }, time);
    }

    /**
     * Each call starts a new thread, and the worker reads this instance's fields when it runs, not
     * when sendRequest is called.
     */
    public void sendRequest() {
        HttpManager manager = this;
        runnable = new Runnable() {
            @Override
            public void run() {
                message = Message.obtain();
                Log.i(TAG, "HttpManager sendRequest: " + manager.urlPath);
                try {
                    URL url = new URL(manager.urlPath);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // The method is upper-cased, so "get" and "post" are accepted.
                    httpURLConnection.setRequestMethod(method.toUpperCase());
                    httpURLConnection.setConnectTimeout(connectTimeout);
                    httpURLConnection.setReadTimeout(readTimeout);
                    httpURLConnection.setUseCaches(false);
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            httpURLConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    // A non-empty body overrides the method set above; setDoOutput must come
                    // before getOutputStream.
                    if (postData.length > 0) {
                        httpURLConnection.setRequestMethod(Method.POST);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.getOutputStream().write(postData);
                    }
                    InputStream inputStream = httpURLConnection.getInputStream();
                    // readLine strips line terminators, so a multi-line body arrives joined with
                    // no separators.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    StringBuilder builder = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    builder.toString();
                    // what always carries the status, but obj holds the body only for 200, so
                    // other 2xx codes deliver a null obj.
                    message.what = httpURLConnection.getResponseCode();
                    if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        message.obj = builder.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // getInputStream throws for 4xx and 5xx replies, yet the status is still
                    // readable, so what gets the real code and obj the URL plus exception; if even
                    // that fails, what becomes ERROR_RESPONSE.
                    try {
                        message.what = httpURLConnection.getResponseCode();
                        message.obj = manager.urlPath + "\n\n" + e.toString();
                    } catch (Exception e2) {
                        message.what = ERROR_RESPONSE;
                        message.obj = manager.urlPath + "\n\n" + e2.toString();
                        e2.printStackTrace();
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                        httpURLConnection = null;
                    }
                }
                // Sent from the worker thread; the Handler delivers it on its own Looper.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        };
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Joins key=value pairs with "&", URL-encoding only the values; {q: "a b"} gives "q=a+b". An
     * empty map makes deleteCharAt(-1) throw, and that or any other failure, such as a null value,
     * returns "".
     */
    private String getRequestData(Map<String, String> data, String encode) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                stringBuilder.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        } catch (Exception e) {
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Method names used in comparisons and passed to setRequestMethod.
     */
    public class Method {
        public static final String GET = "GET";
        public static final String POST = "POST";
    }
}
