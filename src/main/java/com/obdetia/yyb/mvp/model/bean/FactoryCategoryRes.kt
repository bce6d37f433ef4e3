/*
 * Paged category list mapped by Moshi, with paging counts around the rows list.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * Moshi key matching is case-sensitive, so "pageSize" and "pageindex" must match the JSON exactly.
 */
data class FactoryCategoryRes(
    @Json(name = "pageSize") val pageSize: Int,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<FactoryCategoryItem>,
    @Json(name = "total") val total: Int
)
