/*
 * Moshi decodes one page of list results into this, matching each JSON key by its @Json name.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * Only pageSize has a default, 20; rows is mutable, so it can be replaced after decoding.
 */
data class LpTotalStatusRes(
        @Json(name = "pageSize")
        val pageSize: Int = 20,
        @Json(name = "pageindex")
        val pageindex: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "rows")
        var rows: List<LpTotalStatusBean>,
        @Json(name = "total")
        val total: Int
)
