/*
 * Static text helpers: MD5 hex digests, signatures over sorted and URL-encoded key=value maps,
 * timestamps, Android string resources looked up by name, JSON field reads, array joining and
 * Base64 encoding. The signature helpers chain sortAndJoint into MD5, so the same map, charset and
 * token always give the same uppercase digest.
 */
package com.velsalor.beapp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONObject;

public class StringManager
{
    
    /**
     * Hashes text in the platform default charset into 32 lowercase hex digits; each byte is
     * masked with 0xFF and padded to two digits, so 0x0A gives "0a" and -1 gives "ff". Returns an
     * empty string if MD5 is unavailable.
     */
    public static String md5(String text)
    {
        MessageDigest digest;
        TextUtils.isEmpty(text);
        try
        {
            digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            
            for(byte aMessageDigest : messageDigest)
            {
                String byteHex = Integer.toHexString(aMessageDigest & 0xFF);
                if(byteHex.length() == 1)
                {
                    hexString.append('0');
                }
                hexString.append(byteHex);
            }
            
            return hexString.toString();
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return "";
        }
        
    }
    
    /**
     * Keeps the first 16 of the 32 hex digits.
     */
    public static String shortMd5(String text)
    {
        return md5(text).length() > 16 ? md5(text).substring(0, 16) : md5(text);
    }
    
    public static String MD5(String text)
    {
        return md5(text).toUpperCase();
    }
    
    public static String shortMD5(String text)
    {
        return shortMd5(text).toUpperCase();
    }
    
    public static String sortAndSignature(Map<String, String> valueMap, String charset)
    {
        return MD5(sortAndJoint(valueMap, charset));
    }
    
    /**
     * The token is appended before hashing, so map {a=1} with token "k" hashes "a=1k".
     */
    public static String securitySignature(Map<String, String> valueMap, String charset, String token)
    {
        return MD5(sortAndJoint(valueMap, charset) + token);
    }
    
    public static boolean compareSignature(Map<String, String> valueMap, String charset, String signature, String token)
    {
        String sign = MD5(sortAndJoint(valueMap, charset) + token);
        
        // The incoming signature is upper-cased so lowercase hex matches, and
        // MessageDigest.isEqual compares the bytes without stopping at the first difference.
        return MessageDigest.isEqual(sign.getBytes(), signature.toUpperCase().getBytes());
    }
    
    public static boolean compareSignature(Map<String, String> valueMap, String charset, String signature)
    {
        return compareSignature(valueMap, charset, signature, "");
    }
    
    /**
     * Sorts keys in natural String order, skips empty-string values, URL-encodes only the values
     * and joins with "&"; {b="2", a="x y", c=""} in UTF-8 gives "a=x+y&b=2".
     */
    public static String sortAndJoint(Map<String, String> valueMap, String charset)
    {
        StringBuilder str = new StringBuilder();
        try
        {
            Set<String> keySet = valueMap.keySet();
            List<String> keyList = new ArrayList<String>(keySet);
            Collections.sort(keyList);
            
            for(int i = 0; i < keyList.size(); i++)
            {
                if(valueMap.get(keyList.get(i)).equals(""))
                {
                    continue;
                }
                
                str.append(keyList.get(i)).append("=").append(URLEncoder.encode(valueMap.get(keyList.get(i)), charset));
                str.append("&");
            }
            // Drops the trailing "&"; with no entries the builder stays empty.
            if(str.length() > 1)
            {
                str.deleteCharAt(str.length() - 1);
            }
        }
        catch(Exception e)
        {
            
        }
        return str.toString();
    }
    
    /**
     * Whole seconds since the Unix epoch, as decimal text.
     */
    public static String getTimestamp()
    {
        Long timestamp = System.currentTimeMillis() / 1000;
        return timestamp.toString();
    }
    
    /**
     * Formats the current time as yyyyMMddHHmmss in the given zone; TimeZone.getTimeZone falls
     * back to GMT for an unknown ID.
     */
    public static String getUTCTimeString(String timeZone)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date curDate = new Date();
        String str = simpleDateFormat.format(curDate);
        str = simpleDateFormat.format(new Date());
        return str;
    }
    
    public static String getString(Context context, String defType, String name)
    {
        return getString(context, defType, name, "");
    }
    
    public static String getString(Context context, String defType, String name, String def)
    {
        return getString(context, defType, name, def, new Object[0]);
    }
    
    /**
     * getIdentifier returns 0 for an unknown name, and the failing lookup is caught, so def is
     * returned; args, when given, fill the resource's format placeholders.
     */
    public static String getString(Context context, String defType, String name, String def, Object... args)
    {
        try
        {
            int resourceId = context.getResources().getIdentifier(name, defType, context.getPackageName());
            if(args == null || args.length == 0)
            {
                def = context.getResources().getString(resourceId);
            }
            else
            {
                def = context.getResources().getString(resourceId, args);
            }
        }
        catch(Exception e)
        {
            
        }
        return def;
    }
    
    public static String getJsonStringUpperCase(String json, String name)
    {
        return getJsonString(json, name).toUpperCase();
    }
    
    public static String getJsonStringLowerCase(String json, String name)
    {
        return getJsonString(json, name).toLowerCase();
    }
    
    /**
     * A parse failure returns an empty string.
     */
    public static String getJsonString(String json, String name)
    {
        String string = "";
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            JsonManager jsonManager = new JsonManager(jsonObject);
            string = jsonManager.getString(name);
        }
        catch(Exception e)
        {
            
        }
        return string;
    }
    
    public static String join(String[] array)
    {
        return join(array, "");
    }
    
    /**
     * Prefixes every item with the separator, then strips the first one, so {"a","b"} with ","
     * gives "a,b" and an empty array gives "".
     */
    public static String join(String[] array, String separator)
    {
        StringBuilder result = new StringBuilder();
        for(String item : array)
        {
            result.append(separator).append(item);
        }
        String results = result.toString();
        results = results.length() > 0 ? results.substring(separator.length()) : results;
        return results;
    }
    
    /**
     * Base64.DEFAULT pads with "=" and breaks long output into lines with newline characters.
     */
    public static String base64Encore(byte[] bytes)
    {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
