/*
 * Shows a paged, pull-to-refresh list of video items for one category id and opens a detail screen
 * when an item's study button is tapped. Every request goes through getProducts, which passes the
 * current page index and category id to the presenter. Results return through setArticalList,
 * errors through showError. The fields pageindex, pages and isRefresh are shared state: the
 * refresh listener resets them, the load-more listener advances pageindex, and setArticalList
 * reads them to decide between replacing and appending rows.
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

import com.cxz.multiplestatusview.MultipleStatusView
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.VideolistAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.VideoContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.presenter.VideoPresenter
import com.obdetia.yyb.ui.activity.VideodetailActivity
import com.obdetia.yyb.widget.RecyclerViewItemDecoration

import java.io.Serializable

class VideolistFragment : BaseMvpFragment<VideoContract.View, VideoContract.Presenter>(), VideoContract.View {

    override fun createPresenter(): VideoContract.Presenter = VideoPresenter()

    override fun attachLayoutRes(): Int = R.layout.fragment_video

    /**
     * Total page count from the last response; it stays 0 until one arrives, so the load-more
     * check pageindex < pages fails before then.
     */
    private var pages: Int = 0
    private var changePosition: Int = -1
    /**
     * Category id read from the "cid" argument in initView; empty when the argument is missing.
     */
    private var itemId: String = ""
    /**
     * items 数据集合
     */
    private val datas: MutableList<ArticalBean> = mutableListOf()

    /**
     * Built only if a context is attached on first access; otherwise it is null and initView skips
     * adding it.
     */
    private val recyclerViewItemDecoration by lazy {
        context?.let { context ->
            RecyclerViewItemDecoration(
                context,
                RecyclerView.HORIZONTAL,
                20,
                ContextCompat.getColor(context, R.color.windowBackground)
            )
        }
    }

    /**
     * 视频列表 适配器
     */
    private val videolistAdapter: VideolistAdapter by lazy {
        VideolistAdapter(activity, datas)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }
    /**
     * 是否下拉刷新
     */
    private var isRefresh: Boolean = true

    /**
     * 1-based page number sent with each request.
     */
    private var pageindex = 1

    /**
     * 下拉刷新
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        // Setting pages to 1 keeps the load-more check false until the refreshed response supplies
        // the real page count.
        pages = 1
        // Load-more stays off while refreshing; hideLoading turns it back on after a refresh.
        videolistAdapter.setEnableLoadMore(false)
        getProducts()
    }

    companion object {
        /**
         * 获取 VideolistFragment 实例
         * @param itemId String
         * @return VideolistFragment
         */
        fun getInstance(itemId: String): VideolistFragment {
            // The id is stored under "cid", the key initView reads back.
            val fragment = VideolistFragment()
            val bundle = Bundle()
            bundle.putString("cid", itemId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun setCategory(homeMenuResponseBody: HomeMenuResponseBody) {
        TODO("Not yet implemented")
    }

    override fun setArticalList(articalListRes: ArticalListRes) {
        // If rows is null the list is left as is, but the empty/content status below is still
        // applied.
        articalListRes?.rows?.let { rows ->
            if (isRefresh) {
                videolistAdapter.replaceData(rows)
            } else {
                videolistAdapter.addData(rows)
            }
            pages = articalListRes.pages
            // With pages = 3, loading page 3 gives 3 >= 3, so the footer is marked as the end;
            // pages 1 and 2 only complete the load.
            if (pageindex >= pages) {
                videolistAdapter.loadMoreEnd(isRefresh)
            } else {
                videolistAdapter.loadMoreComplete()
            }
        }
        // Checks the adapter's whole data, not just this page, so an empty later page still leaves
        // existing items shown.
        if (videolistAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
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

    override fun tokenInvalid() {

    }


    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.run {
            isRefreshing = false
        }
        // After a page load, load-more is left as loadMoreEnd or loadMoreComplete set it.
        if (isRefresh) {
            videolistAdapter.setEnableLoadMore(true)
        }
    }

    override fun showLoading() {

    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh) {
            videolistAdapter.setEnableLoadMore(true)
        } else {
            pageindex--
            videolistAdapter.loadMoreFail()
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Assigned here; lazyLoad and setArticalList call it through ?. and do nothing while it is
        // null.
        mLayoutStatusView = requireView().findViewById<MultipleStatusView>(R.id.multiple_status_view)
        itemId = arguments?.getString("cid") ?: ""
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(onRefreshListener)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = linearLayoutManager
            adapter = videolistAdapter
            itemAnimator = DefaultItemAnimator()
            recyclerViewItemDecoration?.run {
                addItemDecoration(this)
            }
        }
        videolistAdapter.run {
            setOnLoadMoreListener({
                // Example: at pageindex 2 with pages 3, page 3 is requested; at pageindex 3 the
                // listener does nothing. Clearing isRefresh makes setArticalList append instead of
                // replace.
                if(pageindex<pages){
                    isRefresh = false
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    pageindex++
                    getProducts()
                }
            }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
            setOnItemClickListener { _, _, _ ->
                datas.size
            }
            setOnItemChildClickListener { adapter, view, i ->
                when (view.id) {
                    R.id.bt_study -> {
                        // Only the bt_study child opens the detail screen, carrying the clicked
                        // item under the "ArticalBean" extra.
                        val intent = Intent(activity, VideodetailActivity::class.java)
                        intent.putExtra(
                            "ArticalBean",
                            videolistAdapter.getItem(i) as Serializable?
                        )
                        startActivity(intent)
                    }
                }
            }
        }


    }

    override fun lazyLoad() {
        // The loading view stays until setArticalList shows empty or content, or a failed refresh
        // shows the error view.
        mLayoutStatusView?.showLoading()
        //  请求接口获取数据
        getProducts()
    }

    /**
     * 获取产品列表
     */
    fun getProducts() {
        // Does nothing when mPresenter is null.
        mPresenter?.requestArticalList(pageindex, itemId)
    }

}
