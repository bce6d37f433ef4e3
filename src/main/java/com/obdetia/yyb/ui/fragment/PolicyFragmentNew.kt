/*
 * Shows a user's insurance policies as a tabbed pager of five status categories, with a popup list
 * of companies for filtering. initView fills categoryItems, links the TabLayout and ViewPager both
 * ways, and attaches the lazily built pager adapter a moment later on the UI thread. lazyLoad asks
 * the presenter for companies, and setCompany stores them with a "全部" entry put first. Picking a
 * company in the popup posts its id as a sticky EventBus string and closes the popup.
 */
package com.obdetia.yyb.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.CompanyListAdapter
import com.obdetia.yyb.adapter.PolicyListPagerAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.event.ColorEvent
import com.obdetia.yyb.mvp.contract.PolicyContract
import com.obdetia.yyb.mvp.model.bean.BenefitBody
import com.obdetia.yyb.mvp.model.bean.CompanyInfo
import com.obdetia.yyb.mvp.model.bean.CompanyRes
import com.obdetia.yyb.mvp.model.bean.OrderCategoryItem
import com.obdetia.yyb.mvp.model.bean.PolicyRes
import com.obdetia.yyb.mvp.model.bean.ProductBean
import com.obdetia.yyb.mvp.model.bean.UserInfoBody
import com.obdetia.yyb.mvp.model.bean.VipPackageBody
import com.obdetia.yyb.mvp.presenter.PolicyPresenter
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.utils.SettingUtil
import com.obdetia.yyb.widget.BackgroundDarkPopupWindow
import com.obdetia.yyb.widget.SpaceItemDecoration

import kotlinx.android.synthetic.main.fragment_policy.*

import okhttp3.logging.HttpLoggingInterceptor

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * MVP view side: PolicyPresenter, made in createPresenter, calls back into the PolicyContract.View
 * methods below.
 */
class PolicyFragmentNew: BaseMvpFragment<PolicyContract.View, PolicyContract.Presenter>(), PolicyContract.View {

    companion object {
        /**
         * Each read builds a new PolicyFragmentNew, so two reads never return the same fragment.
         */
        val instance: PolicyFragmentNew
            get() = PolicyFragmentNew()
    }

    var vipPackageBody: VipPackageBody? = null
    private var currentIndex: Int = 0
    private var pages:Int = 0
    private var companyPopupWindow: BackgroundDarkPopupWindow? = null
    var companyListAdapter: CompanyListAdapter? = null
    var goods: List<ProductBean>? = null
    var selectedIndex = -1
    var selectedIndex_old = -1
    var productId = ""
    var inviteCode = ""
    /**
     * These three Preference-delegated properties read and write persisted values under the keys
     * shown, with "" as the default; tokenInvalid blanks all three.
     */
    private var customerId: String by Preference("customer_id", "")
    private var username: String by Preference("username", "")
    private var token: String by Preference("token", "")
    private var pageindex: Int = 1
    private val menuDatas: MutableList<BenefitBody> = mutableListOf()
    private val datas = mutableListOf<ProductBean>()
    private var mateId: String = ""
    private var pop_content: RecyclerView? = null
    /**
     * Lazy, so it is built on first read; it stays null if no activity is attached at that moment.
     */
    private val recyclerViewItemDecoration: SpaceItemDecoration? by lazy {
        activity?.let { SpaceItemDecoration(it) }
    }
    /**
     * Set to true by the swipe-refresh listener before it reloads.
     */
    private var isRefresh = true
    /**
     * Backing list for the company popup, replaced wholesale by setCompany; until then it is empty
     * and the popup shows no rows.
     */
    private var datas_company: MutableList<CompanyInfo> = mutableListOf()

    override fun createPresenter(): PolicyContract.Presenter {
        return PolicyPresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_policy
    }

    override fun initView(view: View) {
        super.initView(view)

        // The order of these adds is the tab order, with "全部" first; each code string goes to
        // OrderCategoryItem unchanged. A rebuilt view fills the kept list anew.
        categoryItems.clear()
        val orderCategoryItem0: OrderCategoryItem = OrderCategoryItem("1")
        orderCategoryItem0.itemName = "全部"
        orderCategoryItem0.itemSeqIndex = ""
        categoryItems.add(orderCategoryItem0)
        val orderCategoryItem1: OrderCategoryItem = OrderCategoryItem("15")
        orderCategoryItem1.itemName = "已承保"
        orderCategoryItem1.itemSeqIndex = ""
        categoryItems.add(orderCategoryItem1)
        val orderCategoryItem2: OrderCategoryItem = OrderCategoryItem("21")
        orderCategoryItem2.itemName = "保障中"
        orderCategoryItem2.itemSeqIndex = ""
        categoryItems.add(orderCategoryItem2)
        val orderCategoryItem3: OrderCategoryItem = OrderCategoryItem("19")
        orderCategoryItem3.itemName = "已撤保"
        orderCategoryItem3.itemSeqIndex = ""
        categoryItems.add(orderCategoryItem3)
        val orderCategoryItem4: OrderCategoryItem = OrderCategoryItem("16")
        orderCategoryItem4.itemName = "出单失败"
        orderCategoryItem4.itemSeqIndex = ""
        categoryItems.add(orderCategoryItem4)

        // The pager drives tab selection here, and the tab listener drives the pager in the next
        // lines, so swiping and tapping stay in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        // setupWithViewPager also watches for the pager's adapter being set, so the tabs appear
        // once the delayed adapter below is attached.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        // Added after the standard listener; it jumps to the tapped page with smoothScroll false,
        // with no animated scroll through the pages in between.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener)
        // Applies the theme colour once at start-up through the same path EventBus colour changes
        // use.
        refreshColor(ColorEvent(true))
        // Attach the pager adapter shortly after layout, back on the UI thread
        doAsync {
            Thread.sleep(10)
            uiThread {
                viewPager.adapter = viewPagerAdapter
                // With five categories the limit is 5, so every category page stays alive while
                // switching tabs.
                viewPager.offscreenPageLimit = categoryItems.size
            }
        }
        iv_policy_selector.setOnClickListener(onClickListener)

    }

