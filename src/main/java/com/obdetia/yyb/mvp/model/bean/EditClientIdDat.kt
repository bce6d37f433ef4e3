/*
 * Paging request payload wrapping an EditClientIdParamlist, with pageindex and pagesize starting
 * at 1.
 */
package com.obdetia.yyb.mvp.model.bean

class EditClientIdDat(
    var paramlist: EditClientIdParamlist
) {
    var orderby: String = ""
    var pageindex: Int = 1
    var pagesize: Int = 1
}
