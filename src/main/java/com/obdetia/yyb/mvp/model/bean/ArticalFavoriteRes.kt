/*
 * Paged favorite result with the same fields as ArticalDetailRes; pageSize defaults to 20, and
 * rows can be reassigned.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class ArticalFavoriteRes(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<DirBean>,
    @Json(name = "total") val total: Int
)
