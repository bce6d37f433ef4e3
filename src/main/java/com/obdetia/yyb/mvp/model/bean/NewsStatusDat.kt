/*
 * Paging and ordering settings plus NewsStatusParamlist IDs, in the same shape as NewsDat.
 */
package com.obdetia.yyb.mvp.model.bean

class NewsStatusDat(orderby: String, pageindex: Int, pagesize: Int, paramlist: NewsStatusParamlist) {
    var orderby: String
    var pageindex: Int
    var pagesize: Int
    var paramlist: NewsStatusParamlist

    /**
     * Copies every constructor argument into its property; none has a default.
     */
    init {
        this.orderby = orderby
        this.pageindex = pageindex
        this.pagesize = pagesize
        this.paramlist = paramlist
    }
}
