/*
 * Paged data query body where the caller supplies ordering, page, size and filter.
 */
package com.obdetia.yyb.mvp.model.bean

class DataDat(
    var orderby: String,
    var pageindex: Int,
    var pagesize: Int,
    var paramlist: DataParamlist
)
