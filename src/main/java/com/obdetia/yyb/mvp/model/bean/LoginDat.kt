/*
 * Wraps a LoginParamlist with paging fields that default to page 1 and size 20.
 */
package com.obdetia.yyb.mvp.model.bean

class LoginDat(
    var paramlist: LoginParamlist) {
    var orderby: String = ""
    var pageindex: Int = 1
    var pagesize: Int = 20
}
