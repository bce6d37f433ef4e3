/*
 * Holds one help or message entry; lookStatus and dataId are var, so they can change after the
 * entry is built.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

data class HelpBean(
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
