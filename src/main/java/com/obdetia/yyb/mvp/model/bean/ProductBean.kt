/*
 * Product record that can go through Java serialization.
 */
package com.obdetia.yyb.mvp.model.bean

import java.io.Serializable

/**
 * Data-class equals, hashCode and copy use only id, because every other field is declared in the
 * body.
 */
data class ProductBean(
        val id: Int
):Serializable{
/**
 * Text fields in the body default to empty strings; status and index numbers default to -1.
 */
val agentId=""
 val agentName=""
 val agentStatus=-1
 val categoryId=""
 val categoryName=""
 val categoryStatus=-1
 val companyId=""
 val companyName=""
 val companyStatus=-1
 val createId=""
 val createTime=""
 val firstCategoryId=""
 val firstCategoryName=""
 val firstCategoryStatus=-1
 val icon=""
 val pictureUrl=""
 val productDetail=""
 val productId=""
 val productName=""
 val productNotice=""
 val productServices=""
 val remark=""
 val seqIndex=-1
 val showInHot=-1
 val status=-1
 val surgicalId=""
 val productLabel=""
 val productPrice=""
}
