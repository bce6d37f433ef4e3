/*
 * Holds one vendor record as an immutable data class covering location, contact, category, status
 * and display fields; VendorRes carries a page of these in its rows list.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * All 31 properties are non-null and have no defaults, so every value must be supplied at
 * construction; equals and hashCode compare them all, and Serializable lets instances pass through
 * Java serialization.
 */
data class VendorBody(
        val address: String,
        val backAccount: String,
        val backName: String,
        val business: String,
        val cateStatus: Int,
        val categoryId: String,
        val city: String,
        val content: String,
        val detailId: Int,
        val distance: String,
        val district: String,
        val freight: Int,
        val headimgurl: String,
        val id: Int,
        val isSelf: Int,
        val kind: Int,
        val labelStr: String,
        val latitude: Double,
        val linkMan: String,
        val linkTel: String,
        val logoUrl: String,
        val longitude: Double,
        val mateId: String,
        val mateName: String,
        val motto: String,
        val pictureUrl: String,
        val province: String,
        val status: Int,
        val vendorId: String,
        val vendorName: String,
        val businessTime: String
) : Serializable
