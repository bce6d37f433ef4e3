package com.obdetia.yyb.mvp.model.bean

/**
 * 首页8菜单
 */
class HomeMenuDat(
        var orderby: String,
        /**
         * 第几页
         */
        var pageindex: Int,
        /**
         * 一页显示的条数
         */
        var pagesize: Int,
        var paramlist: HomeMenuParamlist
)
