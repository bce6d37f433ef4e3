/*
 * Pages a product query: filters sit in paramlist, with page 1 and 20 rows by default.
 */
package com.obdetia.yyb.mvp.model.bean

class ProductDat(var paramlist: ProductParamlist) {
    var orderby: String = ""

    var pageindex: Int = 1

    var pagesize: Int = 20
}
