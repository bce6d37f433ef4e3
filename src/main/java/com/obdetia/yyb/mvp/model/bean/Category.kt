/*
 * Immutable record for one category entry, as listed in the rows of a CategoryRep page.
 */
package com.obdetia.yyb.mvp.model.bean

data class Category(
    val categoryId: String,
    val categoryName: String,
    val createId: String,
    val createTime: String,
    val icon: String,
    val id: Int,
    val parentId: String,
    val remark: String,
    val seqIndex: Int,
    val status: Int
)
