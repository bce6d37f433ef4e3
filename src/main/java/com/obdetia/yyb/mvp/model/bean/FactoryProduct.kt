/*
 * Holds one product record: several prices (original, regular, VIP, integral), stock, freight and
 * order counts, and text fields, all read-only.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * Implements Serializable, so a whole instance can be written and read back through Java
 * serialization.
 */
data class FactoryProduct(
    val content: String,
    val createId: String,
    val createTime: String,
    val freight: Int,
    val id: Int,
    val integral: Int,
    val notice: String,
    val orderCount: Int,
    val originalPrice: Double,
    val payType: String,
    val pictureUrl: String,
    val price: Double,
    val vipPrice: Double,
    val productDesc: String,
    val productId: String,
    val productLabel: String,
    val seqIndex: Int,
    val specsId: String,
    val specsName: String,
    val status: Int,
    val stocks: Int,
    val integralPrice: Double
): Serializable
