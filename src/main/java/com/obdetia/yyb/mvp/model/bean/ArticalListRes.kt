/*
 * Holds one page of ArticalBean rows plus paging counts, read from JSON through Moshi's annotated
 * key names.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class ArticalListRes(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<ArticalBean>,
    @Json(name = "total") val total: Int
)
