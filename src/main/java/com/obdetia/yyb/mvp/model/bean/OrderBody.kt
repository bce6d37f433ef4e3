/*
 * Holds one order's amounts, payment, shipping, receiver, vendor and points fields, plus its item
 * list, as a single serializable value object.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * Every property except status is read-only, so status is the only value callers can change on an
 * existing instance; any other change needs copy().
 */
data class OrderBody(
    val amount: Double,
    val city: String,
    val customerId: String,
    val customerName: String,
    val district: String,
    val email: String,
    val express: String,
    val expressCode: String,
    val freight: Double,
    val id: Int,
    val idCard: String,
    val idCardUrl: String,
    val integral: Int,
    val integralState: Int,
    val items: List<Item>,
    val orderId: String,
    val orderSource: Int,
    val orderTime: String,
    val orderType: Int,
    val payId: String,
    val payTime: String,
    val payType: Int,
    val postCode: String,
    val province: String,
    val receiverName: String,
    val receiverPhone: String,
    val remark: String,
    var status: Int,
    val street: String,
    val vendorId: String,
    val vendorName: String
):Serializable
