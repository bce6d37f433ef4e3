/*
 * Category item: only id takes part in the data-class equals, hashCode and copy.
 */
package com.obdetia.yyb.mvp.model.bean

data class FactoryCategoryItem(
    val id: Int
){
    var itemId:String=""
    var itemName:String=""
    var itemSeqIndex:String=""
}
