/*
 * Carries one page of city entries plus paging counts, mapped to JSON keys by Moshi.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class CityListRes(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<CityBody>,
    @Json(name = "total") val total: Int
)
