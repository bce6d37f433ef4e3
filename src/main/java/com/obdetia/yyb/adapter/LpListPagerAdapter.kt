/*
 * Pages one LpListFragment per OrderCategoryItem. The fragments are built in init, in list order,
 * from each itemId, and each page is titled with itemName parsed as HTML.
 */
package com.obdetia.yyb.adapter

import android.text.Html

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.ui.fragment.LpListFragment

class LpListPagerAdapter(private val list: List<OrderCategoryItem>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments = mutableListOf<Fragment>()

    init {
        fragments.clear()
        list.forEach {
            fragments.add(LpListFragment.getInstance(it.itemId))
        }
    }

    /**
     * Hands back the instance created at construction, so positions are only valid for the list as
     * it stood when the adapter was built.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return Html.fromHtml(list[position].itemName)
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged tear down and re-add all
     * pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
