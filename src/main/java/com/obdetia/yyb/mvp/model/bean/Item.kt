/*
 * Holds a fixed set of read-only values, such as amount, price, buy count and status, as one
 * record that can be serialized whole.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * Implementing Serializable allows Java serialization, and every property is a String, Int or
 * Double, which are all serializable.
 */
data class Item(
    val amount: Double,
    val buyCount: Double,
    val createTime: String,
    val customerId: String,
    val id: Int,
    val integral: Int,
    val orderId: String,
    val pict_url: String,
    val price: Double,
    val productName: String,
    val productUId: String,
    val remark: String,
    val seller_id: String,
    val specsId: String,
    val specsName: String,
    val status: Int,
    val vendorName: String
) : Serializable
