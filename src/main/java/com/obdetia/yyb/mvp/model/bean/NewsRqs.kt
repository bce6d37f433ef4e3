/*
 * Wraps a NewsDat as the dat payload on top of BaseRqs.
 */
package com.obdetia.yyb.mvp.model.bean

/**
 * 搜索资讯列表
 */
class NewsRqs(dat: NewsDat) : BaseRqs() {

    var dat: NewsDat
    init {
        this.dat = dat
    }
}
