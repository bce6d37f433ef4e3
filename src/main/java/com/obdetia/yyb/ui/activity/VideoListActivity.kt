/*
 * Shows a kind's categories as tabbed video pages. initData reads the "kind" extra, and initView
 * uses it for the title and for the presenter's category request. The presenter answers through
 * setCategory, which swaps in the category list and attaches the pager adapter on the UI thread.
 * The tab strip and pager are linked in both directions, so a swipe or a tab tap moves the other.
 */
package com.obdetia.yyb.ui.activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.VideoPagerAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.event.ColorEvent
import com.obdetia.yyb.mvp.contract.VideoContract
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.presenter.VideoPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.utils.SettingUtil
import kotlinx.android.synthetic.main.activity_videolist.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class VideoListActivity : BaseMvpActivity<VideoContract.View, VideoContract.Presenter>(), VideoContract.View {

    var isNeedRefresh = false

    /**
     * Replaced, not appended to, by setCategory. Each HomeMenu becomes one page.
     */
    var datas: MutableList<HomeMenu> = mutableListOf()

    /**
     * Lazy, so it captures whatever list datas holds on first access. setCategory reassigns datas
     * before that access, so the first response is the one shown. A later setCategory call gives a
     * new list that this adapter never sees.
     */
    internal val viewPagerAdapter: VideoPagerAdapter by lazy {
        VideoPagerAdapter(datas, supportFragmentManager)
    }

    private var username by Preference("username", "")
    private var token by Preference("token", "")
    private var customerId by Preference("customer_id", "")


    var kind: String = ""
    private val mDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }
    override fun createPresenter(): VideoContract.Presenter {
        return VideoPresenter()
    }

    /**
     * The adapter and page limit are set inside uiThread because doAsync runs its body off the
     * main thread, and views may only be touched on the main thread.
     */
    override fun setCategory(homeMenuResponseBody: HomeMenuResponseBody) {
        datas = homeMenuResponseBody.rows.toMutableList()
        doAsync {
            Thread.sleep(10)
            uiThread {
                viewPager.adapter = viewPagerAdapter
                // Keeps every category page alive, so switching tabs never rebuilds a page. With 3
                // categories the limit is 3. With none it is 0, which ViewPager raises to its
                // default of 1.
                viewPager.offscreenPageLimit = datas.size//多页面
            }
        }
    }

    override fun setArticalList(articalListRes: ArticalListRes) {
    }

    override fun setArticalDetail(articalDetailRes: ArticalDetailRes) {
        TODO("Not yet implemented")
    }

    override fun addFavoriteRes(isok: Boolean) {
        TODO("Not yet implemented")
    }

    override fun cancelFavoriteRes(isok: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setFavorite(articalFavoriteRes: ArticalFavoriteRes) {
        TODO("Not yet implemented")
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun start() {

    }

    override fun tokenInvalid() {

    }

    override fun initData() {
        iv_back.setOnClickListener(onClickListener)
        // Throws if the intent has no "kind" extra, so callers must always supply it.
        kind = intent.getStringExtra("kind")!!
    }

    /**
     * Reads kind in initTitle and getCategory, so kind must already be set by initData.
     */
    override fun initView() {
        super.initView()
        tv_title.text = initTitle()

        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.setupWithViewPager(viewPager)//TabLayout和ViewPager关联
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        // Runs beside the built-in tab listener. It jumps to the page without the scroll
        // animation.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)

        // Applies the theme color once at start-up, the same way a later ColorEvent would.
        refreshColor(ColorEvent(true))
        mPresenter?.getCategory(kind)

    }

    /**
     * Kinds "2", "3" and "4" each map to a fixed heading. Any other kind leaves the title blank.
     */
    private fun initTitle(): String {
        when (kind) {
            "2" -> {
                return "培训课程"
            }
            "3" -> {
                return "产品讲解"
            }
            "4" -> {
                return "大咖分享"
            }
            else -> {
                return ""
            }
        }
    }

    private val onClickListener = View.OnClickListener { view ->
        if (view.id == com.gtjhbx.yiyibao.R.id.iv_back) {
            finish()
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                viewPager.setCurrentItem(tab.position, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshColor(event: ColorEvent) {
        if (event.isRefresh && !SettingUtil.getIsNightMode()) {
            tabLayout.setBackgroundColor(SettingUtil.getColor())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_videolist
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

}
