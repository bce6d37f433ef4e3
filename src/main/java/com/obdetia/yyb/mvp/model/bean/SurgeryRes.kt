/*
 * Paged reply holding SurgeryBean rows; the @Json names fix the Moshi keys, and pageSize defaults
 * to 20 when built in Kotlin.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class SurgeryRes(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<SurgeryBean>,
    @Json(name = "total") val total: Int
)
