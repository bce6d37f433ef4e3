/*
 * Paging wrapper around LpParamlist filters, starting at page 1 with 20 rows.
 */
package com.obdetia.yyb.mvp.model.bean

class LpDat(var paramlist: LpParamlist){
    var orderby = ""
    var pageindex = 1
    var pagesize = 20
}
