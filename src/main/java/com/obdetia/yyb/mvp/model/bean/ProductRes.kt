/*
 * Moshi maps one page of ProductBean rows; the @Json names are the JSON keys, and pageSize
 * defaults to 20.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class ProductRes(
        @Json(name = "pageSize") val pageSize: Int=20,
        @Json(name = "pageindex") val pageindex: Int,
        @Json(name = "pages") val pages: Int,
        @Json(name = "rows") var rows: List<ProductBean>,
        @Json(name = "total") val total: Int
)
