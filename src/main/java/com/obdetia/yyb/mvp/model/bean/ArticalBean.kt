/*
 * Immutable article record whose constructor needs every field, since none has a default; being
 * Serializable, it can go wherever Java serialization is used.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

data class ArticalBean(
    val articleContent: String,
    val articleDesc: String,
    val articleId: String,
    val articleName: String,
    val articleType: Int,
    val author: String,
    val categoryId: String,
    val categoryName: String,
    val categoryStatus: Int,
    val coverUrl: String,
    val createId: String,
    val createTime: String,
    val favorCount: Int,
    val id: Int,
    val kind: Int,
    val remark: String,
    val seqIndex: Int,
    val showInHome: Int,
    val source: String,
    val status: Int,
    val visitCount: Int,
    val fileUrl : String
): Serializable
