/*
 * Shows a video article: the ArticalBean from the intent titles the screen and is handed to both
 * pager pages, 简介 and 目录, and the chapter page calls back into playing, which plays that chapter's
 * video and asks the presenter to change the article's status. The other view callbacks are left
 * empty.
 */
package com.obdetia.yyb.ui.activity

import com.google.android.material.tabs.TabLayoutMediator
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.VideoDetailPagerAdapter1
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.VideoContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.DirBean
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.presenter.VideoPresenter
import com.obdetia.yyb.ui.fragment.VideoDirFragment
import kotlinx.android.synthetic.main.activity_video_detail.*

/**
 * 视频详情页: opened with the extra "ArticalBean"; an intro page and a chapter page, and the player.
 */
class VideodetailActivity : BaseMvpActivity<VideoContract.View, VideoContract.Presenter>(), VideoContract.View,
        VideoDirFragment.VideoPlayListener {

    private var articalBean: ArticalBean? = null

    override fun createPresenter(): VideoContract.Presenter = VideoPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_video_detail

    override fun initData() {
        // A missing extra leaves articalBean null; the title is then empty and no status change is
        // requested.
        articalBean = intent.getSerializableExtra("ArticalBean") as ArticalBean?
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener { finish() }
        tv_title.text = articalBean?.articleName
        // The ids "0" and "1" go to OrderCategoryItem as they stand; the list order is the page
        // and tab order.
        val items = mutableListOf(OrderCategoryItem("0"), OrderCategoryItem("1"))
        items[0].itemName = "简介"
        items[1].itemName = "目录"
        items.forEach { it.articalBean = articalBean }
        viewPager2.adapter = VideoDetailPagerAdapter1(this, items)
        // The mediator labels each tab from the same list, so tab i names page i.
        TabLayoutMediator(tabLayout, viewPager2) { tab, position -> tab.text = items[position].itemName }.attach()
    }

    override fun start() {
    }

    /** A chosen chapter plays here, and the article's visit is counted. */
    override fun playing(dirBean: DirBean) {
        // Setting a new path replaces whatever was playing, so choosing another chapter switches
        // to it.
        video_view.setVideoPath(dirBean.videoUrl)
        video_view.start()
        articalBean?.articleId?.let { mPresenter?.changeStatus(it) }
    }

    override fun onDestroy() {
        // Playback stops before super.onDestroy detaches the presenter.
        video_view?.stopPlayback()
        super.onDestroy()
    }

    override fun setCategory(homeMenuResponseBody: HomeMenuResponseBody) {
    }

    override fun setArticalList(articalListRes: ArticalListRes) {
    }

    override fun setArticalDetail(articalDetailRes: ArticalDetailRes) {
    }

    override fun setFavorite(articalFavoriteRes: ArticalFavoriteRes) {
    }

    override fun addFavoriteRes(isok: Boolean) {
    }

    override fun cancelFavoriteRes(isok: Boolean) {
    }

    override fun tokenInvalid() {
    }

    override fun enableNetworkTip(): Boolean = false
}
