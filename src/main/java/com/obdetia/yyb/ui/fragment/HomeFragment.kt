package com.obdetia.yyb.ui.fragment

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.R
import com.obdetia.yyb.adapter.HomeBkAdapter
import com.obdetia.yyb.adapter.HomeDkAdapter
import com.obdetia.yyb.adapter.HomeJjAdapter
import com.obdetia.yyb.adapter.HomeMenuAdapter
import com.obdetia.yyb.adapter.HomePxAdapter
import com.obdetia.yyb.base.BaseMvpFragment
import com.obdetia.yyb.ext.loge
import com.obdetia.yyb.mvp.contract.HomeContract
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.BannerRow
import com.obdetia.yyb.mvp.model.bean.HomeListBean
import com.obdetia.yyb.mvp.model.bean.HomeMenu
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.ProductBean
import com.obdetia.yyb.mvp.presenter.HomePresenter
import com.obdetia.yyb.ui.activity.BKListActivity
import com.obdetia.yyb.ui.activity.BkDetailListActivity
import com.obdetia.yyb.ui.activity.DataListActivity
import com.obdetia.yyb.ui.activity.LoginActivity
import com.obdetia.yyb.ui.activity.MsgListActivity
import com.obdetia.yyb.ui.activity.SearchActivity
import com.obdetia.yyb.ui.activity.VideoListActivity
import com.obdetia.yyb.ui.activity.VideodetailActivity
import com.obdetia.yyb.utils.CommonUtil
import com.obdetia.yyb.utils.ImageLoader
import com.obdetia.yyb.utils.Preference
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_home.*
import java.io.Serializable

class HomeFragment : BaseMvpFragment<HomeContract.View, HomeContract.Presenter>(), HomeContract.View {


    companion object {
        fun getInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    private var pages=0
    var bkFirstBean : HomeMenu?= null
    private var menuBody : HomeMenuResponseBody?= null
    //登录 token
    private var token: String by Preference("token", "")



    private var pageindex=1
    private lateinit var bannerDatas : ArrayList<BannerRow>
    private val datas = mutableListOf<ProductBean>()
    private var listDatas = mutableListOf<HomeListBean>()
    private var pxDatas : MutableList<ArticalBean>? = mutableListOf()
    private var jjDatas : MutableList<ArticalBean>? = mutableListOf()
    private var dkDatas : MutableList<ArticalBean>? = mutableListOf()
    private var bkDatas : MutableList<HomeMenu> = mutableListOf()
    private var menuDatas :MutableList<HomeMenu> = mutableListOf()
    private val marqueeDatas :MutableList<HomeMenu> = mutableListOf()


    /**
     * These adapters are created on first use in initView with the lists held at that moment.
     * Later data arrives through replaceData.
     */
    private val homeMenuAdapter: HomeMenuAdapter by lazy {
        HomeMenuAdapter(
            activity,
            menuDatas
        )
    }

    private val homePxAdapter: HomePxAdapter by lazy {
        HomePxAdapter(
            activity,
            pxDatas!!
        )
    }

    private val homeJjAdapter: HomeJjAdapter by lazy {
        HomeJjAdapter(
            activity,
            jjDatas!!
        )
    }
    private val homeDkAdapter: HomeDkAdapter by lazy {
        HomeDkAdapter(
            activity,
            dkDatas!!
        )
    }


    private val homeBkAdapter: HomeBkAdapter by lazy {
        HomeBkAdapter(
            activity,
            bkDatas
        )
    }



    private val bannerAdapter: BGABanner.Adapter<ImageView, String> by lazy {
        object : BGABanner.Adapter<ImageView, String> {
            override fun fillBannerItem(
                banner: BGABanner?,
                itemView: ImageView?,
                model: String?,
                position: Int
            ) {
                ImageLoader.load(activity,model,itemView)
            }
        }
    }


    private val linearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }


    override fun createPresenter(): HomeContract.Presenter {
        return HomePresenter()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home
    }

