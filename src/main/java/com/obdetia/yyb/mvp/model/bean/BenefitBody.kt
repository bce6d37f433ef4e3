/*
 * Immutable record for one benefit entry, tying an equity to a product; BenefitRes carries a page
 * of these.
 */
package com.obdetia.yyb.mvp.model.bean

data class BenefitBody(
    val createId: String,
    val createTime: String,
    val equityId: String,
    val equityName: String,
    val icon: String,
    val id: Int,
    val productDesc: String,
    val productId: String,
    val productName: String,
    val remark: String,
    val seqIndex: Int,
    val status: Int
)
