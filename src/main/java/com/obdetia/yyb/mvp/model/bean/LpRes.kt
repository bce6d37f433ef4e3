/*
 * One page of LpInfo rows with paging counts, mapped by Moshi @Json names. The page-index key is
 * lowercase "pageindex", while the size key is "pageSize".
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

data class LpRes(
    @Json(name = "pageSize")
    val pageSize: Int = 20,
    @Json(name = "pageindex")
    val pageindex: Int,
    @Json(name = "pages")
    val pages: Int,
    @Json(name = "rows")
    var rows: List<LpInfo>,
    @Json(name = "total")
    val total: Int
)
