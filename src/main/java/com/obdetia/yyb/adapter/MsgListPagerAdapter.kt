/*
 * Supplies ViewPager pages, one MsgListFragment per OrderCategoryItem, built once in init from
 * each itemId in list order, so fragment i belongs to list[i]. Titles parse itemName as HTML, and
 * a null FragmentManager throws at construction through the !! check.
 */
package com.obdetia.yyb.adapter

import android.text.Html

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.ui.fragment.MsgListFragment

/**
 * <p>描述：消息页面viewpager适配器<p>
 */
class MsgListPagerAdapter(private val list: MutableList<OrderCategoryItem>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        fragments.clear()
        for (item in list) {
            fragments.add(MsgListFragment.getInstance(item.itemId))
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence? {
        return Html.fromHtml(list[position].itemName)
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
