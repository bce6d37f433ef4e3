/*
 * Wraps an org.json JSONObject and reads values by slash- or dot-separated paths, returning
 * defaults instead of throwing. Every getter goes through addressing, which walks nested objects
 * to the parent of the last segment and hands back that parent and the final key. A path beginning
 * with "/" is absolute and leaves the cursor at the parent it reached; any other path is resolved
 * under the current cursor and leaves it unchanged. Map and Bundle input is first turned into JSON
 * text, with every value stored as a string.
 */
package com.velsalor.beapp;

import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class JsonManager {
    /**
     * Root object; an empty object when parsing the constructor's text fails.
     */
    private JSONObject joRoot;
    /**
     * Base for relative paths, in the form "/" or "//a/b" that addressing builds;
     * setCursor(String) expects that same form.
     */
    private String cursor;

    /**
     * 根据JSONObject构建
     */
    public JsonManager(JSONObject jo) {
        joRoot = jo;
        cursor = "/";
    }

    /**
     * 根据Map构建
     */
    public JsonManager(Map<String, Object> datas) {
        _init(fromMap(datas));
    }

    /**
     * 根据Bundle构建
     */
    public JsonManager(Bundle bundle) {
        _init(fromBundle(bundle));
    }

    /**
     * 根据JSON字符串构建
     */
    public JsonManager(String data) {
        _init(data);
    }

    private void _init(String data) {
        try {
            joRoot = new JSONObject(data);
            cursor = "/";
        } catch (Exception e) {
            joRoot = new JSONObject();
        }
    }

    @Override
    public String toString() {
        return joRoot.toString();
    }

    /**
     * 把Map转为JSON字符串
     */
    public static String fromMap(Map<String, Object> datas) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : datas.entrySet()) {
            sb.append(",\n")
                    .append(JSONObject.quote(entry.getKey()))
                    .append(":")
                    .append(JSONObject.quote(String.valueOf(entry.getValue())));
        }
        String txt = sb.toString();
        if (txt.length() > 0) txt = txt.substring(1);
        txt = "{" + txt + "}";
        return txt;
    }

    /**
     * 把Bundle转为JSON字符串
     */
    public static String fromBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(",\n")
                    .append(JSONObject.quote(key))
                    .append(":")
                    .append(JSONObject.quote(String.valueOf(bundle.get(key))));
        }
        String txt = sb.toString();
        if (txt.length() > 0) txt = txt.substring(1);
        txt = "{" + txt + "}";
        return txt;
    }

    /**
     * 取当前游标
     */
    public String getCursor() {
        return cursor;
    }

    /**
     * 重置当前游标
     */
    public void setCursor() {
        cursor = "/";
    }

    /**
     * 改变当前游标
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * 寻址
     */
    private AddressingResult addressing(String path) {
        AddressingResult ar = new AddressingResult();
        if (path.length() == 0) return ar;
        ar.json = joRoot;

        path = "/" + path;
        String from = null;
        if (!"//".equals(path.substring(0, 2))) {
            // A relative path is read from the cursor and leaves it where it was.
            from = cursor;
            path = cursor + path;
        }
        path = path.substring(2);
        // An absolute path moves the cursor to the addressed item's parent, rebuilt from the root
        // below.
        cursor = "/";
        try {
            // The character class also splits on "|", so "|" separates segments just like "." and
            // "/".
            String[] dirs = path.split("[\\.|\\/]");
            for (int i = 0; i < dirs.length - 1; i++) {
                ar.json = ar.json.getJSONObject(dirs[i]);
                cursor = cursor + "/" + dirs[i];
            }
            ar.name = dirs[dirs.length - 1];
        } catch (Exception e) {
            // A missing object anywhere on the path gives an empty object; an absolute path also
            // resets the cursor.
            ar.json = new JSONObject();
            cursor = "/";
        }
        if (from != null) cursor = from;

        return ar;
    }

    /**
     * 根据路径取字符串
     */
    public String getString(String path) {
        AddressingResult ar = addressing(path);
        String rst = "";
        try {
            rst = ar.json.getString(ar.name);
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 根据路径取数字<int>
     */
    public int getInt(String path) {
        AddressingResult ar = addressing(path);
        int rst = 0;
        try {
            rst = ar.json.getInt(ar.name);
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 根据路径取数字<long>
     */
    public long getLong(String path) {
        AddressingResult ar = addressing(path);
        long rst = 0;
        try {
            rst = ar.json.getLong(ar.name);
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 根据路径取布尔值
     */
    public boolean getBoolean(String path) {
        AddressingResult ar = addressing(path);
        boolean rst = false;
        try {
            rst = ar.json.getBoolean(ar.name);
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 根据路径取日期
     */
    public Date getDate(String path) {
        AddressingResult ar = addressing(path);
        Date date = null;
        try {
            String strDate = ar.json.getString(ar.name);
            Log.i("getDate", "getDate: " + strDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            date = sdf.parse(strDate);
            Log.i("getDate", "getDate parse: " + date);
        } catch (Exception e) {
            Log.e("getDate", "err: " + e.getMessage());
        }
        return date;
    }

    /**
     * 根据路径取JsonManager
     */
    public JsonManager getJSON(String path) {
        AddressingResult ar = addressing(path);
        JsonManager json = null;
        try {
            String jsonString = ar.json.getString(ar.name);
            json = new JsonManager(jsonString);
        } catch (Exception e) {
            json = new JsonManager("");
        }
        return json;
    }

    /**
     * Same as getJSON but returns the raw JSONObject, empty on failure.
     */
    public JSONObject getJSONObject(String path) {
        AddressingResult ar = addressing(path);
        JSONObject json = null;
        try {
            String jsonString = ar.json.getString(ar.name);
            json = new JSONObject(jsonString);
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * 寻址结果类
     *
     * @see JsonManager
     */
    public class AddressingResult {
        public JSONObject json;
        public String name;
    }

}
