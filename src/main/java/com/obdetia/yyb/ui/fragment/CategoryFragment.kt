/*
 * Shows a vertical tab list of categories and, for the selected category, a paged product list
 * with pull-to-refresh and load-more. onResume asks the presenter for categories while none are
 * held, and categorySuccess fills the tabs and loads the first category's products. Tab selection,
 * refresh and load-more each set isRefresh and pageindex, then call getProducts, which asks the
 * presenter for one page. setProducts replaces or appends rows depending on isRefresh and updates
 * the load-more footer from the returned page count, while hideLoading and showError read the same
 * flag.
 */
package com.obdetia.yyb.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.CategoryProductAdapter
import com.obdetia.yyb.adapter.CategoryTabAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.mvp.contract.CategoryContract
import com.obdetia.yyb.mvp.model.bean.Category
import com.obdetia.yyb.mvp.model.bean.CategoryRep
import com.obdetia.yyb.mvp.model.bean.ProductBean
import com.obdetia.yyb.mvp.model.bean.ProductRes
import com.obdetia.yyb.mvp.presenter.CategoryPresenter
import com.obdetia.yyb.ui.activity.LoginActivity
import com.obdetia.yyb.ui.activity.SurgeryListActivity
import com.obdetia.yyb.ui.activity.WebviewActivity
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.SpaceItemDecoration
import com.orhanobut.logger.Logger
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.TabView

