/*
 * One banner entry within Banner.rows, read by Moshi with each property bound to the identically
 * named JSON key, none defaulted.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class BannerRow(
    @Json(name = "dataType") val dataType: String,
    @Json(name = "id") val id: Int,
    @Json(name = "kind") val kind: Int,
    @Json(name = "pictureUrl") val pictureUrl: String,
    @Json(name = "position") val position: Int,
    @Json(name = "seqIndex") val seqIndex: Int,
    @Json(name = "status") val status: Int,
    @Json(name = "title") val title: String
)
