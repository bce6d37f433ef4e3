/*
 * Holds one page of FactoryProduct rows with its paging figures, which Moshi maps by the listed
 * Json names.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class FactoryProductDetailRes(
    @Json(name = "pageSize") val pageSize: Int,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<FactoryProduct>,
    @Json(name = "total") val total: Int
)
