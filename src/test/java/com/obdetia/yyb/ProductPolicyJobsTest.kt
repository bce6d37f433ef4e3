/*
 * Logs in a test user with loginAs, opens MainActivity, taps a bottom tab and finds that tab's
 * fragment by tag, then checks lists, counters and the intents taps start. The helpers match
 * ContentJobsTest's: loadMore pages to the end, pull fires a SwipeRefreshLayout's listener,
 * pageList reaches a pager's current page, and pref reads the preference store where the session
 * lives. Login must come before Main opens so the first requests carry the user. The @After hook
 * drops sticky events because an insurer pick stays on the default EventBus from one test to the
 * next.
 */
package com.obdetia.yyb

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.app.App
import com.obdetia.yyb.mvp.model.bean.ProductBean
import com.obdetia.yyb.ui.activity.LoginActivity
import com.obdetia.yyb.ui.activity.LpDetailActivity
import com.obdetia.yyb.ui.activity.LpListActivity
import com.obdetia.yyb.ui.activity.MainActivity
import com.obdetia.yyb.ui.activity.SurgeryDetailActivity
import com.obdetia.yyb.ui.activity.SurgeryListActivity
import com.obdetia.yyb.ui.activity.WebviewActivity
import com.obdetia.yyb.utils.Preference
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import q.rorbin.verticaltablayout.VerticalTabLayout

