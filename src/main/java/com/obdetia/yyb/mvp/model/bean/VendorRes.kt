/*
 * Describes one page of vendors decoded by Moshi, with paging counters.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * pageSize defaults to 20 when omitted, and rows is var so the list can be replaced later.
 */
data class VendorRes (
        @Json(name = "pageSize")
        val pageSize: Int = 20,
        @Json(name = "pageindex")
        val pageindex: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "rows")
        var rows: List<VendorBody>,
        @Json(name = "total")
        val total: Int
)
