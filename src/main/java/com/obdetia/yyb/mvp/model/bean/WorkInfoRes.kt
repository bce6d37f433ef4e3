package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/** 员工信息数据模型
 * */
data class WorkInfoRes(
        @Json(name = "pageSize")
        val pageSize: Int=20,
        @Json(name = "pageindex")
        val pageindex: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "rows")
        var rows: List<WorkInfo>,
        @Json(name = "total")
        val total: Int)
