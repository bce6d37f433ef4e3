/*
 * Lists the articles of one category page by page, with pull-to-refresh and load-more. initData
 * reads the category id and title from the intent. initView wires up the list and asks the
 * presenter for page 1 through getBkList. setBkList handles each result: it replaces or appends
 * rows according to isRefresh, and it ends load-more once pageindex reaches pages. isRefresh,
 * pageindex and pages are shared by the refresh listener, the load-more listener and that
 * callback. Tapping a row opens BkContentDetailActivity, passing that row's ArticalBean under
 * "surgeryBean".
 */
package com.obdetia.yyb.ui.activity

import android.app.ProgressDialog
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
import com.obdetia.yyb.adapter.BkDetailListAdapter
import com.obdetia.yyb.base.BaseMvpActivity
import com.obdetia.yyb.mvp.contract.BkContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalListRes
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.presenter.BkPresenter
import com.obdetia.yyb.utils.DialogUtil
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_bkdetail_list.*

import java.io.Serializable

class BkDetailListActivity : BaseMvpActivity<BkContract.View, BkContract.Presenter>(), BkContract.View {

    var categoryId:String ?=null
    var categoryName : String?=null
    /**
     * Total page count from the last response. While it is 0, the load-more guard sees pageindex 1
     * >= 0 and requests nothing.
     */
    private var  pages:Int =0
    private val datas: MutableList<ArticalBean> = mutableListOf()

    /**
     * Starts true, so the first response replaces the list rather than appending to it.
     */
    private var isRefresh:Boolean =true
    /**
     * One-based page number sent to the presenter.
     */
    private var pageindex:Int =1

    private val listAdapter: BkDetailListAdapter by lazy {
        BkDetailListAdapter(this, datas)
    }
    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private val recyclerViewItemDecoration: RecyclerViewItemDecoration? by lazy {
        RecyclerViewItemDecoration(
            this,
            RecyclerView.HORIZONTAL,
            20,
            ContextCompat.getColor(this, R.color.windowBackground)
        )
    }
    override fun createPresenter(): BkContract.Presenter {
        return BkPresenter()
    }

    private val mDialog: ProgressDialog by lazy {
        DialogUtil.getWaitDialog(this, "")
    }

    /**
     * The local datas hides the field of the same name; the adapter was built on the field list.
     * For example, with pages = 3, a refresh and then two load-mores call loadMoreComplete twice
     * and loadMoreEnd(false) on page 3.
     */
    override fun setBkList(res: ArticalListRes) {
        val datas = res.rows

        val homeAdapter : BkDetailListAdapter = listAdapter
        if (isRefresh) {
            homeAdapter.replaceData(datas)
        } else {
            homeAdapter.addData(datas)
        }

        pages =res.pages

        if (pageindex >= pages) {
            homeAdapter.loadMoreEnd(isRefresh)
        } else {
            homeAdapter.loadMoreComplete()
        }

        // The check reads the adapter's list after the replace or append, so an empty first page
        // shows the empty view.
        if (listAdapter.data.isEmpty()) {
            this.mLayoutStatusView?.showEmpty()
        } else {
            this.mLayoutStatusView?.showContent()
        }
    }

    override fun setBkCategory(res: HomeMenuResponseBody) {
    }

    override fun showLoading() {
        mDialog.show()
    }

    override fun hideLoading() {
        mDialog.dismiss()
        // Stops the pull-to-refresh spinner and turns load-more back on, which the refresh turned off.
        swipeRefreshLayout?.isRefreshing = false
        // Load-more is turned back on only after a refresh, because onRefreshListener is the only
        // place that turns it off.
        if (isRefresh) listAdapter.setEnableLoadMore(true)
    }

    override fun start() {
    }

    override fun tokenInvalid() {
    }

    override fun initData() {
        categoryId = intent.getStringExtra("categoryId")
        if(categoryId!=null)
        {
            Log.d("categoryId",categoryId!!)
        }

        categoryName = intent.getStringExtra("categoryName")
        if(categoryName!=null)
        {
            Log.d("categoryName",categoryName!!);
            tv_title.text = categoryName
        }
    }

    private val onClickListener = View.OnClickListener { v ->
        when (v?.id) {
            com.gtjhbx.yiyibao.R.id.iv_back -> {
                finish()
            }
        }
    }


    override fun initView() {
        super.initView()
        // setBkList switches between the empty and content states through this field, so it is set
        // before any request is made.
        this.mLayoutStatusView = multiple_status_view
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = listAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        this.recyclerViewItemDecoration?.let { recyclerView.addItemDecoration(it) }

        listAdapter.apply {
            // The adapter is bound to the RecyclerView before the load-more listener is set, and
            // that listener is given the same RecyclerView.
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            // Inside apply, a bare onItemClickListener is the adapter's own (still null) listener.
            setOnItemClickListener(this@BkDetailListActivity.onItemClickListener)
        }

        getBkList()
        iv_back.setOnClickListener(onClickListener)
    }

    /**
     * On a refresh the page goes back to 1 here. A null or empty categoryId is sent as "".
     */
    private fun getBkList() {

        if( isRefresh)
        {
            pageindex = 1
        }

        if(categoryId ==null || categoryId!!.isEmpty()){
            mPresenter?.requestBkList("",pageindex)
        }
        else
        {
            mPresenter?.requestBkList(categoryId!!,pageindex)
        }

    }


    override fun onResume() {
        super.onResume()
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_bkdetail_list
    }

    override fun enableNetworkTip(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Setting pages to 1 keeps load-more idle until the response arrives: pageindex 1 >= 1 makes
     * its guard request nothing.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        pageindex = 1
        pages=1
        listAdapter.setEnableLoadMore(false)
        getBkList()
    }

    /**
     * If pageindex is below pages, it switches to append mode and asks for the next page; for
     * example, pageindex 2 with pages 3 asks for page 3. Otherwise nothing is requested.
     */
    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {

        if(pageindex >=pages)
        {
        }
        else
        {
            isRefresh = false
            swipeRefreshLayout.setRefreshing(false)
            pageindex++
            getBkList()
        }
    }

    /**
     * The cast needs the row's ArticalBean to be Serializable. BkContentDetailActivity reads it
     * back under the same "surgeryBean" key.
     */
    private val onItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            Logger.d("onItemClickListener position is $position")
            val intent = Intent(
                this,
                BkContentDetailActivity::class.java
            )
            intent.putExtra("surgeryBean", listAdapter.getItem(position) as Serializable)

            startActivity(intent)
        }
}
