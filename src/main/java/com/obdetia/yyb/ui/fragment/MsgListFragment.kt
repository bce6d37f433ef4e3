/*
 * Shows a paged list of message rows for the category passed in the "cid" argument and fetches
 * them through the presenter. Each request goes out from getProducts with the current pageindex
 * and sendSource, and the answer returns through setNewsList, showError or hideLoading. The
 * swipe-refresh and load-more listeners set pageindex and isRefresh before each request, and those
 * fields decide whether a reply replaces or extends the list. Clicking a row opens ContentActivity
 * and, if the row is not yet at lookStatus 2, marks it so locally and through the presenter.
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
import com.obdetia.yyb.adapter.MsgListAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.NewsContract
import com.obdetia.yyb.mvp.model.bean.HelpBean
import com.obdetia.yyb.mvp.model.bean.HelpResponseBody
import com.obdetia.yyb.mvp.presenter.NewsPresenter
import com.obdetia.yyb.ui.activity.ContentActivity
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.fragment_msglist.*

class MsgListFragment : BaseMvpFragment<NewsContract.View, NewsContract.Presenter>(), NewsContract.View {
    override fun showLoading() {
    }

    companion object {
        /**
         * The type is stored under "cid", and initView reads it back with getString, so a fragment
         * built without this factory fails at the !! there.
         */
        fun getInstance(type: String): MsgListFragment {
            val fragment = MsgListFragment()
            val bundle = Bundle()
            bundle.putSerializable("cid", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): NewsContract.Presenter {
       return NewsPresenter()
    }

    // isRefresh is set by whichever listener started the request, so a refresh reply replaces the
    // rows and a load-more reply appends them. For example, with pages = 3, page 2 calls
    // loadMoreComplete and page 3 reaches loadMoreEnd.
    override fun setNewsList(helpResponseBody: HelpResponseBody) {
       if (isRefresh) {
           helpListAdapter.replaceData(helpResponseBody.rows)
       } else {
           helpListAdapter.addData(helpResponseBody.rows)
       }
       pages = helpResponseBody.pages
       //设置加载
       if (pageindex >= pages) {
           helpListAdapter.loadMoreEnd(isRefresh)//true is gone,false is visible
       } else {
           helpListAdapter.loadMoreComplete()
       }

       // The check runs on the adapter's merged data, so an empty later page leaves the earlier
       // rows on screen.
       if (helpListAdapter.data.isEmpty()) {
           mLayoutStatusView?.showEmpty()
       } else {
           mLayoutStatusView?.showContent()
       }
    }

    override fun setAticleDetail(helpResponseBody: HelpResponseBody) {
        TODO("Not yet implemented")
    }

    // Load-more is turned back on only after a refresh, because onRefreshListener turned it off
    // while the first page was loading.
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            helpListAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh) {
            helpListAdapter.setEnableLoadMore(true)
        } else {
            pageindex--
            helpListAdapter.loadMoreFail()
        }
    }

    override fun tokenInvalid() {
    }

    // This holds the total page count from the last reply. Both setNewsList and the load-more
    // guard compare pageindex against it.
    private var pages: Int = 0

    private var changePosition: Int = -1
    // Shared with the adapter, which fills it on replaceData/addData
    private val datas = mutableListOf<HelpBean>()
    private val helpListAdapter: MsgListAdapter by lazy {
        MsgListAdapter(context, datas)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    private val recyclerViewItemDecoration: RecyclerViewItemDecoration? by lazy {
        context?.let {
            RecyclerViewItemDecoration(it,
                    RecyclerView.HORIZONTAL,
                    20,
                    ContextCompat.getColor(it, R.color.Grey300))
        }
    }

    // This category is sent with every request. initView replaces the default with the "cid"
    // argument.
    var sendSource: String = "1"

    // Pages are counted from 1. A refresh resets this to 1, and load-more raises it before each
    // request.
    private var pageindex: Int = 1
    // This starts as true so that the first lazyLoad reply replaces the list.
    private var isRefresh: Boolean = true

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = multiple_status_view
        mLayoutStatusView?.showContent()
        sendSource = arguments?.getString("cid")!!
        mLayoutStatusView = multiple_status_view
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = helpListAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerViewItemDecoration?.let { recyclerView.addItemDecoration(it) }
        helpListAdapter.bindToRecyclerView(recyclerView)
        helpListAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        helpListAdapter.onItemClickListener = onItemClickListener
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_msglist

    override fun lazyLoad() {
        getProducts()
    }

    // Setting pages to 1 makes any load-more fired before the reply see pageindex >= pages and do
    // nothing.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages = 1
        helpListAdapter.setEnableLoadMore(false)
        getProducts()
    }

    // This returns without a request once the last known page is loaded. Otherwise it marks the
    // request as an append and moves to the next page.
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        if (pageindex >= pages) {
            return@RequestLoadMoreListener
        }
        isRefresh = false
        swipeRefreshLayout.isRefreshing = false
        pageindex += 1
        getProducts()
    }

    // A row at lookStatus 2 is not updated again, so repeat clicks send no further changeStatus
    // calls. Other rows are changed locally and redrawn before the presenter is told.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (datas.size == 0)
            return@OnItemClickListener
        val intent = Intent(context, ContentActivity::class.java)
        intent.putExtra(" aticle_id", helpListAdapter.getItem(position)?.dataId.toString())
        intent.putExtra(" messageId", helpListAdapter.getItem(position)?.messageId)
        startActivity(intent)
        if (helpListAdapter.getItem(position)?.lookStatus != 2) {
            helpListAdapter.getItem(position)?.lookStatus = 2
            helpListAdapter.notifyItemChanged(position)
            helpListAdapter.getItem(position)?.messageId?.let { mPresenter?.changeStatus(it) }
        }
    }

    // This reads pageindex and sendSource at call time, so callers must set them before calling.
    fun getProducts() {
        mPresenter?.requestNewsList(pageindex, sendSource)
    }
}
