package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 *  视频列表
 *
 */

data class VideoListRes(
        @Json(name = "pageSize") val pageSize: Int,
        @Json(name = "pageindex") val pageindex: Int,
        @Json(name = "pages") val pages: Int,
        @Json(name = "rows") var rows: MutableList<VideoBody>,
        @Json(name = "total") val total: Int
)