    /**
     * Registers this fragment with the event bus through the base class.
     */
    override fun useEventBus(): Boolean {
        return true
    }



    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initView(view: View) {
        super.initView(view)
        Logger.d( "initView-------------------------")

        // The status view must be assigned before showContent is called on it.
        mLayoutStatusView = multiple_status_view

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        mLayoutStatusView?.showContent()
        banner.setDelegate(bannerDelegate)


        // The menu shows four columns, and the section grids below show two.
        recyclerview_menu.layoutManager = StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL)
        recyclerview_menu.adapter = homeMenuAdapter
        // Binding attaches the adapter to its RecyclerView so the item click listener fires.
        homeMenuAdapter.bindToRecyclerView(recyclerview_menu)
        homeMenuAdapter.setOnItemClickListener(onMenuItemClickListener)


        recyclerview_px.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        recyclerview_px.adapter = homePxAdapter
        homePxAdapter.bindToRecyclerView(recyclerview_px)
        homePxAdapter.setOnItemClickListener(onPxItemClickListener)

        recyclerview_jj.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        recyclerview_jj.adapter = homeJjAdapter
        homeJjAdapter.bindToRecyclerView(recyclerview_jj)
        homeJjAdapter.setOnItemClickListener(onJjItemClickListener)

        recyclerview_bk.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        recyclerview_bk.adapter = homeBkAdapter
        homeBkAdapter.bindToRecyclerView(recyclerview_bk)
        homeBkAdapter.setOnItemClickListener(onBkItemClickListener)

        recyclerview_dk.layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        recyclerview_dk.adapter = homeDkAdapter
        homeDkAdapter.bindToRecyclerView(recyclerview_dk)
        homeDkAdapter.setOnItemClickListener(onDkItemClickListener)



        //消息
        fl_msg.setOnClickListener(onClickListener)
        //搜索
        bt_search.setOnClickListener(onClickListener)

