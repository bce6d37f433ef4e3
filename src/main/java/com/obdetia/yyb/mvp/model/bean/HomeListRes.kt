/*
 * Home list response as a plain ArrayList of HomeListBean groups.
 */
package com.obdetia.yyb.mvp.model.bean

import java.util.ArrayList

/**
 * 首页列表
 */
class HomeListRes : ArrayList<HomeListBean>() {
    /**
     * Only delegates to ArrayList.
     */
    override val size: Int get() = super.size

    override fun removeAt(index: Int): HomeListBean {
        return super.removeAt(index)
    }
}
