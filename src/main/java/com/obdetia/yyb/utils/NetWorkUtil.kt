package com.obdetia.yyb.utils

import android.content.Context
import com.velsalor.beapp.NetworkManager

object NetWorkUtil {

    /** True when any network reports itself connected. */
    fun isNetworkConnected(context: Context): Boolean = NetworkManager.isInternetConnected(context)
}
