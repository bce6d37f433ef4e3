/*
 * Holds one page of category results; Moshi reads each JSON key, including lowercase pageindex,
 * and rows stays reassignable.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class CategoryRep(
    @Json(name = "pageSize")  val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<Category>,
    @Json(name = "total") val total: Int
)
