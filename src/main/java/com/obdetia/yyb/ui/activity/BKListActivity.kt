/*
 * Shows a paged two-column grid of categories, and a tap opens BkDetailListActivity with that
 * item's categoryId and categoryName. initView wires pull-to-refresh, load-more and item clicks,
 * then asks the presenter for page 1, which answers through setBkCategory, hideLoading and
 * showError. The fields isRefresh, pageindex and pages are shared by all these callbacks.
 * isRefresh decides whether a page replaces or extends the list, and comparing pageindex with
 * pages decides whether another page may be requested.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.BkCategoryAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.BkContract
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.presenter.BkPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_bk.*

class BKListActivity : BaseMvpActivity<BkContract.View, BkContract.Presenter>(), BkContract.View {
    // Total page count from the last response, which stays 0 until the first one arrives.
    private var pages = 0
    private var bkDatas: MutableList<HomeMenu> = mutableListOf()
    // True while the pending request is page 1, from either the first load or a pull-to-refresh.
    private var isRefresh = true
    private var pageindex = 1

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    private val bkCategoryAdapter: BkCategoryAdapter by lazy {
        BkCategoryAdapter(this, bkDatas)
    }

    private val recyclerViewItemDecoration: RecyclerViewItemDecoration by lazy {
        RecyclerViewItemDecoration(this, LinearLayout.HORIZONTAL, 25, ContextCompat.getColor(this, R.color.windowBackground))
    }


    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    // Resets to page 1 and disables load-more, so reaching the bottom cannot request another page
    // while the refresh is pending. hideLoading turns load-more back on.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages = 1
        bkCategoryAdapter.setEnableLoadMore(false)
        getData()
    }
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Stops at the last known page, so with pages = 3 and pageindex = 3 nothing is requested.
        // Otherwise the refresh spinner is cleared and the next page is fetched.
        if (pageindex >= pages) return@RequestLoadMoreListener
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        pageindex++
        getData()
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            val intent = Intent(this, BkDetailListActivity::class.java)
            // If getItem(i) yields null, both extras are put as null.
            intent.putExtra("categoryId", bkCategoryAdapter.getItem(i)?.categoryId)
            intent.putExtra("categoryName", bkCategoryAdapter.getItem(i)?.categoryName)
            startActivity(intent)
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_bk
    }

    override fun createPresenter(): BkContract.Presenter? {
        return BkPresenter()
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun tokenInvalid() {
    }

    // A refresh replaces the adapter data, while a later page is appended. With pages = 2, page 1
    // calls loadMoreComplete so the footer can request page 2, and page 2 calls loadMoreEnd
    // because 2 >= 2. loadMoreEnd gets isRefresh, so when the first page is also the last, the end
    // footer is hidden.
    override fun setBkCategory(homeMenu: HomeMenuResponseBody) {
        val data = homeMenu.rows
        bkCategoryAdapter.apply {
            if (isRefresh) replaceData(data) else addData(data)
        }
        pages = homeMenu.pages
        if (pageindex >= pages) {
            bkCategoryAdapter.loadMoreEnd(isRefresh)//没有数据
        } else {
            bkCategoryAdapter.loadMoreComplete()
        }

        // Checks the whole adapter list, not just this page, so an empty later page still leaves
        // the content shown.
        if (bkCategoryAdapter.data.isEmpty()) {//没有数据
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    // After a refresh, load-more is re-enabled because onRefreshListener turned it off.
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            bkCategoryAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        bkCategoryAdapter.apply {
            // A failed refresh shows the error view and re-enables load-more. A failed later page
            // keeps the list, steps pageindex back and marks the footer, so a retry asks for the same page.
            if (isRefresh) setEnableLoadMore(true) else { pageindex--; loadMoreFail() }
        }
    }

    override fun setBkList(res: ArticalListRes) {


    }


    override fun initData() {

    }

    override fun initView() {
        super.initView()
        // The status view must be set before getData runs, because setBkCategory and showError
        // switch it.
        mLayoutStatusView = this.multiple_status_view
        mLayoutStatusView?.showContent()

        this.swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        this.recyclerView.apply {
            // Two columns in a vertical staggered grid.
            layoutManager =  StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
            this.adapter = bkCategoryAdapter
            this.itemAnimator = DefaultItemAnimator()
        }
        bkCategoryAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            // Inside apply, a bare onItemClickListener is the adapter's own (still null) listener.
            setOnItemClickListener(this@BKListActivity.onItemClickListener)
        }
        iv_back.setOnClickListener(onClickListener)
        getData()
    }


    // Requests the page in pageindex. Callers set pageindex and isRefresh first, because the
    // response callbacks read both.
    private fun getData() {
        mPresenter?.requestBkCategory(pageindex)
    }

    override fun onResume() {
        super.onResume()


    }



    override fun onDestroy() {
        super.onDestroy()
    }

    override fun start() {}
}
