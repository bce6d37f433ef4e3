/*
 * Paging wrapper around the operator parameters, defaulting to page 1, size 20 and empty ordering.
 */
package com.obdetia.yyb.mvp.model.bean

class MsgCountDat(paramlist: MsgCountParamlist) {
    //分页页码
    var pageindex: Int = 1

    //分页大小
    var pagesize: Int = 20

    //排序降序
    var orderby: String = ""

    //参数
    var paramlist: MsgCountParamlist = paramlist

}
