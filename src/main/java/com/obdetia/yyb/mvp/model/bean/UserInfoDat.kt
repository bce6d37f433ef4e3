/*
 * Carries user query parameters plus paging, starting at page 1 with 20 rows.
 */
package com.obdetia.yyb.mvp.model.bean

class UserInfoDat(var paramlist: UserInfoParamlist) {
    var orderby: String = ""
    var pageindex: Int = 1
    var pagesize: Int = 20
}
