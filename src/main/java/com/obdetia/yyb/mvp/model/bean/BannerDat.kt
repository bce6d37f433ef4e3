/*
 * Paging and ordering input for a banner request, carried as BannerRqs.dat.
 */
package com.obdetia.yyb.mvp.model.bean

class BannerDat(
    var orderby: String,
    var pageindex: Int,
    var pagesize: Int,
    var paramlist: BannerParamlist
)
