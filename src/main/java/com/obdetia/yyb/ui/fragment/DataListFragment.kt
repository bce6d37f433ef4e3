/*
 * Shows one category's articles in a two-column staggered grid with pull-to-refresh and
 * page-by-page loading, sending requests to DataPresenter through DataContract. Both listeners end
 * in getProducts, and the presenter answers through setDataList or showError. isRefresh, pageindex
 * and pages are shared by these callbacks and decide whether a response replaces or extends the
 * adapter's rows and whether another page may be requested.
 */
package com.obdetia.yyb.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.DataListAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.DataContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.presenter.DataPresenter
import com.obdetia.yyb.ui.activity.DataDetailActivity
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.fragment_msglist.*

import java.io.Serializable

class DataListFragment : BaseMvpFragment<DataContract.View, DataContract.Presenter>(), DataContract.View {

    private var datas: MutableList<ArticalBean> = ArrayList()
    private var pages = 0
    private var changePosition = -1
    private val helpListAdapter: DataListAdapter by lazy {
        DataListAdapter(context, datas)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }

    private val recyclerViewItemDecoration: RecyclerViewItemDecoration? by lazy {
        context?.let {
            val color = ContextCompat.getColor(it, R.color.Grey300)
            RecyclerViewItemDecoration(
                it,
                RecyclerView.HORIZONTAL,
                20,
                color
            )
        }
    }
    /**
     * Category sent with each request; initView replaces the "1" default with the fragment's "cid"
     * argument.
     */
    var categoryId: String = "1"

    companion object {
        fun getInstance(type: String): DataListFragment {
            val fragment = DataListFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("cid", type)
            }
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_msglist
    }

    override fun createPresenter(): DataContract.Presenter {
        return DataPresenter()
    }

    override fun showLoading() {

    }

    /**
     * Runs when a request finishes. After a refresh it turns load-more back on, because the
     * refresh listener switched it off so no page is appended while page 1 is fetched.
     */
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh)
            helpListAdapter.setEnableLoadMore(true)
    }

    private var isRefresh = true
    private var pageindex = 1

    /**
     * Restarts from page 1. pages is set to 1 so that pageindex >= pages blocks load-more until
     * setDataList stores the real page count.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages = 1
        helpListAdapter.setEnableLoadMore(false)
        getProducts()
    }


    /**
     * Returns early once the last known page is loaded. For example, with pages = 3, calls move
     * pageindex from 1 to 2 to 3, and the next call stops here.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        if (pageindex >= pages) {
            return@RequestLoadMoreListener
        }

        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        pageindex++
        getProducts()
    }

    override fun tokenInvalid() {
    }

    /**
     * Rows replace the list on a refresh and are appended otherwise. When pageindex reaches the
     * new pages value, the footer is told loading has ended, with isRefresh as its argument;
     * otherwise it is reset for the next page. Empty is shown only when the adapter holds no rows
     * after the merge.
     */
    override fun setDataList(res: ArticalListRes) {

        val list = res.rows
        if (isRefresh) {
            helpListAdapter.replaceData(list)
        } else {
            helpListAdapter.addData(list)
        }
        pages = res.pages
        if (pageindex >= pages) {
            helpListAdapter.loadMoreEnd(isRefresh)
        } else {
            helpListAdapter.loadMoreComplete()
        }
        if (helpListAdapter.data.isEmpty()) mLayoutStatusView?.showEmpty()
        else mLayoutStatusView?.showContent()
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh) helpListAdapter.setEnableLoadMore(true)
        else { pageindex--; helpListAdapter.loadMoreFail() }
    }

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = multiple_status_view
        mLayoutStatusView?.showContent()
        // Throws if the fragment has no arguments or no "cid", so it must be built through
        // getInstance.
        categoryId = arguments?.getString("cid")!!
        // Assigning lastTime writes 0 through the Preference delegate for key
        // "msg_count_update_time" each time the view is set up.
        var lastTime: Long by Preference("msg_count_update_time", 0L)
        lastTime = 0
        mLayoutStatusView = multiple_status_view
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )

        recyclerView.adapter = helpListAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        helpListAdapter.bindToRecyclerView(recyclerView)
        helpListAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        helpListAdapter.onItemClickListener = onItemClickListener

    }

    /**
     * Opens DataDetailActivity with the tapped item under "articalBean"; the cast throws unless
     * ArticalBean is Serializable. Nothing opens while datas is empty.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (datas.size != 0) {
            val intent = Intent(context, DataDetailActivity::class.java)
            intent.putExtra(
                "articalBean",
                helpListAdapter.getItem(position) as Serializable?
            )

            startActivity(intent)
        }
    }


    /**
     * The first request uses the initial pageindex 1 and isRefresh true, so its rows replace the
     * adapter data.
     */
    override fun lazyLoad() {
        getProducts()
    }

    fun getProducts() {
        mPresenter?.requestDataList(pageindex, categoryId)
    }

}
