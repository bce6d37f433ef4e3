/*
 * Carries the name filter and paging fields that WorkInfoRqs wraps.
 */
package com.obdetia.yyb.mvp.model.bean

/** 员工信息 请求数据模型
 * */
class WorkInfoDat(
        var paramlist: WorkInfoParamlist
) {
    var orderby = ""
    var pageindex = 1
    /**
     * Fetches up to 2000 rows on page 1.
     */
    var pagesize = 2000
}
