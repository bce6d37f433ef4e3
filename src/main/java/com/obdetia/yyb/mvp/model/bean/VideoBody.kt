package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 *   视频列表实体
 *
 */

data class VideoBody(
        val addressType: Int,
        val city: String,
        val createTime: String,
        val customerId: String) : Serializable