/**
 * Through the app's screens against the backend stand-in: products by
 * category (Main's second tab), surgeries of a category, policies (third tab), claims from the
 * person tab's counters and a claim's detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ProductPolicyJobsTest {

    /** The insurer pick is a sticky event that outlives a test: drop it. */
    @After
    fun dropStickyInsurer() = EventBus.getDefault().removeAllStickyEvents()

    /**
     * An absent key and one cleared to an empty string read the same here.
     */
    private fun pref(key: String) = Preference.prefs().getString(key, "")

    /** Main as the splash starts it, with the bottom tab [tabId] tapped; returns that tab's view. */
    private fun mainTab(tabId: Int, tag: String): Pair<MainActivity, View> {
        // Built with no intent extras, so Main opens on its first tab until one is tapped.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(tabId).performClick()
        // Lets the tab's fragment transaction and view creation finish; the !! fails if no
        // fragment has the given tag.
        settle()
        return main to main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Scrolls to the end, which shows the load-more footer, and waits for [n] rows. */
    private fun loadMore(rv: RecyclerView, n: Int) {
        // The last position is the load-more footer; showing it sends the next page's request.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        settle()
        waitFor { rowsOf(rv) == n }
    }

    /** The user's pull on a SwipeRefreshLayout: the spinner shows and the screen's listener runs. */
    private fun pull(srl: SwipeRefreshLayout) {
        // The spinner is set first, as a real pull would, so the screen's listener finds it on.
        srl.isRefreshing = true
        // mListener is private with no public way to fire it, so reflection reads it.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * getTabAt is non-null for every index below tabCount.
     */
    private fun tabTitles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /** The list of the pager's current page. */
    private fun pageList(pager: ViewPager): RecyclerView =
            (pager.adapter as FragmentStatePagerAdapter).getItem(pager.currentItem).requireView().findViewById(R.id.recyclerView)

    // ---- products -------------------------------------------------------------------------------

    @Test
    fun products_categoryTabsCardsAndProductPage() {
        loginAs("test001")
        // The work number stored here reappears as the ano query parameter of the product page
        // address asserted at the end.
        Preference.prefs().edit().putString("work_no", "GH10001").commit()
        val (main, v) = mainTab(R.id.action_product, "knowledge")
        val rv = v.findViewById<RecyclerView>(R.id.recyclerView)
        // test001 works at hospital H001: two of the three obstetrics products are offered there.
        waitFor { v.text(R.id.tv_product_num) == "妇产科2个" }
        // The overall count covers all 4 categories, not only the selected one.
        assertEquals("全部4个", v.text(R.id.tv_category_num))
        // Child 0 of the VerticalTabLayout is the container of the tab views, each read as a
        // TextView.
        val tabs = v.findViewById<VerticalTabLayout>(R.id.navigation_tab_layout).getChildAt(0) as ViewGroup
        assertEquals(listOf("妇产科", "骨科", "眼科", "口腔科"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // Logged in, the no-login overlay stays gone.
        assertEquals(View.GONE, v.findViewById<View>(R.id.rl_nologin).visibility)

        // Three tag chips per card; a product with fewer tags makes the unused chips INVISIBLE
        // rather than GONE, as the second card shows.
        val chips = listOf(R.id.tv_bfz, R.id.tv_sc, R.id.tv_sg)
        val first = row(rv, 0)
        assertEquals("孕产无忧保障计划", first.text(R.id.tv_product_title))
        assertEquals("198元起\n顺产剖宫产均可保", first.text(R.id.tv_product_chapterName))
        assertEquals(listOf("孕产", "无等待期", "线上理赔"), chips.map { first.text(it) })
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.iv_product_hot).visibility)
        // The thumbnail arrives asynchronously, so it is waited for rather than asserted at once.
        waitFor { first.findViewById<ImageView>(R.id.iv_product_thumbnail).drawable != null }
        val second = row(rv, 1)
        assertEquals("产后康复保障", second.text(R.id.tv_product_title))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), chips.map { second.findViewById<View>(it).visibility })
        // The hot marker is hidden with INVISIBLE, keeping its space.
        assertEquals(View.INVISIBLE, second.findViewById<View>(R.id.iv_product_hot).visibility)

        // Tapping tab view 1 switches category and reloads the list with that category's products.
        tabs.getChildAt(1).performClick()
        waitFor { v.text(R.id.tv_product_num) == "骨科2个" }
        row(rv, 0).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // The page address combines the product id with the stored work number.
        assertEquals("http://app.example/yybapp/center.html?pid=P004&ano=GH10001", page.getStringExtra("url"))
    }

    @Test
    fun products_loggedOut_overlayOpensLogin_thenTheUsersOwnListAndSurgeriesFollowTheTab() {
        // The controller is kept so the activity can later be paused and resumed like a return
        // from the login screen.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<View>(R.id.action_product).performClick()
        settle()
        val v = main.supportFragmentManager.findFragmentByTag("knowledge")!!.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rl_nologin).visibility)
        v.findViewById<View>(R.id.tv_login).performClick()
        // The overlay's button only starts the login screen; it logs nobody in.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Back from the login, the tab loads test002's list: hospital H002 has no 产后康复保障.
        loginAs("test002")
        // The tab reloads on resume, so logging in elsewhere and coming back is enough to fill it
        // for test002.
        controller.pause().resume()
        waitFor { v.text(R.id.tv_product_num) == "妇产科2个" }
        assertEquals(View.GONE, v.findViewById<View>(R.id.rl_nologin).visibility)
        val rv = v.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("孕产无忧保障计划", "妇科手术意外险"), (0..1).map { row(rv, it).text(R.id.tv_product_title) })

        ((v.findViewById<VerticalTabLayout>(R.id.navigation_tab_layout).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        // Only the category prefix is waited on, so the count in the label may be anything.
        waitFor { v.text(R.id.tv_product_num).startsWith("眼科") }
        v.findViewById<View>(R.id.tv_surgerylist).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(SurgeryListActivity::class.java.name, next.component!!.className)
        // The surgery link passes the selected category's id, C03 for tab index 2.
        assertEquals("C03", next.getStringExtra("categoryId"))
    }

    /** Eye care has 22 products at H001: the second page must follow the first, not repeat it. */
    @Test
    fun products_loadMore_appendsTheNextPage() {
        loginAs("test001")
        val (_, v) = mainTab(R.id.action_product, "knowledge")
        waitFor { v.text(R.id.tv_product_num).startsWith("妇产科") }
        ((v.findViewById<VerticalTabLayout>(R.id.navigation_tab_layout).getChildAt(0) as ViewGroup).getChildAt(2)).performClick()
        waitFor { v.text(R.id.tv_product_num) == "眼科22个" }
        val rv = v.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page stops at 20 of the 22.
        assertEquals(20, rowsOf(rv))
        loadMore(rv, 22)
        // Settles once more so any pending adapter change lands before the data is read.
        settle()
        val ids = (rv.adapter as BaseQuickAdapter<*, *>).data
                .map { (it as ProductBean).productId }
        // 22 distinct ids among 22 rows shows the second page followed the first with no repeats.
        assertEquals(22, ids.toSet().size)
        assertEquals(22, rowsOf(rv))
    }

    // ---- surgeries ------------------------------------------------------------------------------

    @Test
    fun surgeries_listOfCategoryRefreshAndDetail() {
        loginAs("test001")
        // The list reads only the categoryId extra; it loads that category's surgeries.
        val start = Intent(App.instance, SurgeryListActivity::class.java).putExtra("categoryId", "C01")
        val list = Robolectric.buildActivity(SurgeryListActivity::class.java, start).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rowsOf(rv) == 3 }
        assertEquals(listOf("剖宫产术", "宫腔镜检查", "子宫肌瘤剔除术"), (0..2).map { row(rv, it).text(R.id.tv_help_title) })

        // A pull reloads page 1 and its spinner stops once the answer is shown.
        val srl = list.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        pull(srl)
        waitFor { !srl.isRefreshing }
        // The reload replaces the 3 rows instead of appending to them.
        assertEquals(3, rowsOf(rv))

        row(rv, 1).performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(SurgeryDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(SurgeryDetailActivity::class.java, next).setup()
        // The WebView is the container's first child.
        val web = detail.get().findViewById<ViewGroup>(R.id.ll_data_detail).getChildAt(0) as WebView
        val html = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<h3>宫腔镜检查</h3><p>检查目的与注意事项。</p>"))
        // Leaving the screen takes its WebView out and destroys it.
        detail.pause().stop().destroy()
        // After destroy the WebView is both detached from its parent and destroyed.
        assertTrue(shadowOf(web).wasDestroyCalled())
        assertNull(web.parent)
    }

    // ---- policies -------------------------------------------------------------------------------

    @Test
    fun policies_statusTabsTextsMoreAndInsurerFilter() {
        loginAs("test001")
        val (_, v) = mainTab(R.id.action_policy, "project")
        val tabs = v.findViewById<TabLayout>(R.id.tabLayout)
        val pager = v.findViewById<ViewPager>(R.id.viewPager)
        // The 5 status tabs are added only once their request answers.
        waitFor { tabs.tabCount == 5 }
        assertEquals(listOf("全部", "已承保", "保障中", "已撤保", "出单失败"), tabTitles(tabs))

        // "全部": test001's 24 policies, newest first, 20 a page.
        var rv = pageList(pager)
        waitFor { rowsOf(rv) == 20 }
        val top = row(rv, 0)
        // Row 0 is the newest policy, number 24; its fields are read in the order of the id list
        // below.
        assertEquals(listOf("孕产无忧保障计划", "客户24号", "PL202400024", "2024-03-24 10:20:00", "198.0", "平安健康保险", "已撤保"),
                listOf(R.id.tv_policy_title, R.id.tv_bbr, R.id.tv_bd_num, R.id.tv_db_time, R.id.tv_bf, R.id.tv_company, R.id.tv_policy_status).map { top.text(it) })
        loadMore(rv, 24)
        assertEquals(setOf("已承保", "保障中", "已撤保", "出单失败", "等待付款", "出单中", "已失效"),
                (0 until 24).map { row(rv, it).text(R.id.tv_policy_status) }.toSet())

        tabs.getTabAt(1)!!.select()
        settle()
        rv = pageList(pager)
        waitFor { rowsOf(rv) == 4 }
        // Tab 1 keeps only the 4 policies with its status.
        assertEquals(setOf("已承保"), (0 until 4).map { row(rv, it).text(R.id.tv_policy_status) }.toSet())

        // The insurer popup: "全部" and the four active insurers; a pick filters the visible list.
        v.findViewById<View>(R.id.iv_policy_selector).performClick()
        settle()
        // The popup is read from the application's shadow, which tracks the latest PopupWindow
        // shown.
        val popup = shadowOf(App.instance).latestPopupWindow
        val companies = popup.contentView.findViewById<RecyclerView>(R.id.recyclerView_company)
        // An all option comes first, then the four active insurers.
        assertEquals(listOf("全部", "平安健康保险", "太平洋财产保险", "人保健康", "众安保险"),
                (0 until 5).map { row(companies, it).text(R.id.tv_company_name) })
        // Picking row 2 filters the visible tab's 4 rows down to 1 and dismisses the popup.
        row(companies, 2).performClick()
        waitFor { rowsOf(rv) == 1 }
        assertEquals("PL202400022", row(rv, 0).text(R.id.tv_bd_num))
        assertTrue(!popup.isShowing)
    }

    /** A token the server calls expired, on the policy list's own request, ends the session. */
    @Test
    fun policies_tokenInvalid_clearsTheSession() {
        loginAs("test001")
        val (_, v) = mainTab(R.id.action_policy, "project")
        val pager = v.findViewById<ViewPager>(R.id.viewPager)
        waitFor { pager.adapter != null }
        val rv = pageList(pager)
        waitFor { rowsOf(rv) == 20 }
        // The stored token is swapped after the first page loads, so only the next request carries
        // it.
        Preference.prefs().edit().putString("token", "expired-test001").commit()
        // The list's parent is its SwipeRefreshLayout; pulling it sends that request.
        pull(rv.parent as SwipeRefreshLayout)
        waitFor { pref("token") == "" }
        // The whole session goes, not only the token: username and customer_id are emptied too.
        assertEquals(listOf("", ""), listOf(pref("username"), pref("customer_id")))
    }

    // ---- claims ---------------------------------------------------------------------------------

    @Test
    fun claims_fromPersonCounterToListAndDetail() {
        loginAs("test001")
        val (main, v) = mainTab(R.id.action_person, "person")
        // The submitted counter shows 22; the other three show 1 each.
        waitFor { v.text(R.id.tv_submit_num) == "22" }
        assertEquals(listOf("1", "1", "1"), listOf(R.id.tv_check_num, R.id.tv_recheck_num, R.id.tv_complete_num).map { v.text(it) })
        v.findViewById<View>(R.id.ll_complete).performClick()
        val start = shadowOf(main).nextStartedActivity
        // Tapping the completed counter opens the claim list.
        assertEquals(LpListActivity::class.java.name, start.component!!.className)

        val lp = Robolectric.buildActivity(LpListActivity::class.java, start).setup().get()
        val tabs = lp.findViewById<TabLayout>(R.id.tabLayout)
        val pager = lp.findViewById<ViewPager>(R.id.viewPager)
        // The list opens on tab 3, the one the tapped counter stands for.
        waitFor { tabs.selectedTabPosition == 3 }
        assertEquals(listOf("资料递交", "初审中", "复查中", "已完成"), tabTitles(tabs))
        val rv = pageList(pager)
        waitFor { rowsOf(rv) == 1 }
        val r = row(rv, 0)
        assertEquals(listOf("孕产无忧保障计划", "郑洁", "PL2024A0103", "2024-02-01 09:00:00", "50000", "剖宫产术"),
                listOf(R.id.tv_policy_title, R.id.tv_bbr, R.id.tv_bd_num, R.id.tv_db_time, R.id.tv_bf, R.id.tv_company).map { r.text(it) })

        r.performClick()
        val next = shadowOf(lp).nextStartedActivity
        assertEquals(LpDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(LpDetailActivity::class.java, next).setup().get()
        // The detail reads its header fields from the claim the row handed over.
        assertEquals(listOf("郑洁", "剖宫产术", "已赔付 3000 元", "PL2024A0103"),
                listOf(R.id.tv_bbr_name, R.id.tv_reson, R.id.tv_pf, R.id.tv_bd_num).map { detail.window.decorView.text(it) })
        val line = detail.findViewById<RecyclerView>(R.id.rv_timeline)
        // Each timeline step is shown as its title and date, in order from submission to
        // completion.
        assertEquals(listOf("提交已资料 2024-02-01 09:00:00", "初审中 2024-02-02 10:00:00", "复审中 2024-02-05 10:00:00", "已完成 2024-02-10 16:00:00"),
                (0..3).map { row(line, it).let { s -> s.text(R.id.text_timeline_title) + " " + s.text(R.id.text_timeline_date) } })
    }

    /** The first tab holds 22 claims: 20, then the other 2 when the end is reached. */
    @Test
    fun claims_firstTab_loadsTheSecondPage() {
        loginAs("test001")
        // The position extra 0 opens the list on its first tab.
        val lp = Robolectric.buildActivity(LpListActivity::class.java, Intent(App.instance, LpListActivity::class.java).putExtra("position", 0)).setup().get()
        val pager = lp.findViewById<ViewPager>(R.id.viewPager)
        waitFor { pager.adapter != null }
        val rv = pageList(pager)
        waitFor { rowsOf(rv) == 20 }
        loadMore(rv, 22)
        // Newest first: row 0 is customer 22 and the last row, 21, is customer 1.
        assertEquals(listOf("客户22号", "客户1号"), listOf(0, 21).map { row(rv, it).text(R.id.tv_bbr) })
    }
}
