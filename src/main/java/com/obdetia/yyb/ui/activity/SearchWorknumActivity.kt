/*
 * Lets the user search workers by name in a paged list; tapping a row stores that worker's workNo
 * under the "work_no" preference and closes the screen. The search button and pull-to-refresh
 * reset to page 1, while load-more moves to the next page. Each of these goes through search(),
 * which checks the text field and asks the presenter for one page. Results come back through
 * setWorkInfo, which replaces or appends rows depending on isRefresh, records the page count and
 * sets the list footer. The shared fields isRefresh, pageindex and pages must be set before
 * search(), because the callbacks read them later.
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.WorkerListAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.LoginContract
import com.obdetia.yyb.mvp.model.bean.LoginData
import com.obdetia.yyb.mvp.model.bean.WorkInfo
import com.obdetia.yyb.mvp.model.bean.WorkInfoRes
import com.obdetia.yyb.mvp.presenter.LoginPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_search_worknum.*

class SearchWorknumActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(), LoginContract
.View {
    override fun loginFail() {
    }

    override fun loginSuccess(data: LoginData) {
    }

    override fun tokenInvalid() {
    }

    override fun createPresenter(): LoginContract.Presenter { return LoginPresenter() }

    // Stops the pull spinner and, after a refresh, turns load-more back on, since
    // onRefreshListener turned it off.
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
        if (isRefresh) listAdapter.setEnableLoadMore(true)
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh) listAdapter.setEnableLoadMore(true) else { pageindex--; listAdapter.loadMoreFail() }
    }


    // Backing list handed to the adapter; replaceData and addData in setWorkInfo change its
    // contents.
    private val datas = mutableListOf<WorkInfo>()

    private val listAdapter: WorkerListAdapter by lazy { WorkerListAdapter(this, datas) }
    private val linearLayoutManager by lazy { LinearLayoutManager(this) }
    private val recyclerViewItemDecoration by lazy {
        RecyclerViewItemDecoration(this, RecyclerView.HORIZONTAL, 20, ContextCompat
                .getColor(this, R.color.windowBackground)) }

    // The 1-based page number sent with each request.
    private var pageindex = 1
    // Assigning this writes through the Preference delegate, which is how the chosen worker is
    // passed on after finish().
    private var workNo by Preference("work_no","")

    override fun initView() {
        super.initView()
        bt_search.setOnClickListener(onClickListener)
        iv_back.setOnClickListener(onClickListener)


        //load state layout
        mLayoutStatusView = multiple_status_view
        mLayoutStatusView?.showContent()
        var lastTime by Preference("msg_count_update_time", 0L)
        lastTime = 0
        //下拉开始刷新
        mLayoutStatusView = multiple_status_view
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.apply {
            layoutManager = linearLayoutManager
            adapter = listAdapter
            itemAnimator = DefaultItemAnimator()
            recyclerViewItemDecoration?.let { addItemDecoration(recyclerViewItemDecoration as RecyclerView.ItemDecoration) }
        }
        listAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            // Qualified: inside apply the bare name is the adapter's own (still null) listener.
            setOnItemClickListener(this@SearchWorknumActivity.onItemClickListener)
        }
    }
    override fun initData() {
    }

    private var isRefresh = true
    // Load-more is disabled so no next-page request can overlap the page-1 request. Setting pages
    // to 1 makes load-more return early until setWorkInfo stores the real count.
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages = 1
        listAdapter.setEnableLoadMore(false)
        search()
    }


    private var pages = 0
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {
        // With pages = 3: at pageindex 3 nothing is sent, and at pageindex 2 the index becomes 3
        // and page 3 is requested.
        if (pageindex >= pages) return@RequestLoadMoreListener
        isRefresh = false
        // Clears the pull spinner so it does not run alongside the footer's loading indicator.
        swipeRefreshLayout.isRefreshing = false
        pageindex++
        search()
    }

    // i is the adapter position of the tapped row, so it points into the current data.
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
        val workInfo =listAdapter.getItem(i)!!
        workNo = workInfo.workNo
        finish()
    }

    override fun setWorkInfo(workInfoRes: WorkInfoRes) {
        val workInfos = workInfoRes.rows
        // The flag set by the last trigger decides whether this page replaces the list (a new
        // search or refresh) or extends it (load-more).
        if (isRefresh) {
            listAdapter.replaceData(workInfos)
        } else {
            listAdapter.addData(workInfos)
        }
        pages = workInfoRes.pages
        // On the last page, loadMoreEnd(isRefresh) hides the footer when a single refresh already
        // returned everything. After a later page it shows the end-of-list footer instead. For
        // example, pages = 1 on a refresh means the footer is hidden.
        if (pageindex >= pages) {
            listAdapter.loadMoreEnd(isRefresh)
        } else {
            listAdapter.loadMoreComplete()
        }
        // Checks the whole adapter list rather than this page's rows, so an empty later page still
        // leaves the content view showing.
        if (listAdapter.data.isEmpty()) mLayoutStatusView?.showEmpty() else mLayoutStatusView?.showContent()
    }

    private val mDialog: ProgressDialog by lazy { DialogUtil.getWaitDialog(this, "") }

    private val onClickListener =  View.OnClickListener {
        when(it.id){
            com.gtjhbx.yiyibao.R.id.bt_search ->{
                // A new search starts again at page 1 and replaces the rows.
                isRefresh = true
                pageindex = 1
                search()
            }
            com.gtjhbx.yiyibao.R.id.iv_back ->{
                finish()
            }
        }
    }

    // Only sends a request when the field is not empty. The page number comes from pageindex,
    // which the caller has already set.
    private fun search(){
        if (validate()) {
            mDialog.setMessage(getString(R.string.login_ing))
            val username = et_search.text.toString().trim()
            mPresenter?.getWorkInfo(username, pageindex)
        } else {
            // A refresh may have started the spinner and turned load-more off, though nothing is sent.
            swipeRefreshLayout.isRefreshing = false
            listAdapter.setEnableLoadMore(true)
        }
    }
    private fun validate(): Boolean {
        var valid = true
        if (et_search.text.toString().isEmpty()) {
            et_search.error = "请输入姓名搜索"
            valid = false
        }
        return valid
    }
    override fun start() {
    }
    // Settings read by the base class: no event bus, no network tip, and the layout this screen
    // inflates.
    override fun useEventBus(): Boolean { return false }
    override fun enableNetworkTip(): Boolean { return false }
    override fun attachLayoutRes(): Int { return R.layout.activity_search_worknum }
}
