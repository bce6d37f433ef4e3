package com.obdetia.yyb.mvp.model.bean

/**
 * Filters for the product category list; empty or 0 means no filter.
 */
class CategoryParamlist {
    var status: Int = 0
    var parentId: String = ""
}
