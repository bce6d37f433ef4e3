/*
 * Holds one page of FactoryProduct rows with paging counts, mapped through Moshi.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * rows is a var MutableList, so it can be reassigned or changed after parsing.
 */
data class IntegralCheckRes (
    @Json(name = "pageSize")
    val pageSize: Int,
    @Json(name = "pageindex")
    val pageindex: Int,
    @Json(name = "pages")
    val pages: Int,
    @Json(name = "rows")
    var rows: MutableList<FactoryProduct>,
    @Json(name = "total")
    val total: Int
)
