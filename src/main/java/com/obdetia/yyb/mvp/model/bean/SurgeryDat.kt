/*
 * Paging request body holding the sort key, page index, page size and SurgeryParamlist filters.
 */
package com.obdetia.yyb.mvp.model.bean

class SurgeryDat(
    var orderby: String,
    var pageindex: Int,
    var pagesize: Int,
    var paramlist: SurgeryParamlist
)
