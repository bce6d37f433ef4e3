/*
 * Sends an identity-card photo to an OCR web service and turns the reply into a Result.
 * IDCardOcrManager posts a JSON body holding the Base64 image and the card side through
 * HttpManager. On the HTTP callback, ocrDataProcess parses the reply, and for the face side it
 * also crops the portrait from the same image bytes with getFaceRect. The caller's callback
 * receives a new Message carrying the callback's what code, with the Result as obj. Each request
 * replaces the stored HttpManager, which is what cancel acts on.
 */
package com.velsalor.beapp;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrManager
{
    
    /**
     * Static, so shared by all instances; each IDCardOcrManager constructor sets it to the runtime
     * class's simple name.
     */
    protected static String TAG;
    
    public enum Provider
    {
        
        ALIYUN
    }
    
    public static class IDCardOcrManager
    {
        
        public enum Type
        {
            FACE,
            BACK
        }
        
        private static final String ALIYUN_HOST = "https://dm-51.data.aliyun.com/rest/160601/ocr/ocr_idcard.json";
        private String              appcode;
        private Provider            provider;
        private HttpManager         http;
        private String              host;
        private int                 timeout     = 20000;
        
        public IDCardOcrManager(Provider provider, String appcode)
        {
            TAG = this.getClass().getSimpleName();
            this.provider = provider;
            if(provider == Provider.ALIYUN)
            {
                // The setting "ocr_idcard_host" in assets/appsettings.json, when present, replaces the service's address.
                host = new ConfigurationManager().getString("ocr_idcard_host");
                if(host.isEmpty()) host = ALIYUN_HOST;
                // appcode is kept only for ALIYUN and is sent as the Authorization value "APPCODE
                // " followed by appcode.
                this.appcode = appcode;
            }
        }
        
        public void setTimeout(int timeout)
        {
            // A negative timeout is made positive, so -5000 becomes 5000; it applies to requests
            // started after this call.
            this.timeout = Math.abs(timeout);
        }
        
        /**
         * Any provider other than ALIYUN gets an immediate callback on the calling thread with an
         * empty Message, whose what is 0 and obj is null.
         */
        public void request(final byte[] source, final Type type, final Handler.Callback callback)
        {
            if(provider == Provider.ALIYUN)
            {
                requsetOcrByAliyun(source, type, callback);
            }
            else
            {
                callback.handleMessage(Message.obtain());
            }
        }
        
        /**
         * Reaches only the most recent request, because each request overwrites http; before any
         * request it does nothing.
         */
        public void cancel()
        {
            if(http != null)
            {
                http.cancel();
            }
        }
        
        /**
         * Posts {"image": Base64 of source, "configure": "{\"side\":\"face\"}"}, where configure
         * is the side object serialized to a string rather than nested. Any type other than FACE,
         * null included, is sent as back. The result arrives later through callback.
         */
        public void requsetOcrByAliyun(final byte[] source, final Type type, final Handler.Callback callback)
        {
            String side = "back";
            if(type == Type.FACE)
            {
                side = "face";
            }
            JSONObject json = new JSONObject();
            try
            {
                json.put("side", side);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            String config = json.toString();
            
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "APPCODE " + appcode);
            Map<String, String> params = new HashMap<>();
            String base64;
            base64 = StringManager.base64Encore(source);
            JSONObject requestBody = new JSONObject();
            try
            {
                requestBody.put("image", base64);
                if(config.length() > 0)
                {
                    requestBody.put("configure", config);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            String jsonData = requestBody.toString();
            
            // The anonymous callback captures type and source, so the reply is parsed against the
            // same image bytes that were sent.
            http = new HttpManager(host, jsonData, "POST", timeout, new AsyncManager.WeakHandler(new AsyncManager.WeakCallback()
            {
                
                @Override
                public void onCallback(Message m)
                {
                    Message message = new Message();
                    message.what = m.what;
                    message.obj = ocrDataProcess(m, type, source);
                    Log.i(TAG, "onCallback: " + message);
                    callback.handleMessage(message);
                }
                
            }));
            http.setHeaders(headers);
            http.sendRequest();
        }
        
        /**
         * When what is not HTTP 200, success stays false and nothing else is set. Otherwise the
         * face or back fields are chosen by the side the service echoes inside config_str, not by
         * the requested type; config_str is a JSON string that is parsed a second time.
         */
        private Result ocrDataProcess(Message m, Type type, byte[] source)
        {
            Result result = new Result();
            result.success = false;
            Log.i(TAG, "ocrDataProcess: " + m);
            if(m.what != HttpURLConnection.HTTP_OK)
            {
                return result;
            }
            String idCardJson = m.obj.toString().trim();
            JsonManager js = new JsonManager(idCardJson);
            
            result.success = js.getBoolean("success");
            result.side = new JsonManager(js.getString("config_str")).getString("side");

            Log.i(TAG, "success: " + result.success);
            if(!result.success)
            {
                return result;
            }
            
            if("face".equals(result.side))
            {
                result.name = js.getString("/name");
                result.sex = js.getString("sex");
                result.birth = js.getString("birth");
                result.address = js.getString("address");
                result.num = js.getString("num");
                result.face = getFaceRect(js, source);
            }
            else
            {
                result.issue = js.getString("issue");
                result.start_date = js.getString("start_date");
                result.end_date = js.getString("end_date");
            }
            Log.i(TAG, "side: " + result.side);
            Log.i(TAG, "ocrDataProcess: " + result);
            return result;
        }
        
        /**
         * Crops with vertex 2 of face_rect_vertices as left/top and vertex 0 as right/bottom, so
         * vertices 0=(300,400) and 2=(100,150) give a 200x250 crop at (100,150). Returns JPEG
         * bytes at quality 70, or null when parsing or cropping throws, as when the rectangle
         * leaves the bitmap or has no positive size.
         */
        private byte[] getFaceRect(JsonManager js, byte[] source)
        {
            Bitmap sourceBitmap = ImageManager.getBitmap(source);
            int h = js.getInt("/face_rect/size/height") / 2;
            int w = js.getInt("/face_rect/size/width") / 2;
            Log.i(TAG, "face_rect w/h: " + w + "x" + h);
            String rect = js.getString("/face_rect_vertices");
            Rect faceRect = new Rect();
            byte[] faceBytes = null;
            Bitmap faceHeadBmp = null;
            try
            {
                JSONArray point = new JSONArray(rect);
                faceRect.left = point.getJSONObject(2).getInt("x");
                faceRect.top = point.getJSONObject(2).getInt("y");
                faceRect.right = point.getJSONObject(0).getInt("x");
                faceRect.bottom = point.getJSONObject(0).getInt("y");
                Log.i(TAG, "face_rect_vertices: " + faceRect);
                Log.e(TAG, "face_rect_vertices origin: " + sourceBitmap.getWidth() + "," + sourceBitmap.getHeight());

                faceHeadBmp = Bitmap.createBitmap(sourceBitmap, faceRect.left, faceRect.top, faceRect.right - faceRect.left,
                        faceRect.bottom - faceRect.top);
                Log.e(TAG, "face_rect_vertices head: " + faceHeadBmp.getWidth() + "," + faceHeadBmp.getHeight());

                faceBytes = ImageManager.getBytes(faceHeadBmp, Bitmap.CompressFormat.JPEG, 70);
                Log.e(TAG, "face_rect_vertices head: base64: " + faceBytes.length);
                faceHeadBmp.recycle();
            }
            catch(Exception e)
            {
                Log.e(TAG, "ocrCallback: " + e.getMessage());
                e.printStackTrace();
            }
            return faceBytes;
        }
        
        /**
         * success is always set, and side is set whenever the status is 200. name, sex, birth,
         * address, num and face are set only for the face side; issue, start_date and end_date
         * only for any other side. Unset fields stay null.
         */
        public static class Result
        {
            
            public boolean success;
            
            public String  nationality;
            public byte[]  face;
            public String  side;
            public String  name;
            public String  sex;
            public String  birth;
            public String  address;
            public String  num;
            public String  issue;
            public String  start_date;
            public String  end_date;
        }
    }
}
