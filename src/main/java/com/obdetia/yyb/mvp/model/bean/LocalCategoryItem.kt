/*
 * A mutable record whose string fields start empty and are filled after construction.
 */
package com.obdetia.yyb.mvp.model.bean

/**
 * The generated equals, hashCode and copy use only id, because it is the only constructor
 * property.
 */
data class LocalCategoryItem(
    var id: Int) {
    var mateId: String = ""
    var mateName: String = ""
    var seqIndex: String = ""
    var platformId: String = ""
    var status: String = ""
    var itemId: String = ""
}
