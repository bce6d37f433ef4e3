/*
 * Lists LpInfo entries for one sendSource in a vertical list with pull-to-refresh and paged
 * loading, with requests going to LpPresenter through LpContract. The refresh and load-more
 * listeners adjust isRefresh and pageindex, then call getProducts. The presenter answers through
 * setLpList or showError, which use the same fields to merge rows and to set the footer and the
 * status view.
 */
package com.obdetia.yyb.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.LpListAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.LpContract
import com.obdetia.yyb.mvp.model.bean.LpInfo
import com.obdetia.yyb.mvp.model.bean.LpRes
import com.obdetia.yyb.mvp.presenter.LpPresenter
import com.obdetia.yyb.ui.activity.LpDetailActivity
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.fragment_lplist.*

import java.io.Serializable

class LpListFragment : BaseMvpFragment<LpContract.View, LpContract.Presenter>(), LpContract.View {

    private var datas: MutableList<LpInfo> = ArrayList()
    private var pages = 0
    private var changePosition = -1
    private val listAdapter: LpListAdapter by lazy {
        LpListAdapter(context, datas)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }

    /**
     * Evaluates to null when the fragment has no context, and initView then adds no divider.
     */
    private val recyclerViewItemDecoration: RecyclerViewItemDecoration? by lazy {
        context?.let {
            val color = ContextCompat.getColor(it, R.color.windowBackground)
            RecyclerViewItemDecoration(
                it,
                RecyclerView.HORIZONTAL,
                30,
                color
            )
        }
    }
    /**
     * Source value sent with each request; initView sets it from the "cid" argument and throws if
     * that is absent.
     */
    var sendSource: String = "1"

    companion object {
        fun getInstance(type: String): LpListFragment {
            val fragment = LpListFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("cid", type)
            }
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_lplist
    }

    override fun createPresenter(): LpContract.Presenter {
        return LpPresenter()
    }

    override fun showLoading() {

    }

    /**
     * Re-enables load-more only after a refresh, which had disabled it so a page cannot be
     * appended during the reload.
     */
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh)
            listAdapter.setEnableLoadMore(true)
    }

    private var isRefresh = true
    private var pageindex = 1

    /**
     * Setting pages to 1 stops load-more until setLpList stores the page count from the response.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages = 1
        listAdapter.setEnableLoadMore(false)
        getProducts()
    }


    /**
     * With pages = 2, one call moves pageindex from 1 to 2, and later calls return early. The
     * swipe spinner is cleared while a page is appended.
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
     * Appends the rows unless this is a refresh. It then ends the footer when pageindex has
     * reached res.pages and otherwise marks the page complete. The status view shows empty only
     * when the adapter has no rows after the merge.
     */
    override fun setLpList(res: LpRes) {

        val list = res.rows
        if (isRefresh) {
            listAdapter.replaceData(list)
        } else {
            listAdapter.addData(list)
        }
        pages = res.pages
        if (pageindex >= pages) {
            listAdapter.loadMoreEnd(isRefresh)
        } else {
            listAdapter.loadMoreComplete()
        }

        if (listAdapter.data.isEmpty()) mLayoutStatusView?.showEmpty()
        else mLayoutStatusView?.showContent()

    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh) listAdapter.setEnableLoadMore(true)
        else { pageindex--; listAdapter.loadMoreFail() }
    }

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = multiple_status_view
        mLayoutStatusView?.showContent()
        sendSource = arguments?.getString("cid")!!
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = listAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        // Added only when a context existed at first access.
        recyclerViewItemDecoration?.let {
            recyclerView.addItemDecoration(it)
        }

        listAdapter.bindToRecyclerView(recyclerView)
        listAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        listAdapter.onItemClickListener = onItemClickListener

    }

    /**
     * Passes the tapped item to LpDetailActivity under "lpInfo"; the cast throws unless LpInfo is
     * Serializable.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        val intent = Intent(context, LpDetailActivity::class.java)
        intent.putExtra(
            "lpInfo",
            listAdapter.getItem(position) as Serializable?
        )

        startActivity(intent)
    }


    /**
     * Shows the loading view before the first request, whose initial pageindex 1 and isRefresh
     * true make its rows replace the list.
     */
    override fun lazyLoad() {
        mLayoutStatusView?.showLoading()
        getProducts()
    }

    fun getProducts() {
        mPresenter?.requestLpList(pageindex, sendSource)
    }

}
