/*
 * Paged result of DirBean rows, with each property bound to its JSON key by Moshi; only pageSize
 * has a default (20), and rows can be reassigned.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class ArticalDetailRes(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<DirBean>,
    @Json(name = "total") val total: Int
)