        tv_px_all.setOnClickListener(onClickListener)
        tv_bk_all.setOnClickListener(onClickListener)
        tv_jj_all.setOnClickListener(onClickListener)
        tv_dk_all.setOnClickListener(onClickListener)
        ll_bk_first.setOnClickListener(onClickListener)

    }


    private  val onClickListener=object : View.OnClickListener{
        override fun onClick(view: View) {
            when(view.id)
            {
                R.id.bt_search->{
                    var intent = Intent(activity, SearchActivity::class.java)
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out)
                }
                R.id.ll_bk_first->{
                    // bkFirstBean stays null until setBkCategory has received at least one row, so
                    // early taps on the header do nothing.
                    if(bkFirstBean==null)
                        return
                    var intent = Intent(activity, BkDetailListActivity::class.java)
                    intent.putExtra("categoryId",bkFirstBean?.categoryId)
                    intent.putExtra("categoryName",bkFirstBean?.categoryName)
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out)
                }
                R.id.tv_bk_all->{
                    var intent = Intent(activity, BKListActivity::class.java)
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out)
                }
                R.id.tv_px_all->{
                    var intent = Intent(activity, VideoListActivity::class.java)
                    // The kind extras 2, 3 and 4 match the kind codes that setHomeList uses for
                    // the px, jj and dk sections.
                    intent.putExtra("kind","2")
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out)
                }
                R.id.tv_jj_all->{
                    var intent = Intent(activity, VideoListActivity::class.java)
                    intent.putExtra("kind","3")
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out)
                }
                R.id.tv_dk_all->{
                    var intent = Intent(activity, VideoListActivity::class.java)
                    intent.putExtra("kind","4")
                    startActivity(intent)
                    activity?.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out)
                }
                R.id.fl_msg->{
                    // An empty token means no login, so the message button opens LoginActivity
                    // instead.
                    if(token.isNotEmpty()){
                        var intent = Intent(activity, MsgListActivity::class.java)
                        startActivity(intent)
                        activity?.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out)
                    }else{
                        var intent = Intent(activity, LoginActivity::class.java)
                        startActivity(intent)
                        activity?.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out)
                    }

                }
            }
        }

    }


    private var isRefresh = true

    /**
     * A pull resets paging to the first page and reloads the home data and the categories. The
     * message count is not reloaded here.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener{
        isRefresh = true
        pageindex=1
        pages=1

        // The spinner is stopped at once instead of waiting for hideLoading.
        swipeRefreshLayout?.isRefreshing = false


        mPresenter?.requestHomeData()
        mPresenter?.requestBkCategory()
    }


    private val onRequestLoadMoreListener = BaseQuickAdapter.RequestLoadMoreListener {

    }


    /**
     * The whole menu response and the tapped position are passed instead of the single item.
     * menuBody is null until setMenus has run.
     */
    private val onMenuItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onMenuItemClickListener position is $position")
        var intent = Intent(activity, DataListActivity::class.java)
        intent.putExtra("menuBody",menuBody as Serializable?)
        intent.putExtra("position",position)
        startActivity(intent)
        activity?.overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out)
    }


    private val onPxItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onMenuItemClickListener position is $position")

        var intent = Intent(activity, VideodetailActivity::class.java)
        var item = homePxAdapter.getItem(position)
        intent.putExtra("ArticalBean",item as Serializable?)

        startActivity(intent)
        activity?.overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out)
    }

    private val onJjItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onMenuItemClickListener position is $position")

        var intent = Intent(activity, VideodetailActivity::class.java)
        var item = homeJjAdapter.getItem(position)
        intent.putExtra("ArticalBean",item as Serializable?)

        startActivity(intent)
        activity?.overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out)
    }

    private val onDkItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onMenuItemClickListener position is $position")

        var intent = Intent(activity, VideodetailActivity::class.java)
        var item = homeDkAdapter.getItem(position)
        intent.putExtra("ArticalBean",item as Serializable?)

        startActivity(intent)
        activity?.overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out)
    }

    private val onBkItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
        Logger.d("onMenuItemClickListener position is $position")

        var intent = Intent(activity, BkDetailListActivity::class.java)
        // Grid positions are shifted by one from homeMenu.rows because the first category was
        // moved to the header, so position 0 here is the second category.
        var item = homeBkAdapter.getItem(position)
        intent.putExtra("categoryId",item?.categoryId)
        item = homeBkAdapter.getItem(position)
        intent.putExtra("categoryName",item?.categoryName)
        startActivity(intent)
        activity?.overridePendingTransition(android.R.anim.fade_in,
            android.R.anim.fade_out)
    }



    /**
     * Clearing the stored token sends the next message-button tap to LoginActivity.
     */
    fun toLogin(){
        token=""
    }



    override fun onResume() {
        super.onResume()
        // The badge is hidden before each request, so a count of zero leaves it hidden instead of
        // keeping an earlier number.
        tv_study_msg.visibility=View.INVISIBLE
        mPresenter?.requestMsgCount()
    }

    /**
     * Loads the same two requests as a pull-to-refresh. The message count comes from onResume.
     */
    override fun lazyLoad() {
        Logger.d( "lazyLoad-------------------------")
        mPresenter?.requestHomeData()
        mPresenter?.requestBkCategory()
    }




    override fun scrollToTop() {

    }


    override fun showLoading() {
    }

    /**
     * This is the only place besides a pull-to-refresh that stops the refresh spinner.
     */
    override fun hideLoading() {
        swipeRefreshLayout?.isRefreshing = false
    }




    override fun tokenInvalid() {

    }


    override fun showError(errorMsg: String) {
        super.showError(errorMsg)
        Logger.d("errorMsg--$errorMsg")
    }


    // banner 点击
    private val bannerDelegate = object : BGABanner.Delegate<ImageView, String>{
        override fun onBannerItemClick(
            banner: BGABanner?,
            itemView: ImageView?,
            model: String?,
            position: Int
        ) {
            if(bannerDatas.size>0)
            {
                val item = bannerDatas[position]
            }
        }
    }

    private val onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (datas.size != 0) {
            val bean = datas[position]
        }
    }

    override fun setBanner(banners: Banner) {
        Logger.d("setBanner-------------------------")
        // bannerDatas is filled before the banner gets its data, so its positions line up with the
        // banner pages.
        bannerDatas = banners.rows as ArrayList<BannerRow>
        val bannerFeedList = ArrayList<String>()
        val bannerTitleList = ArrayList<String?>()
        Observable.fromIterable(banners.rows)
            .subscribe { row ->
                bannerFeedList.add(CommonUtil.getImageUrl(row.pictureUrl))
                loge(CommonUtil.getImageUrl(row.pictureUrl))
                bannerTitleList.add(row.title)
             }
        //设置是否允许自动轮播
        banner?.setAutoPlayAble(if(bannerFeedList.size > 1) true else false)
        //设置数据
        banner?.setData(bannerFeedList,bannerTitleList)
        //设置适配器
        banner?.setAdapter(bannerAdapter)
    }

    /**
     * The first category becomes the header card (ll_bk_first) and the grid gets only the rest. On
     * an empty list the grid is emptied and the header is left as it was.
     */
    override fun setBkCategory(homeMenu: HomeMenuResponseBody) {
        var list = homeMenu.rows as MutableList<HomeMenu>

        bkDatas.clear()
        if(list.size>0)
        {
            bkFirstBean = list[0]
            home_bk_categoryname.text = bkFirstBean?.categoryName
            if (bkFirstBean?.bgimage != null && bkFirstBean?.bgimage!!.isNotEmpty()) {
                context?.let {
                    ImageLoader.load(it,CommonUtil.getImageUrl(bkFirstBean!!.bgimage),home_bk_img)

                }
            }else{
                context?.let {
                    ImageLoader.load(it,"",home_bk_img)
                }
            }

            // The cast above does not copy, so this also drops the first row from homeMenu.rows.
            // With rows A, B, C the header shows A and the grid shows B and C.
            list.removeAt(0)
            bkDatas.addAll(list)

        }
        homeBkAdapter.replaceData(bkDatas)
    }


    override fun setMenus(homeMenuResponseBody: HomeMenuResponseBody) {
        Logger.d("setBanner-------------------------")
        menuBody=homeMenuResponseBody
        homeMenuResponseBody.rows.toMutableList()
        homeMenuResponseBody.rows?.let {
            // menuDatas now refers to the response's own list. The adapter is refreshed with
            // replaceData because the list given to it at construction is no longer this field.
            menuDatas = it as MutableList<HomeMenu>
            homeMenuAdapter.replaceData(menuDatas)
        }

    }


    /**
     * Each entry's kind picks a section: 2 fills px, 3 fills jj, 4 fills dk. Other kinds are
     * ignored, and a kind missing from the response leaves its section unchanged.
     */
    override fun setHomeList(homeListRes: List<HomeListBean>) {
        listDatas = homeListRes.toMutableList()
        listDatas.forEach { bean->
            when(bean.kind)
            {
                2->{
                    // pxDatas is reassigned here, so the adapter is refreshed with replaceData
                    // instead of relying on the list it was built with.
                    pxDatas  = bean.rows?.toMutableList()
                    // A section is hidden when its rows are null or empty and shown otherwise.
                    if(pxDatas!=null && pxDatas!!.size !=0)
                    {
                        ll_px.visibility = View.VISIBLE
                    }else{
                        ll_px.visibility = View.GONE
                    }
                    homePxAdapter.replaceData(pxDatas)
                }
                3->{
                    jjDatas  = bean.rows?.toMutableList()
                    homeJjAdapter.replaceData(jjDatas)
                    if(jjDatas!=null && jjDatas!!.size !=0)
                    {
                        ll_jj.visibility = View.VISIBLE
                    }else{
                        ll_jj.visibility = View.GONE
                    }
                }
                4->{
                    dkDatas  = bean.rows?.toMutableList()
                    homeDkAdapter.replaceData(dkDatas)
                    if(dkDatas!=null && dkDatas!!.size !=0)
                    {
                        ll_dk.visibility = View.VISIBLE
                    }else{
                        ll_dk.visibility = View.GONE
                    }
                }

            }
        }
    }

    override fun setMsgCount(count: String) {
        Log.d("setMsgCount",count)
        // The badge is shown only for a count above zero. Counts over 99 are capped, so "150"
        // shows "99+" and "7" shows "7".
        if(Integer.parseInt(count)>0)
        {
            tv_study_msg.visibility=View.VISIBLE
            if(Integer.parseInt(count)>99)
            {
                tv_study_msg.text="99+"
            }else{
                tv_study_msg.text=count
            }
        }
    }
}
