/*
 * Holds paging counters but no rows, using the same @Json keys as SurgeryRes; pageSize defaults to
 * 20.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class UpdateInvitecodeBody(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "total") val total: Int
)
