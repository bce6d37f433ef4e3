/*
 * Shows a two-tab message screen, with personal and system messages as pages of a ViewPager whose
 * fragments come from MsgListPagerAdapter. The TabLayout and ViewPager are linked both ways, so
 * swiping moves the tab and tapping a tab moves the page. The presenter is asked for the first
 * page of the news list, and its loading callbacks show or hide a wait dialog. An EventBus
 * ColorEvent recolours the tab bar unless night mode is on. The pager adapter is attached only
 * after the tab list has been filled.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.MsgListPagerAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.event.ColorEvent
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpBean
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.SettingUtil
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_msg.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MsgListActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {

    /**
     * 显示的页面数据
     */
    internal val categoryItems = ArrayList<OrderCategoryItem>()

    private val datas = ArrayList<HelpBean>()
    private var isRefresh = true
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }

    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    /**
     * Lazy, so it is first built inside the delayed UI block, after both categories have been
     * added.
     */
    private val viewPagerAdapter by lazy { MsgListPagerAdapter(categoryItems, supportFragmentManager) }

    //分割线
    private val recyclerViewItemDecoration: RecyclerViewItemDecoration? by lazy {
        this.let {
            // Built only if something reads it, using the Grey300 colour resource.
            return@let RecyclerViewItemDecoration(it, RecyclerView.HORIZONTAL, 20, ContextCompat.getColor(it, R.color.Grey300))
        }
    }

    override fun start() {
        // Requests page 1 with an empty string as the second argument.
        mPresenter?.requestNewsList(1, "")
    }

    /**
     * Lazy, so onDestroy's dismiss creates the dialog if it was never shown.
     */
    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "") }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun tokenInvalid() {

    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {

    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {

    }


    override fun initView() {
        super.initView()
        // Ids "1" and "2" give the tab order: personal messages, then system messages.
        val categoryItem1 = OrderCategoryItem("1")
        categoryItem1.itemName = "个人消息"
        categoryItem1.itemSeqIndex = ""
        categoryItems.add(categoryItem1)
        val categoryItem2 = OrderCategoryItem("2")
        categoryItem2.itemName = "系统消息"
        categoryItem2.itemSeqIndex = ""
        categoryItems.add(categoryItem2)
        iv_back.setOnClickListener(onClickListener)
        // Each of these listeners carries one direction of the tab-page sync, page changes to tabs
        // and tab taps to pages.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        // Added after the ViewPager listener, so a tap also jumps to the page without a smooth
        // scroll.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // Applies the current theme colour at start-up through the same path the EventBus uses.
        refreshColor(ColorEvent(true))
        // Sleeps 10 ms off the main thread, then attaches the adapter on the UI thread; with two
        // categories the offscreen limit becomes 2.
        doAsync {
            Thread.sleep(10L)
            uiThread {
                viewPager.adapter = viewPagerAdapter
                viewPager.offscreenPageLimit = categoryItems.size
            }

        }
    }

    /**
     * 顶部刷新颜色
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshColor(event: ColorEvent) {
        // A refresh event in night mode leaves the tab background unchanged.
        if (event.isRefresh && !SettingUtil.getIsNightMode()!!) {
            tabLayout.setBackgroundColor(SettingUtil.getColor())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Dismisses the dialog before the base class tears the activity down.
        mDialog.dismiss()
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_msg
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun initData() {
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let { viewPager.setCurrentItem(it.position, false) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    /**
     * 标题栏返回按钮监听
     */
    private val onClickListener = View.OnClickListener {
        when (it.id) {
            // Only the back button id is handled; any other view id does nothing.
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
        }
    }

    /**
     * recyclerview监听
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        Logger.d("onItemClickListener position is ".plus(position))
    }
}
