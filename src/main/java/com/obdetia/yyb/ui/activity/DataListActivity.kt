/*
 * Presents a set of menu entries as swipeable pages under a tab bar, opening on the tab chosen by
 * the caller. initData takes the menu rows and start position from the intent. initView links tabs
 * and pager in both directions, tints the tab bar, and sets the pager adapter on the main thread
 * after a short background pause. Tab color follows ColorEvent posts on the main thread, and start
 * asks the presenter for the first page of news, whose callbacks are left empty here.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.DataListPagerAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.event.ColorEvent
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.SettingUtil
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import com.orhanobut.logger.Logger

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_data.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DataListActivity : BaseMvpActivity<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {

    private var menuBody: HomeMenuResponseBody? = null
    private var selectedPosition = 0
    private val categoryItems: List<OrderCategoryItem> = ArrayList()
    private var datas = mutableListOf<HomeMenu>()
    private var isRefresh = true
    private var menuDatas = mutableListOf<HomeMenu>()


    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Lazy, so it captures whatever list datas holds when first read in the uiThread block of
     * initView; reassigning datas after that does not reach the adapter.
     */
    val viewPagerAdapter: DataListPagerAdapter by lazy {
        DataListPagerAdapter(datas, supportFragmentManager)
    }

    private val recyclerViewItemDecoration: RecyclerViewItemDecoration by lazy {
        RecyclerViewItemDecoration(
            this,
            RecyclerView.HORIZONTAL,
            20,
            ContextCompat.getColor(this, R.color.Grey300)
        )
    }


    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    override fun createPresenter(): NewsContract.Presenter {
        return NewsPresenter()
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
    }

    override fun initData() {
        try {
            menuBody = intent.getSerializableExtra("menuBody") as HomeMenuResponseBody?
            selectedPosition = intent.getIntExtra("position", 0)
            menuBody?.let {
                // Replaces the empty default list with the rows from the intent; if reading or
                // casting fails, the catch keeps the empty list and the pager shows no pages.
                datas = it.rows as MutableList<HomeMenu>
                Logger.d("datas = " + datas.size)
            }
        } catch (e: Exception) {
        }
    }

    override fun initView() {
        super.initView()
        iv_back.setOnClickListener(onClickListener)
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // Called directly with a refresh event so the tab bar is tinted at start without waiting
        // for a posted ColorEvent.
        refreshColor(ColorEvent(true))
        doAsync {
            // 短暂延迟后回到主线程设置适配器
            Thread.sleep(10)
            uiThread {
                viewPager.adapter = viewPagerAdapter
                // Keeps every page alive: with five menu entries the limit is five, so no page is
                // destroyed when switching between tabs.
                viewPager.offscreenPageLimit = datas.size
                tabLayout.getTabAt(selectedPosition)?.select()
            }
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                // Jumps straight to the page without smooth scrolling, so distant tabs do not
                // animate through each page in between.
                viewPager.setCurrentItem(it.position, false)
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshColor(event: ColorEvent) {
        // Night mode leaves the tab bar color untouched, as does an event whose isRefresh is
        // false.
        if (event.isRefresh && !SettingUtil.getIsNightMode()) {
            tabLayout.setBackgroundColor(SettingUtil.getColor())
        }
    }

    override fun setNewsList(helpResponseBody: HelpResponseBody) {}

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {}



    private val onClickListener = View.OnClickListener { button ->
        when (button.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
            else -> {
            }
        }
    }


    override fun start() {
        // Requests page 1 with an empty string argument; the list result lands in setNewsList,
        // which does nothing here.
        mPresenter?.requestNewsList(1, "")
    }

    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int ->
            Logger.d("onItemClickListener position is $position")
        }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_data
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun tokenInvalid() {
    }


}
