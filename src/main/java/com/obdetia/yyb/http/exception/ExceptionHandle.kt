/*
 * Turns a failed request's throwable into a Chinese message for the user, after logging it at
 * debug level; the checks run in the order written.
 */
package com.obdetia.yyb.http.exception

import com.orhanobut.logger.Logger
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionHandle {

    /** The message shown to the user for a failed request. */
    fun handleException(e: Throwable): String {
        Logger.d("request failed: $e")
        // An HttpException shows its status code, so a 500 gives 服务器异常(500); any unmatched type
        // gets the generic text.
        return when (e) {
            is SocketTimeoutException -> "网络连接超时，请稍后重试"
            is ConnectException -> "网络连接失败，请检查网络"
            is UnknownHostException -> "网络不可用，请检查网络"
            is HttpException -> "服务器异常(${e.code()})，请稍后重试"
            is JsonDataException, is JsonEncodingException -> "数据解析错误"
            else -> "未知错误，请稍后重试"
        }
    }
}
