/*
 * Supplies ViewPager pages for the video list, one VideolistFragment per HomeMenu built once in
 * init from its categoryId, so fragment i matches list[i]. Titles render categoryName as HTML, and
 * a null FragmentManager throws at construction.
 */
package com.obdetia.yyb.adapter

import android.text.Html

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.ui.fragment.VideolistFragment

/**
 * <p>描述：视频列表页面viewpager适配器<p>
 */
class VideoPagerAdapter(private val list: MutableList<HomeMenu>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        fragments.clear()
        for (item in list) {
            fragments.add(VideolistFragment.getInstance(item.categoryId))
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence? {
        return Html.fromHtml(list[position].categoryName)
    }

    /**
     * POSITION_NONE forces all pages to be recreated on notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
