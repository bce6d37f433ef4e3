package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * 首页8菜单
 */
data class HomeMenuResponseBody(
        @Json(name = "pageSize") val pageSize: Int = 20,
        @Json(name = "pageindex") val pageindex: Int,
        @Json(name = "pages") val pages: Int,
        @Json(name = "rows") var rows: List<HomeMenu>,
        @Json(name = "total") val total: Int
) : Serializable
