/*
 * Pages one DataListFragment per HomeMenu. All of them are created in init, in list order, from
 * each categoryId, and each page is titled with its categoryName parsed as HTML.
 */
package com.obdetia.yyb.adapter

import android.text.Html

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.ui.fragment.DataListFragment

class DataListPagerAdapter(private val list: List<HomeMenu>,fm : FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments = mutableListOf<Fragment>()

    init {
        fragments.clear()
        list.forEach {
            fragments.add(DataListFragment.getInstance(it.categoryId))
        }
    }

    /**
     * Returns the fragment built at construction, so position must stay within the list as it was
     * when the adapter was created.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return Html.fromHtml(list[position].categoryName)
    }

    /**
     * Reporting every page as no longer present makes notifyDataSetChanged remove and re-add all
     * pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
