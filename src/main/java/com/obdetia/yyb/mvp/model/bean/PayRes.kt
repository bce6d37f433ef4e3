/*
 * Holds payment fields returned by the server, each defaulting to an empty string.
 */
package com.obdetia.yyb.mvp.model.bean

data class PayRes(
        val appid: String = "") {
    val noncestr: String = ""
    /**
     * Backticks are needed because package is a Kotlin keyword.
     */
    val `package`: String = ""
    val partnerid: String = ""
    val prepayid: String = ""
    val sign: String = ""
    val timestamp: String = ""
    val alipay:String = ""
}
