/*
 * Supplies ViewPager pages, one PolicyListFragment per OrderCategoryItem, created once in init
 * from its itemId so that fragment i matches list[i]; getItem hands back that prebuilt instance.
 * Tab titles render itemName as HTML, and the constructor requires a non-null FragmentManager.
 */
package com.obdetia.yyb.adapter

import android.text.Html

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.ui.fragment.PolicyListFragment

/**
 * <p>描述：保单列表页面viewpager适配器<p>
 */
class PolicyListPagerAdapter(private val list: MutableList<OrderCategoryItem>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        fragments.clear()
        for (item in list) {
            fragments.add(PolicyListFragment.getInstance(item.itemId))
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence? {
        return Html.fromHtml(list[position].itemName)
    }

    /**
     * Reporting POSITION_NONE forces every page to be recreated on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
