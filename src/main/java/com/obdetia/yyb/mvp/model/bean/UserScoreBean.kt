/*
 * Maps one JSON score record through Moshi into typed fields such as coin count, reason and owning
 * user.
 */
package com.obdetia.yyb.mvp.model.bean

import com.squareup.moshi.Json

/**
 * The date field is a Long, kept as a raw number.
 */
data class UserScoreBean(
        @Json(name = "coinCount")
        val coinCount: Int,
        @Json(name = "date")
        val date: Long,
        @Json(name = "desc")
        val desc: String,
        @Json(name = "id")
        val id: Int,
        @Json(name = "reason")
        val reason: String,
        @Json(name = "type")
        val type: Int,
        @Json(name = "userId")
        val userId: Int,
        @Json(name = "userName")
        val userName: String
)
