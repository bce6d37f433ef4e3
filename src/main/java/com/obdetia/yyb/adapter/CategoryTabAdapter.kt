/*
 * Supplies a vertical tab layout with one tab per Category, titled with categoryName. Every
 * position gets the same icon, no badge and the same background value.
 */
package com.obdetia.yyb.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.obdetia.yyb.R
import com.obdetia.yyb.mvp.model.bean.Category

import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView

class CategoryTabAdapter(context: Context?, list: List<Category>) : TabAdapter {
    /**
     * The non-null assertion makes construction with a null context throw at once, rather than
     * later when getTitle resolves colours.
     */
    private var context: Context = context!!
    private var list: MutableList<Category> = ArrayList()

    init {
        // The cast keeps the caller's own list instance, not a copy, so getCount and getTitle
        // reflect any later changes the caller makes to that list.
        this.list = list as MutableList<Category>
    }

    override fun getIcon(position: Int): ITabView.TabIcon {
        return ITabView.TabIcon.Builder().setIcon(R.mipmap.ic_title_left, 0).build()
    }

    override fun getBadge(position: Int): ITabView.TabBadge? {
        return null
    }

    override fun getBackground(position: Int): Int {
        return -1
    }

    override fun getTitle(position: Int): ITabView.TabTitle {

        return ITabView.TabTitle.Builder()
                .setContent(list[position].categoryName)
                .setTextColor(ContextCompat.getColor(context,R.color.colorPrimary), ContextCompat.getColor(context,R.color.Grey500))
                .build()
    }

    override fun getCount(): Int {
        return list.size
    }

}
