/*
 * Holds one page of benefit results, with Moshi reading the JSON keys, including the lowercase
 * pageindex, into fields.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class BenefitRes(
    @Json(name = "pageSize")  val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<BenefitBody>,
    @Json(name = "total") val total: Int
)
