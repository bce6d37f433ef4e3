package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 *  VIP开通套餐 数据模型
 * */
data class VipPackageRes(
        @Json(name = "pageSize")
        val pageSize: Int=20,
        @Json(name = "pageindex")
        val pageindex: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "rows")
        var rows: List<VipPackageBody>,
        @Json(name = "total")
        val total: Int
)
