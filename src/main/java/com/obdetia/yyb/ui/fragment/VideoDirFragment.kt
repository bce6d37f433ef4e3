/*
 * Shows a paged list of DirBean entries for one article in a RecyclerView, fetched through the
 * presenter's requestArticalDetail with a page index. Pull-to-refresh resets to page 1 and
 * replaces the list, while the adapter's load-more callback advances pageindex and appends.
 * isRefresh, pageindex and pages are shared by the listeners, getProducts and the result
 * callbacks, so each trigger sets them before its request goes out. Tapping an entry makes it the
 * single playing one, tells the host activity and posts it on the default EventBus.
 */
package com.obdetia.yyb.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.VideoDirAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.VideoContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalDetailRes
import com.obdetia.yyb.mvp.model.bean.ArticalFavoriteRes
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.DirBean
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.presenter.VideoPresenter
import com.obdetia.yyb.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_video_dir.*
import org.greenrobot.eventbus.EventBus

class VideoDirFragment : BaseMvpFragment<VideoContract.View, VideoContract.Presenter>(), VideoContract.View {

    private var articalBean: ArticalBean? = null
    var mListener: VideoPlayListener? = null
    /**
     * Total page count from the last response. It starts at 0, so load-more does nothing until a
     * response has set it.
     */
    private var pages: Int = 0
    private var changePosition = -1
    /**
     * Passed to the adapter at construction; the item click handler reads and updates it directly.
     */
    private val datas: MutableList<DirBean> = mutableListOf()

    /**
     * item之间的间距
     */
    private val recyclerViewItemDecoration: SpaceItemDecoration? by lazy {
        activity?.let { SpaceItemDecoration(it) }
    }

    private val videolistAdapter: VideoDirAdapter by lazy {
        VideoDirAdapter(activity, datas)
    }

    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * True means the next result replaces the list, false means it is appended; pageindex is the
     * 1-based page being requested.
     */
    private var isRefresh = true
    private var pageindex = 1


    companion object {
        fun getInstance(articalBean: ArticalBean): VideoDirFragment {
            val fragment = VideoDirFragment()
            val bundle = Bundle()
            // The key must match the one read back in initView.
            bundle.putSerializable("cid", articalBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = requireView().findViewById(R.id.multiple_status_view)
        mLayoutStatusView?.showContent()

        // Stays null when no arguments were set, and getProducts then sends no request.
        articalBean = arguments?.getSerializable("cid") as ArticalBean? //获取Fragment传过来的Bundle实例



        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = videolistAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerViewItemDecoration?.let { recyclerView.addItemDecoration(it) }
        // Binding to recyclerView lets the adapter call onRequestLoadMoreListener when the list is
        // scrolled near its end.
        videolistAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        videolistAdapter.setOnItemClickListener(onItemClickListener)
        videolistAdapter.setOnItemChildClickListener(onItemChildClickListener)

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the host activity does not implement VideoPlayListener.
        mListener = activity as VideoPlayListener
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_video_dir


    override fun createPresenter(): VideoContract.Presenter = VideoPresenter()


    override fun showLoading() {

    }

    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) {
            // Turns load-more back on after onRefreshListener disabled it for the refresh.
            videolistAdapter.setEnableLoadMore(true)
        }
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

    override fun tokenInvalid() {

    }

    override fun lazyLoad() {
        getProducts()
    }

    override fun setCategory(homeMenuResponseBody: HomeMenuResponseBody) {

    }

    override fun setArticalList(articalListRes: ArticalListRes) {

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

    override fun setArticalDetail(articalDetailRes: ArticalDetailRes) {
        articalDetailRes.rows?.let { lists ->
            videolistAdapter.run {
                val newData = lists
                if (isRefresh) {
                    // A fresh list starts with its first entry marked as playing.
                    if (newData.isNotEmpty()) newData[0].isPlaying = true
                    this.replaceData(newData)
                } else {
                    this.addData(newData)
                }

                pages = articalDetailRes.pages
                // With pages = 3, page 3 calls loadMoreEnd and page 2 calls loadMoreComplete;
                // after a refresh, loadMoreEnd(true) hides the end footer entirely.
                if (pageindex >= pages) {
                    this.loadMoreEnd(isRefresh)
                } else {
                    this.loadMoreComplete()
                }
            }
        }

        // Runs even when rows is null, so a refresh with no rows on an empty list shows the empty
        // view.
        if (videolistAdapter.data.isEmpty()) {
            (mLayoutStatusView)?.showEmpty()
        } else {
            (mLayoutStatusView)?.showContent()
        }
    }

    fun getProducts() {
        articalBean?.run {
            // Throws NullPointerException if the article has no articleId.
            mPresenter?.requestArticalDetail(
                this.articleId!!, pageindex
            )
        }

    }


    /**
     * 刷新监听。
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        // Setting pages to 1 makes a load-more fired before the refresh response returns
        // immediately, since 1 >= 1.
        pages = 1
        videolistAdapter.setEnableLoadMore(false)
        getProducts()
    }

    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // For example, with pageindex 3 and pages 3 there is nothing further to fetch.
        if (pageindex >= pages) {
            return@RequestLoadMoreListener
        }
        isRefresh = false
        // Stops the refresh spinner so a refresh and a page load are not shown together.
        swipeRefreshLayout.isRefreshing = false
        pageindex++
        getProducts()

    }


    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        if (0 == datas.size) {
            return@OnItemClickListener
        }

        val videoDirBean = videolistAdapter.getItem(position)
        EventBus.getDefault().post(videoDirBean?.also {
            // Only a tapped entry that is not already playing notifies the listener and moves the
            // playing flag; an already playing entry is still posted.
            if (!it.isPlaying) {
                mListener?.playing(it)
                datas.run {
                    datas.forEach {
                        it.isPlaying = false
                    }
                }
                it.isPlaying = true
            }
        })
        // Redraws every row so the cleared and newly set isPlaying flags show.
        videolistAdapter.notifyDataSetChanged()
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        when (view.id) {

        }
    }

    /**
     * The host activity implements this to receive the entry the user chose to play.
     */
    interface VideoPlayListener {
        fun playing(dirBean: DirBean)
    }
}
