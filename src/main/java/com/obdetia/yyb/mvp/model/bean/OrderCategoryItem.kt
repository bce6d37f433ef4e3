/*
 * Keeps an item id; code, name and article are set later, and equality compares only itemId.
 */
package com.obdetia.yyb.mvp.model.bean

data class OrderCategoryItem(
    var itemId: String
) {
    // 项目code
    var itemSeqIndex = ""
    // 项目名称
    var itemName = ""
    var articalBean: ArticalBean?=null
}
