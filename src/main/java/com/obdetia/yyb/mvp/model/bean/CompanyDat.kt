/*
 * Paged company query body; ordering defaults to empty, page to 1 and page size to 20.
 */
package com.obdetia.yyb.mvp.model.bean

class CompanyDat(var paramlist: CompanyParamlist) {
    var orderby: String = ""
    var pageindex: Int = 1
    var pagesize: Int = 20
}
