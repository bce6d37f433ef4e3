/*
 * Holds one page of BannerRow items plus paging counts; unlike ArticalListRes, pageSize has no
 * default.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class Banner(
    @Json(name = "pageSize") val pageSize: Int,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<BannerRow>,
    @Json(name = "total") val total: Int
)
