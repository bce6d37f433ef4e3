package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 *  VIP开通套餐 数据模型
 * */
data class VipPackageBody(
        val addMonth: Int,
        val createId: String,
        val createTime: String,
        val id: Int,
        val kind: Int,
        val originalPrice: Double,
        val productDesc: String,
        val productId: String,
        val productName: String,
        val productPrice: Double,
        val remark: String,
        val seqIndex: Int,
        val status: Int
) : Serializable
