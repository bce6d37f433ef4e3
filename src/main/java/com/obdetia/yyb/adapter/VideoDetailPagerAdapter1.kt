/*
 * Feeds a ViewPager2 on the video page with fragments built once in init from list: an entry whose
 * itemId equals "0" yields a VideoIntroduceFragment, any other yields a VideoDirFragment, both
 * built from its articalBean.
 */
package com.obdetia.yyb.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.ui.fragment.VideoDirFragment
import com.obdetia.yyb.ui.fragment.VideoIntroduceFragment

/**
 * <p>描述：视频播放页面viewpager适配器<p>
 */
class VideoDetailPagerAdapter1(fragmentActivity: FragmentActivity, private val list: MutableList<OrderCategoryItem>) :
        FragmentStateAdapter(fragmentActivity) {
    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        fragments.clear()
        for (item in list) {
            if (item.itemId.equals("0")) {
                item.articalBean?.let {
                    VideoIntroduceFragment.getInstance(it)?.let { fragments.add(it) }
                }
            } else {
                item.articalBean?.let {
                    VideoDirFragment.getInstance(it)?.let { fragments.add(it) }
                }
            }
        }
    }

    override fun createFragment(position: Int): Fragment = fragments[position]

    /**
     * Counts built fragments rather than list entries, since a null articalBean or a null
     * getInstance result adds nothing.
     */
    override fun getItemCount(): Int = fragments.size

}
