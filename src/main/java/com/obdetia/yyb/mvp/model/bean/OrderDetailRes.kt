/*
 * Maps one page of order results from JSON through Moshi; the constructor defaults pageSize to 20,
 * and rows stays mutable.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class OrderDetailRes(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: MutableList<OrderBody>,
    @Json(name = "total") val total: Int
)
