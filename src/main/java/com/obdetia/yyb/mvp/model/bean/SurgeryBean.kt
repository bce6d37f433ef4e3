/*
 * One list entry that Java serialization can write; only lookStatus and dataId are var, so only
 * they can change after construction.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

data class SurgeryBean(
    val content: String,
    val createTime: String,
    val id: Int,
    val kind: Int,
    val pictureUrl: String,
    val status: Int,
    var lookStatus: Int,
    var dataId: String,
    val title: String,
    val messageId: String
): Serializable
