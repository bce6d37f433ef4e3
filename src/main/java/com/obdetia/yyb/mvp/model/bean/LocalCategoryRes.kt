/*
 * A page of LocalCategoryItem rows with paging counts, mapped by Moshi.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * The Json names match the property names, including lowercase pageindex; rows is a var, so the
 * whole list can be replaced.
 */
data class LocalCategoryRes(
    @Json(name = "pageSize") val pageSize: Int,
    @Json(name = "pageindex") val pageindex: Int,
    @Json(name = "pages") val pages: Int,
    @Json(name = "rows") var rows: MutableList<LocalCategoryItem>,
    @Json(name = "total") val total: Int
)