    override fun showUserInfo(res: UserInfoBody) {
        val result = res.rows[0]
    }

    /**
     * When rows is null nothing changes. Otherwise rows [A, B] become [全部 (id 0), A, B], so the
     * popup's first row stands for all companies.
     */
    override fun setCompany(res: CompanyRes) {
        res.rows?.let {
            this.datas_company = it as MutableList<CompanyInfo>
            val info: CompanyInfo = CompanyInfo()
            info.companyName = "全部"
            info.id = 0
            datas_company.add(0,info)
        }
    }

    override fun setPolicy(res: PolicyRes) {
        TODO("Not yet implemented")
    }

    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        // Switches the status view, if one exists, to its error state after the base handling.
        mLayoutStatusView?.showError()
    }

    override fun showLoading() {

    }

    override fun tokenInvalid() {
        token = ""
        username = ""
        customerId =""
    }

    override fun hideLoading() {

    }

    /**
     * Loads the company list with an empty-string argument; the refresh listener also calls this.
     */
    override fun lazyLoad() {
        mPresenter?.getCompany("")
    }

    private val onClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            com.gtjhbx.yiyibao.R.id.iv_policy_selector -> {
                showCompanyPopup()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Does nothing while a popup is already showing. Otherwise it builds a fresh view and adapter
     * each time from the current datas_company, so companies that arrive later appear on the next
     * open.
     */
    private fun showCompanyPopup() {
        if (companyPopupWindow?.isShowing == true) {
            return
        }
        val root: View = LayoutInflater.from(activity).inflate(
            R.layout.popup_company_list,
            null
        )
        companyListAdapter = CompanyListAdapter(context, datas_company)
        pop_content = root.findViewById<RecyclerView>(R.id.recyclerView_company)
        pop_content!!.layoutManager = LinearLayoutManager(activity)
        pop_content?.adapter = companyListAdapter
        pop_content!!.itemAnimator = DefaultItemAnimator()
        companyListAdapter!!.bindToRecyclerView(pop_content)
        companyListAdapter!!.onItemClickListener = onItemClickListener

        companyPopupWindow = BackgroundDarkPopupWindow(root,  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        companyPopupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        companyPopupWindow!!.isFocusable = true
        companyPopupWindow!!.setBackgroundDrawable(context?.let { ColorDrawable(ContextCompat.getColor(it, R.color.transparent)) })
        companyPopupWindow!!.animationStyle = android.R.style.Animation_Dialog
        // The alpha byte a0 (160 of 255) dims ll_policy to a translucent black behind the popup.
        companyPopupWindow!!.setDarkColor(Color.parseColor("#a0000000"))
        companyPopupWindow!!.resetDarkPosition()
        companyPopupWindow!!.drakFillView(ll_policy)     // 设置需要变暗的View元素

        companyPopupWindow!!.isOutsideTouchable = false
        companyPopupWindow!!.showAsDropDown(iv_policy_selector)
        // Clearing the field on dismiss lets the isShowing check above fall through, so the next
        // tap builds a new popup.
        companyPopupWindow!!.setOnDismissListener {
            companyPopupWindow = null
        }
    }

    /**
     * Must be filled, as initView does, before viewPagerAdapter is first read; the lazy adapter
     * receives this same list object.
     */
    internal val categoryItems: MutableList<OrderCategoryItem> = ArrayList()
    internal val viewPagerAdapter: PolicyListPagerAdapter by lazy {
        PolicyListPagerAdapter(categoryItems, childFragmentManager)
    }

    /**
     * The id is posted as a String: choosing "全部" sends "0", and a null item sends "null". Being
     * sticky, the last value is also delivered to subscribers that register later.
     */
    private val onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
        run {
            HttpLoggingInterceptor.Logger.DEFAULT.log("name = ${companyListAdapter?.getItem(i)?.companyName}")
            val companyId: Int? = companyListAdapter?.getItem(i)?.id
            EventBus.getDefault().postSticky(companyId.toString())

            if(companyPopupWindow != null && companyPopupWindow?.isShowing == true){
                companyPopupWindow!!.dismiss()
            }
        }
    }

    /**
     * Moves the pager to the tapped tab's position; reselecting or leaving a tab does nothing.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null)
                view!!.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(tab.position, false)
        }
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Marks the next load as a refresh and requests the company list again.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        isRefresh = true
        lazyLoad()
    }

    /**
     * Runs on the main thread. The tab bar takes SettingUtil's colour only when the event asks for
     * a refresh and night mode is off; otherwise the background is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshColor(event: ColorEvent) {
        if (event.isRefresh && !SettingUtil.getIsNightMode()) {
            tabLayout.setBackgroundColor(SettingUtil.getColor())
        }
    }


}
