/*
 * Shows four fixed order categories as tabs above a ViewPager whose pages come from
 * LpListPagerAdapter built on categoryItems. initData reads the starting tab index from the
 * intent, and initView fills the categories, links tabs and pager in both directions, tints the
 * tab bar, then attaches the adapter in a deferred UI-thread block and selects the stored tab.
 * refreshColor runs once at startup and again on each ColorEvent posted through EventBus. start
 * asks the presenter for page 1 of the list, and showLoading and hideLoading drive a lazily built
 * wait dialog.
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
import com.obdetia.yyb.adapter.LpListPagerAdapter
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
import kotlinx.android.synthetic.main.activity_lp_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LpListActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {

    /**
     * Read only inside the deferred block in initView, so it must be set before that block runs;
     * an index outside 0 to 3 makes getTabAt return null and the select is skipped.
     */
    internal var selectedPosition = 0

    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_lp_list
    }

    /**
     * The same list instance is handed to the pager adapter, so it must be filled before the
     * adapter is first accessed.
     */
    internal val categoryItems: MutableList<OrderCategoryItem> = mutableListOf()

    override fun initData() {
        // Falls back to 0, the first tab, when the extra is absent.
        selectedPosition = intent.getIntExtra("position", 0)
    }

    private val datas = mutableListOf<HelpBean>()
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Built on its first access, which happens in the deferred block after categoryItems already
     * holds all four entries.
     */
    internal val viewPagerAdapter: LpListPagerAdapter by lazy {
        LpListPagerAdapter(categoryItems, supportFragmentManager)
    }

    private val recyclerViewItemDecoration: RecyclerViewItemDecoration by lazy {
        RecyclerViewItemDecoration(this, RecyclerView.HORIZONTAL,
                20, ContextCompat.getColor(this, R.color.Grey300))
    }

    override fun initView() {
        super.initView()
        categoryItems.add(OrderCategoryItem("1").apply {
            itemName = "资料递交"
            itemSeqIndex = ""
        })
        categoryItems.add(OrderCategoryItem("2").apply {
            itemName = "初审中"
            itemSeqIndex = ""
        })
        categoryItems.add(OrderCategoryItem("3").apply {
            itemName = "复查中"
            itemSeqIndex = ""
        })
        categoryItems.add(OrderCategoryItem("4").apply {
            itemName = "已完成"
            itemSeqIndex = ""
        })

        iv_back.setOnClickListener(onClickListener)
        // Together with setupWithViewPager and the listener on the next lines, this keeps swipes
        // updating the tabs and tab taps moving the pager.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // Applies the current color at startup through the same path EventBus updates use.
        refreshColor(ColorEvent(true))

        // Attach the adapter after a short delay, then select the requested tab
        doAsync {
            // The sleep runs on a background thread, so attaching the adapter waits until after
            // initView has returned.
            Thread.sleep(10)
            uiThread {
                viewPager.adapter = viewPagerAdapter
                // With 4 categories the limit of 4 covers the 3 other pages, so none are destroyed
                // while switching.
                viewPager.offscreenPageLimit = categoryItems.size
                // Selecting the tab also fires onTabSelectedListener, which moves the pager.
                tabLayout.getTabAt(selectedPosition)?.select()
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshColor(event: ColorEvent) {
        // Events with isRefresh false are ignored, and in night mode the tab bar keeps its
        // existing color.
        if (event.isRefresh && !SettingUtil.getIsNightMode()) {
            tabLayout.setBackgroundColor(SettingUtil.getColor())
        }
    }

    override fun start() {
        // Asks for page 1 with an empty second argument; results come back through setNewsList.
        mPresenter?.requestNewsList(1, "")
    }

    private var isRefresh = true

    /**
     * The dialog is created on the first showLoading or hideLoading call.
     */
    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }


    override fun onResume() {
        super.onResume()
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {

    }

    override fun tokenInvalid() {


    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onItemClickListener position is $position")
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                // Passing false jumps without animation, so moving from tab 0 to tab 3 does not
                // slide through the pages in between.
                viewPager.setCurrentItem(tab.position, false)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

    }
}
