/*
 * Moshi-mapped page of help rows with paging counts.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class HelpResponseBody(
        @Json(name = "pageSize") val pageSize: Int = 20,
        @Json(name = "pageindex") val pageindex: Int,
        @Json(name = "pages") val pages: Int,
        @Json(name = "rows") var rows: List<HelpBean>,
        @Json(name = "total") val total: Int
)
