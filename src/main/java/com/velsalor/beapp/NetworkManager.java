/*
 * Static connectivity checks built on ConnectivityManager, each fetching the service afresh from
 * the given context. Two checks report whether any network is in the CONNECTED state, one as 1 or
 * 0 and one as a boolean; the boolean one uses the per-network API on Lollipop and later and the
 * older all-network list before that. getNetworkCapability names the transport of the active
 * network on Marshmallow and later.
 */
package com.velsalor.beapp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkManager {
    /**
     * Returns 1 as soon as any network reports CONNECTED, logging each state it checks; 0 when the
     * service is missing or none is connected.
     */
    public static int isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    Log.i("ContentValues", "isNetworkAvailable: " + "===状态===" + networkInfo[i].getState()
                            + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    public static String getNetworkConnect(Context context) {
        String strRtn = "";
        context = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Network activeNetwork = connectivityManager.getActiveNetwork();
            connectivityManager.getNetworkCapabilities(activeNetwork);
        }
        return strRtn;
    }


    /***
     * 判断手机是否能够连接互联网接口。
     *
     * @param context application context
     * @return 返回true表示能够联网 反之，不能联网
     */
    public static boolean isInternetConnected(Context context) {

        // A network counts when its reported state is CONNECTED; no request is made to test an
        // actual route to the internet.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            // Networks for which no NetworkInfo comes back are skipped.
            for (Network network : networks) {
                networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {
            if (connectivityManager != null) {
                NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (int i = 0; i < networkInfo.length; i++) {
                        // 判断当前网络状态是否为连接状态
                        if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Later checks overwrite earlier ones, so a network with both Wi-Fi and cellular transports
     * reports "WIFI". With no active network the capabilities are null, the exception is swallowed
     * and "" is returned; below Marshmallow the result is always "".
     */
    public static String getNetworkCapability(Context context){
        String strRtn = "";
        context = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            try {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        strRtn = "ETHERNET";
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        strRtn = "CELLULAR";
                    }
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        strRtn = "WIFI";
                    }
            } catch (Exception e) {
            }
        }
        return strRtn;
    }
}
