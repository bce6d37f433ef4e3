/*
 * Holds one page of IntegralRecordBean rows plus paging counts, read through Moshi.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * pageSize falls back to 20 when the constructor is called without it.
 */
data class IntegralRecordRes (
    @Json(name = "pageSize")
    val pageSize: Int = 20,
    @Json(name = "pageindex")
    val pageindex: Int,
    @Json(name = "pages")
    val pages: Int,
    @Json(name = "rows")
    var rows: MutableList<IntegralRecordBean>,
    @Json(name = "total")
    val total: Int
)
