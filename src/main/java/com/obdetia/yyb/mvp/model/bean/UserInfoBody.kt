/*
 * Describes one page of user records as Moshi reads it from JSON.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * Only rows can be reassigned; pageSize defaults to 20 when omitted.
 */
data class UserInfoBody(
        @Json(name = "pageSize")
        val pageSize: Int = 20,
        @Json(name = "pageindex")
        val pageindex: Int,
        @Json(name = "pages")
        val pages: Int,
        @Json(name = "rows")
        var rows: MutableList<UserInfo>,
        @Json(name = "total")
        val total: Int
)
