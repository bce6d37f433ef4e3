/*
 * Runs a keyword search over articles and shows the results as a paged, pull-to-refresh list,
 * opening a detail screen when a row is tapped. The search button and swipe-refresh reset to page
 * 1 and set isRefresh, while the adapter's load-more callback advances pageindex; all three then
 * go through search(), which checks the text field and asks the presenter for that page. The
 * presenter answers through setData, showError and hideLoading, which read isRefresh and pageindex
 * to decide whether to replace or append rows and how to set the load-more footer. The page count
 * from each response caps how far load-more can go.
 */
package com.obdetia.yyb.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.SearchAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.SearchContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.presenter.SearchPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_search.*
import java.io.Serializable

/**
 * @描述: 搜索
 * @包名: com.obdetia.yyb.ui.activity
 */
class SearchActivity : BaseMvpActivity<SearchContract.View, SearchContract.Presenter>(), SearchContract.View {

    /**
     * Total page count from the last response; reset to 1 on swipe refresh and compared against
     * pageindex to stop load-more.
     */
    private var pages = 0
    private val datas = mutableListOf<ArticalBean>()
    private val listAdapter by lazy { SearchAdapter(this, datas) }

    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val recyclerViewItemDecoration: RecyclerViewItemDecoration? by lazy { RecyclerViewItemDecoration(this, RecyclerView.HORIZONTAL, 20, ContextCompat.getColor(this, R.color.windowBackground)) }
    /**
     * True for page-1 requests from the button or a swipe, false for load-more; setData, showError
     * and hideLoading branch on it.
     */
    private var isRefresh = true
    /**
     * 1-based page number sent with each request.
     */
    private var pageindex = 1
    /**
     * Read and written through Preference under the key "work_no", defaulting to an empty string.
     */
    private var workNo: String by Preference("work_no", "")
    private val mDialog by lazy { DialogUtil.getWaitDialog(this, "") }

    override fun setData(res: ArticalListRes) {
        val datas = res.rows
        val adapter = listAdapter
        if (isRefresh) {
            // Replacing on refresh keeps the results of a new keyword from mixing with the old
            // rows.
            adapter.replaceData(datas)
        } else {
            adapter.addData(datas)
        }
        pages = res.pages
        // Example: with pages = 3, pageindex 3 ends load-more, while pageindex 2 completes it so
        // the footer can ask for page 3.
        if (pageindex >= pages) {
            adapter.loadMoreEnd(isRefresh)
        } else {
            adapter.loadMoreComplete()
        }
        // Checks the adapter's merged data, so an empty later page under existing rows still shows
        // content.
        if (listAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    override fun hideLoading() {
        // Load-more is turned back on only after a refresh, because onRefreshListener turned it
        // off before sending.
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) listAdapter.setEnableLoadMore(true)

    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // The full-screen error view is used only for refresh, so rows already loaded stay visible
        // when a later page fails.
        if (isRefresh) mLayoutStatusView?.showError()

        val adapter = listAdapter
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh) adapter.setEnableLoadMore(true) else { pageindex--; adapter.loadMoreFail() }

    }


    override fun start() {
    }

    override fun initView() {
        super.initView()

        bt_search.setOnClickListener(onClickListener)
        iv_back.setOnClickListener(onClickListener)
        // 状态页
        mLayoutStatusView = multiple_status_view
        mLayoutStatusView?.showContent()

        //设置SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        // 设置RecyclerView
        recyclerView.layoutManager = linearLayoutManager

        // 设置适配器
        recyclerView.adapter = listAdapter

        // 设置动画
        recyclerView.itemAnimator = DefaultItemAnimator()
        // 加入底部间距
        recyclerViewItemDecoration?.apply {
            recyclerView.addItemDecoration(this)
        }
        // 设置数据和加载更多监听
        listAdapter.bindToRecyclerView(recyclerView)
        // Load-more requests go to onRequestLoadMoreListener, which proceeds only while pageindex
        // is below pages.
        listAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
        //设置每个item的点击事件
        listAdapter.onItemClickListener = onItemClickListener
    }

    /*搜索*/
    private fun search() {
        if (!validate()) {
            // A refresh may have started the spinner and turned load-more off, though nothing is sent.
            swipeRefreshLayout?.isRefreshing = false
            listAdapter.setEnableLoadMore(true)
            return
        }
        val etSearch = findViewById<EditText>(R.id.et_search)
        val keyword = etSearch.text.toString().trim()

        // Sends the trimmed keyword and the current pageindex, with an empty string as the first
        // argument; the reply arrives through setData or showError.
        mPresenter?.searchData("", keyword, pageindex)
    }

    override fun enableNetworkTip(): Boolean = false

    override fun createPresenter(): SearchContract.Presenter? = SearchPresenter()

    override fun attachLayoutRes(): Int = R.layout.activity_search

    override fun initData() {
    }

    override fun tokenInvalid() {
    }

    override fun useEventBus(): Boolean = false

    /**
     * Rejects only a field with no characters, marking it with an error message.
     */
    private fun validate(): Boolean {
        var valid = true
        val etSearch = findViewById<EditText>(R.id.et_search)
        val content = etSearch.text.toString()
        if (content.isEmpty()) {
            etSearch.error = "请输入关键字搜索"
            valid = false
        }
        return valid
    }

    private val onClickListener = View.OnClickListener { view ->
        when (view.id) {
            // A new search starts again at page 1 and replaces the rows.
            com.gtjhbx.yiyibao.R.id.bt_search -> { isRefresh = true; pageindex = 1; search() }
            com.gtjhbx.yiyibao.R.id.iv_back -> finish()
        }
    }

    // 刷新
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // 是刷新
        isRefresh = true
        // 页码
        pageindex = 1
        // 总页数
        pages = 1
        // 禁止上拉刷新
        listAdapter.setEnableLoadMore(false)
        // pages was set to 1 above, so a load-more fired during the refresh is turned away by the
        // guard below until a new count arrives.
        search()
    }
    // 加载更多
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // 当前页码是否是最后一页，是则取消加载更多
        if (pageindex >= pages) return@RequestLoadMoreListener
        // 不是刷新
        isRefresh = false
        // Stops any swipe spinner so it does not show together with the load-more footer.
        swipeRefreshLayout.isRefreshing = false
        // 页码自加
        pageindex += 1
        search()
    }

    // item点击事件
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->

        val articalBean = listAdapter.getItem(i)
        // kind is null when getItem finds no row, which falls through to the empty else branch.
        val kind = articalBean?.kind


        // kind picks the detail screen: 1 opens DataDetailActivity with the row under
        // "articalBean", 2 to 4 open VideodetailActivity under "ArticalBean", 5 opens
        // BkContentDetailActivity under "surgeryBean"; any other value does nothing. The receiving
        // screens must read these exact keys, which differ in case.
        when (kind) {
            1 -> {
                val intent = Intent(this, DataDetailActivity::class.java)
                intent.putExtra("articalBean", articalBean as Serializable)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            3, 2 -> {
                val intent = Intent(this, VideodetailActivity::class.java)
                intent.putExtra("ArticalBean", articalBean as Serializable)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            4 -> {
                val intent = Intent(this, VideodetailActivity::class.java)
                intent.putExtra("ArticalBean", articalBean as Serializable)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Unlike the other branches, this one starts the screen without the fade transition.
            5 -> {
                val intent = Intent(this, BkContentDetailActivity::class.java)
                intent.putExtra("surgeryBean", articalBean as Serializable)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

}
