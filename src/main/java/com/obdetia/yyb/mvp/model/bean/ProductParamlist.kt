/*
 * Holds product filters by category, product and hospital, each defaulting to an empty string.
 */
package com.obdetia.yyb.mvp.model.bean

class ProductParamlist {
    var firstCategoryId: String = ""

    var categoryId: String = ""

    var productId: String = ""
    var hospitalId: String = ""
}
