/*
 * Carries the paging, ordering and filter parameters of a version query.
 */
package com.obdetia.yyb.mvp.model.bean

/**
 *  RequestBody - dat
 *
 */

class VersionDat(var paramlist: VersionParamlist) {
    var orderby: String = ""
    var pageindex: Int = 1
    var pagesize: Int = 1
}
