/*
 * Category query payload: a CategoryParamlist filter plus paging defaults of page 1 and size 20.
 */
package com.obdetia.yyb.mvp.model.bean

class CategoryDat (
         var paramlist: CategoryParamlist,
                   ) {
    var pageindex: Int = 1
    var pagesize: Int = 20
    var orderby: String= ""
}
