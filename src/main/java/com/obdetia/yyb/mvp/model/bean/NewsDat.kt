/*
 * Paging and ordering settings plus NewsParamlist filters, all copied from the constructor into
 * mutable fields.
 */
package com.obdetia.yyb.mvp.model.bean

class NewsDat(orderby: String, pageindex: Int, pagesize: Int, paramlist: NewsParamlist) {
    var orderby: String
    var pageindex: Int
    var pagesize: Int
    var paramlist: NewsParamlist

    /**
     * The properties have no initializers, so each must be assigned here.
     */
    init {
        this.orderby = orderby
        this.pageindex = pageindex
        this.pagesize = pagesize
        this.paramlist = paramlist
    }
}