class CategoryFragment : BaseMvpFragment<CategoryContract.View, CategoryContract.Presenter>(),
    CategoryContract.View {
    /**
     * These are read and written through the Preference delegate under the given keys; token
     * decides the login prompt and workNo goes into product links.
     */
    private var token: String by Preference("token","")
    private var customerId: String by Preference("customer_id","")
    private var userId: String by Preference("user_id","")
    private var workNo: String by Preference("work_no", "")
    /**
     * Tab positions index straight into this list; it becomes null when a category response has no
     * rows.
     */
    private var categoryDatas: MutableList<Category>? = ArrayList()

    private val datas: MutableList<ProductBean> = ArrayList()
    /**
     * pageindex is the 1-based page last requested and pages the page count from the last
     * response; load-more stops once pageindex reaches pages.
     */
    private var pageindex = 1
    private var pages = 0
    /**
     * Id of the selected category, sent with every product request and passed on to the surgery
     * list.
     */
    private var mateId = ""
    private var currentIndex = 0
    private var categoryName = ""
    companion object{

        fun getInstance():CategoryFragment{
            return CategoryFragment()
        }
    }

    override fun createPresenter(): CategoryContract.Presenter {
        return CategoryPresenter()
    }
    private val recyclerViewItemDecoration: SpaceItemDecoration? by lazy {
        activity?.let { SpaceItemDecoration(it) }
    }
    /**
     * True means the next product result replaces the list and paging restarts at page 1; false
     * means the result is appended as a further page.
     */
    private var isRefresh = true
    private val homeAdapter by lazy {
        CategoryProductAdapter(activity, datas)
    }
    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    private val onClickListener = View.OnClickListener{
        when(it.id){
            com.gtjhbx.yiyibao.R.id.tv_login -> {
                val intent = Intent(activity, LoginActivity::class.java)
                startActivity(intent)
                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            com.gtjhbx.yiyibao.R.id.tv_surgerylist -> {
                val intent = Intent(activity, SurgeryListActivity::class.java)
                // mateId stays empty until categories have loaded, so an early click passes an
                // empty id.
                intent.putExtra("categoryId",mateId)
                startActivity(intent)
                activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        mLayoutStatusView = requireView().findViewById(R.id.multiple_status_view)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(onRefreshListener)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = homeAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()

        homeAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // The listener below only requests another page while pages remain.
        homeAdapter.setOnLoadMoreListener(onRequestLoadMoreListener, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        homeAdapter.onItemClickListener = onItemClickListener

        requireView().findViewById<VerticalTabLayout>(R.id.navigation_tab_layout).addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabView, position: Int) {
                Logger.d("position = $position")
                // The tab position is used as an index into categoryDatas, so tab order must match
                // the rows handed to CategoryTabAdapter in categorySuccess.
                categoryName = categoryDatas!![position].categoryName
                mateId = categoryDatas!![position].categoryId
                isRefresh = true
                getProducts()
            }

            override fun onTabReselected(tab: TabView, position: Int) {

            }

        })
        requireView().findViewById<TextView>(R.id.tv_surgerylist).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener(onClickListener)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_category
    }

    /**
     * Nothing loads here; the category request starts from onResume instead.
     */
    override fun lazyLoad() {

    }

    override fun showLoading() {
        mLayoutStatusView?.showLoading()
    }

    override fun hideLoading() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.run {
            isRefreshing = false
        }
        // After a refresh result load-more is switched back on, so the user can page past page 1
        // again.
        if (isRefresh!!) {
            homeAdapter.setEnableLoadMore(true)
        }
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        if (isRefresh) mLayoutStatusView?.showError()
        // A failed refresh shows the error view and re-enables load-more. A failed later page keeps
        // the list, steps pageindex back and marks the footer, so a retry asks for the same page.
        if (isRefresh!!) {
            homeAdapter.setEnableLoadMore(true)
        } else {
            pageindex--
            homeAdapter.loadMoreFail()
        }
    }


    override fun onResume() {
        super.onResume()
        // Categories are fetched once and kept, so returning to the fragment does not reload them
        // unless the last response had no rows.
        if(categoryDatas.isNullOrEmpty()){
            mPresenter?.getCategory()
        }
        // Show the login prompt while no token is stored
        if(token.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.rl_nologin).visibility = View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_nologin).visibility = View.GONE
        }
    }

    override fun categorySuccess(result: CategoryRep) {
        // The rows are copied into a new mutable list, and the same rows feed the tab adapter,
        // keeping tab positions and list indexes aligned.
        categoryDatas = result.rows?.toMutableList()
        requireView().findViewById<VerticalTabLayout>(R.id.navigation_tab_layout).setTabAdapter(
            CategoryTabAdapter(activity!!.applicationContext, result.rows))
        requireView().findViewById<TextView>(R.id.tv_category_num).text = "全部${result.total}个"
        // The first category is selected and its page 1 requested only when at least one category
        // arrived.
        if(categoryDatas!=null&&categoryDatas!!.size>0) {
            mateId = categoryDatas!![0].categoryId
            categoryName = categoryDatas!![0].categoryName
            isRefresh = true
            getProducts()
        }
    }

    fun getProducts() {
        if (isRefresh!!) {
            // pages is set to 1 here so that load-more stays blocked until the first response
            // supplies the real count.
            pageindex = 1
            pages = 1
        }
        mPresenter?.requestProducts(pageindex,mateId)
    }

    override fun setProducts(productRes: ProductRes) {
        val rows = productRes.rows
        if (isRefresh!!) {
            homeAdapter.replaceData(rows)
        } else {
            homeAdapter.addData(rows)
        }
        // Example: with pages = 3, the results for pages 1 and 2 call loadMoreComplete, and page 3
        // calls loadMoreEnd. A refresh that returns a single page calls loadMoreEnd(true), which
        // hides the footer.
        pages = productRes.pages!!
        if (pageindex >= pages) {
            homeAdapter.loadMoreEnd(isRefresh!!)
        } else {
            homeAdapter.loadMoreComplete()
        }
        // The count label shows the selected category name followed by the total from the
        // response.
        requireView().findViewById<TextView>(R.id.tv_product_num).text = "${categoryName}"+productRes.total+"个"
        // An empty adapter after the update switches the status view to its empty state; otherwise
        // the list content is shown.
        if (homeAdapter.data.isEmpty()) {
            mLayoutStatusView?.showEmpty()
        } else {
            mLayoutStatusView?.showContent()
        }
    }

    private val onRefreshListener = OnRefreshListener {
        isRefresh = true
        getProducts()
    }

    private val onRequestLoadMoreListener = RequestLoadMoreListener {
        // This guard blocks any request past the last known page; pages is 0 before the first
        // response, so the check also returns until then.
        if (pageindex >= pages) return@RequestLoadMoreListener
        isRefresh = false
        // Any pull-to-refresh spinner is stopped, so a refresh and a load-more do not both show as
        // running.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        pageindex += 1
        getProducts()
    }

    override fun tokenInvalid() {

    }

    private val onItemClickListener = OnItemClickListener { adapter, view, position ->
        Logger.d("onItemClickListener position is $position")
        var intent = Intent(activity, WebviewActivity::class.java)
        // The query carries the clicked row's productId as pid and the stored workNo as ano,
        // appended to Constant.PRODUCT_URL.
        intent.putExtra("url", Constant.PRODUCT_URL + "?pid=" + homeAdapter.getItem(position)?.productId+"&ano="+workNo)
        startActivity(intent)
    }
}
