package com.obdetia.yyb.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.ext.showToast
import com.velsalor.beapp.StringManager

object CommonUtil {

    /** A full address for an image or file path: absolute URLs stay, relative ones go under IMG_BASE_URL. */
    fun getImageUrl(url: String?): String = when {
        url.isNullOrEmpty() -> ""
        url.startsWith("http") -> url
        else -> Constant.IMG_BASE_URL + url.removePrefix("/")
    }

    /** Lower-case hex MD5, as the login sends the password. */
    fun encodeMD5(str: String): String = StringManager.md5(str)

    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    fun openBrowser(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
        } catch (e: ActivityNotFoundException) {
            showToast(context, "当前手机未安装浏览器")
        }
    }
}
