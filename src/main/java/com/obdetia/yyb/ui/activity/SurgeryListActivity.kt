/*
 * Shows a paged list of SurgeryBean for the categoryId passed in the intent, with pull-to-refresh
 * and load-more. initView wires the RecyclerView and adapter and asks the presenter for page 1.
 * Results arrive in setSurgeryList. The fields isRefresh, pageindex and pages are shared by the
 * listeners and by setSurgeryList. A refresh resets to page 1 and replaces the list, while
 * load-more moves to the next page and appends to it. Tapping an item opens SurgeryDetailActivity
 * with that bean.
 */
package com.obdetia.yyb.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.SurgeryListAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.SurgeryContract
import com.obdetia.yyb.mvp.model.bean.SurgeryBean
import com.obdetia.yyb.mvp.model.bean.SurgeryRes
import com.obdetia.yyb.mvp.presenter.SurgeryPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_surgery.*
import java.io.Serializable

class SurgeryListActivity : BaseMvpActivity<SurgeryContract.View, SurgeryContract.Presenter>(), SurgeryContract.View {

    /**
     * Holds the page count from the last response, and it is 0 until the first one arrives.
     */
    private var pages: Int = 0
    private val datas: MutableList<SurgeryBean> = ArrayList()
    /**
     * Tells setSurgeryList whether to replace or append; it starts true, so the first response
     * replaces.
     */
    private var isRefresh = true
    private var pageindex = 1  //分页开始页
    var categoryId :String = ""
    private val listAdapter: SurgeryListAdapter by lazy { SurgeryListAdapter(this, datas) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val recyclerViewItemDecoration by lazy { this?.let { RecyclerViewItemDecoration(it, RecyclerView.HORIZONTAL, 20, ContextCompat.getColor(it, R.color.windowBackground)) } }
    override fun createPresenter(): SurgeryContract.Presenter {
        return SurgeryPresenter()
    }


    /**
     * Page check example: with pages 3, pageindex 2 gives loadMoreComplete and pageindex 3 gives
     * loadMoreEnd. On a refresh the end view is hidden.
     */
    override fun setSurgeryList(res: SurgeryRes) { //根据实际数据为准
        val data : List<SurgeryBean> = res.rows
        val adapter = listAdapter
        if (isRefresh) {  //下拉刷新
            adapter.replaceData(data)
        } else {  //上拉加载更多
            adapter.addData(data)
        }
        pages = res.pages
        if (pageindex >= pages) {  //数据全部加载完毕，第一页如果不够一页就不显示没有更多数据布局
            adapter.loadMoreEnd(isRefresh)
        } else {
            adapter.loadMoreComplete()
        }
        // Checks the adapter's whole data after the replace or append, so an empty later page does
        // not show the empty view while earlier rows remain.
        if (listAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }


    private val mDialog by lazy {
        DialogUtil.getWaitDialog(
            this, ""
        )
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
        // Each finished request stops the pull spinner and turns load-more back on.
        swipeRefreshLayout.isRefreshing = false
        listAdapter.setEnableLoadMore(true)
    }

    override fun tokenInvalid() {
    }

    override fun initData() {
        // The caller must put "categoryId"; a missing extra makes !! throw.
        categoryId = intent.getStringExtra("categoryId")!!
        Log.d("categoryId",categoryId)
    }

    override fun initView() {
        super.initView()
        // Must be set before any response arrives, because setSurgeryList switches between the
        // empty and content states through it.
        mLayoutStatusView = multiple_status_view

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.run {
            layoutManager = linearLayoutManager
            adapter = listAdapter
            itemAnimator = DefaultItemAnimator()

            recyclerViewItemDecoration?.let { addItemDecoration(it) }
        }

        //listAdapter
        listAdapter.run {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@SurgeryListActivity.onItemClickListener)
        }
        // The first request goes out with isRefresh true, so it asks for page 1.
        getSurgery()
        iv_back.setOnClickListener(onClickListener)

    }

    private fun getSurgery() {
        // A refresh always restarts at page 1, whatever pageindex was.
        if (isRefresh) {
            pageindex = 1
        }
        mPresenter?.getSurgeryList(pageindex,categoryId)
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
        }
    }

    override fun start() {
    }

    override fun setSurgeryDetail ( res : SurgeryRes){

    }

    /**
     * Load-more is turned off until the response arrives, and hideLoading turns it back on.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages = 1
        listAdapter.setEnableLoadMore(false)   //先禁用加载更多 ，有数据时在加载更多
        getSurgery()
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // Before the first response pages is 0, so 1 >= 0 blocks load-more; after a refresh pages
        // is reset to 1, which does the same.
        if (pageindex >= pages) { //数据全部加载完毕
            return@RequestLoadMoreListener
        } else {
            // Clearing isRefresh makes the next response append instead of replace.
            isRefresh = false
            swipeRefreshLayout.isRefreshing = false
            pageindex++
            getSurgery()
        }
    }

    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onItemClickListener position is $position")
        // Sent under the key "surgeryBean", which SurgeryDetailActivity.initData reads back as a
        // SurgeryBean.
        val intent: Intent = Intent(this, SurgeryDetailActivity::class.java).putExtra("surgeryBean",listAdapter.getItem(position) as Serializable?)
        startActivity(intent)
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_surgery
    }

}
