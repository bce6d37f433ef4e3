/*
 * Generic form of the paged JSON shape that ArticalListRes and Banner repeat, with rows typed as
 * T.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class BaseListResponseBody<T>(
    @Json(name = "pageSize") val pageSize: Int = 20,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: List<T>,
    @Json(name = "total") val total: Int
)
