/*
 * Request data for an article list, with ordering, page index 0, page size 20 and optional
 * filters.
 */
package com.obdetia.yyb.mvp.model.bean

class ArticalListDat {
    var orderby: String = ""
    var pageindex: Int = 0
    var pagesize: Int = 20
    var paramlist: ArticalListParamlist? = null
}
