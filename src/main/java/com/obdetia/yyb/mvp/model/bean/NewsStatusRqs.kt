/*
 * Wraps a NewsStatusDat as the dat payload on top of BaseRqs.
 */
package com.obdetia.yyb.mvp.model.bean

/**
 * 更新新闻阅读状态
 */
class NewsStatusRqs(dat: NewsStatusDat) : BaseRqs() {

     var dat: NewsStatusDat
    init {
        this.dat = dat
    }
}
