/*
 * Describes one integral change record, with the balance before and after alongside the changed
 * amount.
 */
package com.obdetia.yyb.mvp.model.bean

data class IntegralRecordBean (
    val afterIntegral: Double,
    val beforeIntegral: Double,
    val changeType: Int,
    val channel: Int,
    val createTime: String,
    val customerId: String,
    val dhOrderId: String,
    val id: Int,
    val integral: Double,
    val kind: Int,
    val orderId: String,
    val remark: String,
    val status: String
)
