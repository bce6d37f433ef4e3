/*
 * Shows a paged, pull-to-refresh list of policies for one category, passed in as the "cid"
 * argument and filtered by a company id that arrives as a sticky EventBus string. Pull-to-refresh,
 * load-more, the first resume and a new company id all go through getPolicy, which asks the
 * presenter for a page. The result comes back through setPolicy, which replaces or appends rows
 * and tells the adapter whether more pages remain. The listeners must set isRefresh and pageindex
 * before calling getPolicy, because getPolicy and setPolicy read them.
 */
package com.obdetia.yyb.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.PolicyListAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.mvp.contract.PolicyContract
import com.obdetia.yyb.mvp.model.bean.CompanyRes
import com.obdetia.yyb.mvp.model.bean.PolicyInfo
import com.obdetia.yyb.mvp.model.bean.PolicyRes
import com.obdetia.yyb.mvp.model.bean.ProductBean
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.VipPackageBody
import com.obdetia.yyb.mvp.presenter.PolicyPresenter
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.BackgroundDarkPopupWindow
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.fragment_policy_list.*
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.Subscribe

class PolicyListFragment : BaseMvpFragment<PolicyContract.View, PolicyContract.Presenter>(),
    PolicyContract.View {
    private var customerId: String by Preference("customer_id", "")
    private var username: String by Preference("username", "")
    private var token: String by Preference("token", "")

    private var currentIndex = 0
    var goods: List<ProductBean>? = null

    var vipPackageBody: VipPackageBody? = null
    private var vipPopupWindow: BackgroundDarkPopupWindow? = null
    var selectedIndex = -1
    var selectedIndex_old = -1
    var productId = ""
    var companyId = ""
    private var pageindex: Int = 1
    private val datas: MutableList<PolicyInfo> = mutableListOf<PolicyInfo>()
    private var mateId = ""
    private var isRefresh = true
    private val listAdapter by lazy { PolicyListAdapter(context, datas) }
    private val linearLayoutManager by lazy { LinearLayoutManager(context) }
    private val recyclerViewItemDecoration by lazy {
        context?.let {
            RecyclerViewItemDecoration(
                it,
                RecyclerView.HORIZONTAL,
                30,
                ContextCompat.getColor(it, R.color.windowBackground)
            )
        }
    }

    var type = ""

    companion object {

        /**
         * The category is stored under "cid", and initView reads it back with getString; the !!
         * there makes a fragment built without this argument crash.
         */
        fun getInstance(type: String): PolicyListFragment {
            var fragment = PolicyListFragment()
            var bundle = Bundle()
            bundle.putSerializable("cid", type)
            fragment.setArguments(bundle)
            return fragment
        }

    }

    // Item clicks are currently ignored
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ -> }

    private val onRequestLoadMoreListener =
        BaseQuickAdapter.RequestLoadMoreListener {
            // The page count comes from the previous response and starts at 0, so before any
            // response pageindex 1 >= 0 and nothing more is requested.
            if (pageindex >= pages) return@RequestLoadMoreListener

            // With isRefresh cleared, getPolicy keeps the incremented page and setPolicy appends
            // rows instead of replacing them.
            isRefresh = false
            swipeRefreshLayout.isRefreshing = false
            pageindex++
            getPolicy()
        }

    override fun showUserInfo(res: UserInfoBody) {
        var userInfo = res.rows.get(0)

    }

    override fun setPolicy(res: PolicyRes) {
        var data = res.rows
        var adapter = listAdapter
        when (isRefresh) {
            true -> adapter.replaceData(data)
            false -> adapter.addData(data)
        }

        // Only the latest response's page count is kept, and both this method and the load-more
        // listener compare it with pageindex.
        pages = res.pages

        // With pages 3, page 3 ends paging, while page 2 only completes the current load so
        // another load-more can fire; isRefresh is passed to loadMoreEnd.
        if (pageindex >= pages) {
            adapter.loadMoreEnd(isRefresh)
        } else {
            adapter.loadMoreComplete()
        }

        // The check uses the adapter's merged data rather than this response, so an empty later
        // page still shows content.
        if (listAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }

    }

    override fun setCompany(res: CompanyRes) {
    }

    override fun tokenInvalid() {
        // These writes go through the Preference delegates, so the cleared login values replace
        // the stored ones.
        token = ""
        username = ""
        customerId = ""
    }

    @Subscribe(sticky = true)
    fun PolicyCompanyEvent(event: String) {
        // The check on userVisibleHint means only the fragment currently shown to the user reloads
        // for the new company id.
        if (userVisibleHint) {
            HttpLoggingInterceptor.Logger.DEFAULT.log("type= ${type}  ,event =  ${event}")
            companyId = event
            // The refresh listener is invoked directly so that the reload starts again from page
            // 1.
            onRefreshListener.onRefresh()
        }

    }

    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        getPolicy()


    }

    private var pages = 0;

    override fun createPresenter(): PolicyContract.Presenter? {
        return PolicyPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = multiple_status_view
        mLayoutStatusView?.showContent()

        // The lookup is done only after the status view is set up, so the status view is assigned
        // before a missing argument would crash here.
        type = arguments?.getString("cid")!!

        mLayoutStatusView = multiple_status_view
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = listAdapter
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerViewItemDecoration?.let { recyclerView.addItemDecoration(it) }
        listAdapter.apply {
            bindToRecyclerView(recyclerView)
            setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView)
            setOnItemClickListener(this@PolicyListFragment.onItemClickListener)
        }

    }

    override fun showLoading() {
        mLayoutStatusView?.showLoading()
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        mLayoutStatusView?.showError()
    }

    override fun onResume() {
        super.onResume()
        // The first page is loaded only when nothing is shown, so coming back to the fragment
        // keeps the rows already loaded.
        if (listAdapter.data.isEmpty()) {
            getPolicy()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_policy_list
    }

    override fun lazyLoad() {
    }


    private fun getPolicy() {
        // A refresh always restarts from page 1; load-more keeps the page number the listener
        // incremented.
        if (isRefresh) pageindex = 1

        // If mPresenter is null, no request is made and the list stays unchanged.
        mPresenter?.getPolicy(pageindex, type, companyId)
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
