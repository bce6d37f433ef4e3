package com.obdetia.yyb.mvp.model.bean

/**
 * 用户信息
 */
data class UserInfo(
        val agentNVQ: String,
        val clientId: String,
        val createId: String,
        val createTime: String,
        val headimgurl: String,
        val hospitalId: String,
        val id: String,
        val idCardNo: String,
        val kind: Int,
        val mobile: String,
        val operId: String,
        val operName: String,
        val parentId: String,
        val remark: String,
        val role: Int,
        val status: Int,
        val token: String,
        val tokenTime: String
)
