/*
 * Describes a ViewPager whose page count is the size of list and whose tab titles are each entry's
 * itemName parsed as HTML; getItem reads from the fragments list held by the adapter.
 */
package com.obdetia.yyb.adapter

import android.text.Html

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem

/**
 * <p>描述：视频播放页面viewpager适配器<p>
 */
class VideoDetailPagerAdapter(private val list: MutableList<OrderCategoryItem>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        fragments.clear()
        for (item in list) {
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence? {
        return Html.fromHtml(list[position].itemName)
    }

    /**
     * POSITION_NONE makes every page be rebuilt when the data set changes.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
