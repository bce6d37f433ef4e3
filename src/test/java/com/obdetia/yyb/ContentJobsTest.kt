/*
 * Drives the content screens as Robolectric activities and checks what each shows and which
 * activity each tap starts. The helpers share the walk: open builds and sets up a screen from an
 * intent, started reads and checks the intent the last tap fired, and passing that intent to open
 * moves to the next screen. pageList reaches the list of a ViewPager's current page, loadMore
 * pages a list to its end, and webData reads the HTML a detail screen gave its WebView. articles
 * calls the search model directly and blocks for its first answer, so a detail test gets a real
 * item without the search screen.
 */
package com.obdetia.yyb

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.app.App
import com.obdetia.yyb.mvp.model.SearchModel
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.ui.activity.BKListActivity
import com.obdetia.yyb.ui.activity.BkContentDetailActivity
import com.obdetia.yyb.ui.activity.BkDetailListActivity
import com.obdetia.yyb.ui.activity.DataDetailActivity
import com.obdetia.yyb.ui.activity.DataListActivity
import com.obdetia.yyb.ui.activity.MainActivity
import com.obdetia.yyb.ui.activity.SearchActivity
import com.obdetia.yyb.ui.activity.VideoListActivity
import com.obdetia.yyb.ui.activity.VideodetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Search, the data centre and a data item, the encyclopedia (BK) categories, articles and content,
 * and the video lists through the app's screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ContentJobsTest {

    /** Scrolls to the end, which shows the load-more footer, and waits for [n] rows. */
    private fun loadMore(rv: RecyclerView, n: Int) {
        // itemCount - 1 is the last adapter position; after a first page of 20 rows that is the
        // footer at position 20, as the footer helper in the data-centre test also assumes.
        // Scrolling there is what sets off the next page's request.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        // Lets the scroll's layout pass and the work it posts to the main looper run before
        // polling for the new rows.
        settle()
        // n is the total after the page is appended, not the page size: 20 rows plus a 4-row page
        // is 24.
        waitFor { rowsOf(rv) == n }
    }

    /**
     * getTabAt is non-null for every index below tabCount, so the !! cannot fail here.
     */
    private fun tabTitles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /**
     * requireView throws unless getItem hands back a page whose view already exists, so this
     * relies on the adapter returning the page it holds; callers settle after a tab change before
     * calling it.
     */
    private fun pageList(pager: ViewPager): RecyclerView =
            (pager.adapter as FragmentStatePagerAdapter).getItem(pager.currentItem).requireView().findViewById(R.id.recyclerView)

    /** The screen [from] started last, which must be a [cls]. */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): Intent =
            shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * setup runs create, start, postCreate, resume and makes the window visible, so the returned
     * screen has its views and has sent its first requests; the default empty intent opens a
     * screen with no extras.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T = Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * Only direct children of the detail container are searched, and single fails the test unless
     * exactly one of them is a WebView.
     */
    private fun webData(root: View): String {
        val web = (root.findViewById<ViewGroup>(R.id.ll_data_detail)).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
                .filterIsInstance<WebView>().single()
        // The shadow keeps the arguments of the last loadDataWithBaseURL call, so the HTML is read
        // without rendering it.
        return shadowOf(web).lastLoadDataWithBaseURL.data
    }

    /** The articles the search endpoint returns for [keyword], as the callers hand them on. */
    private fun articles(keyword: String): List<ArticalBean> = SearchModel().searchData(ArticalListRqs(ArticalListDat().apply {
        // Only the article name is set in the request; the first page of matches comes back as
        // dat.rows.
        paramlist = ArticalListParamlist().apply { articleName = keyword }
    })).blockingFirst().dat.rows

    // ---- search ---------------------------------------------------------------------------------

    @Test
    fun search_kindsLabelsLoadMoreAndEachKindsDetail() {
        // Opened with no keyword, so nothing is listed until the button is pressed.
        val a = open(SearchActivity::class.java)
        val et = a.findViewById<EditText>(R.id.et_search)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        val go = a.findViewById<View>(R.id.bt_search)
        // With the field empty the press only sets an error on the field and sends no request.
        go.performClick()
        assertEquals("请输入关键字搜索", et.error)

        et.setText("孕期保健")
        go.performClick()
        // A first page is 20 rows; loadMore then expects the second page to bring the total to 24.
        waitFor { rowsOf(rv) == 20 }
        loadMore(rv, 24)
        val bk = row(rv, 0)
        assertEquals("孕期保健百科第1期", bk.text(R.id.tv_product_title))
        assertEquals("百科", bk.text(R.id.tv_categoryname))
        // An encyclopedia row hides the small video badge.
        assertEquals(View.GONE, bk.findViewById<View>(R.id.iv_samll_video).visibility)
        bk.performClick()
        // The whole ArticalBean travels as a serializable extra under the key surgeryBean; each
        // kind of target reads its own key, as the two other keys below show.
        val bkIntent = started(a, BkContentDetailActivity::class.java)
        assertEquals("孕期保健百科第1期", (bkIntent.getSerializableExtra("surgeryBean") as ArticalBean).articleName)

        // A second search after paging starts again at page 1 and replaces the rows.
        et.setText("险")
        // The new keyword resets paging to the first page, so the 24 rows drop to 4 rather than
        // growing to 28.
        go.performClick()
        waitFor { rowsOf(rv) == 4 }
        val rows = (0..3).map { row(rv, it) }
        assertEquals(listOf("资料中心", "培训课程", "产品讲解", "大咖分享"), rows.map { it.text(R.id.tv_categoryname) })
        // The badge follows the row's category: only the data-centre row hides it, the three video
        // kinds show it.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.iv_samll_video).visibility })
        row(rv, 0).performClick()
        // A data-centre row opens the data detail with the item under articalBean.
        assertEquals("骨科手术意外险条款", (started(a, DataDetailActivity::class.java).getSerializableExtra("articalBean") as ArticalBean).articleName)
        // Rows 1 to 3 are the video kinds; each opens the video detail under the key ArticalBean,
        // whose capital A differs from the data detail's key.
        for (i in 1..3) {
            row(rv, i).performClick()
            val video = started(a, VideodetailActivity::class.java).getSerializableExtra("ArticalBean") as ArticalBean
            assertEquals(rows[i].text(R.id.tv_product_title), video.articleName)
        }
    }

    // ---- data centre, data detail ---------------------------------------------------------------

    @Test
    fun dataCentre_tabsFromTheHomeMenuGridLoadMoreAndOpen() {
        // Main is built directly rather than through the splash; its home fragment is found by the
        // tag home.
        val main = open(MainActivity::class.java)
        val menu = main.supportFragmentManager.findFragmentByTag("home")!!.requireView().findViewById<RecyclerView>(R.id.recyclerview_menu)
        // The menu grid holds 4 entries and index 2 leads to the data centre.
        waitFor { rowsOf(menu) == 4 }
        row(menu, 2).performClick()
        // The intent Main fired is handed on unchanged, and its extras choose the opening tab: the
        // pager ends on item 2.
        val a = open(DataListActivity::class.java, started(main, DataListActivity::class.java))
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        // The pager gets its adapter only after the tab request answers; settle then lets it
        // create the pages before pageList reads one.
        waitFor { pager.adapter != null }
        settle()
        assertEquals(listOf("产品资料", "投保须知", "理赔指南", "培训手册"), tabTitles(a.findViewById(R.id.tabLayout)))
        assertEquals(2, pager.currentItem)
        val claims = pageList(pager)
        waitFor { rowsOf(claims) == 20 }
        // tv_center carries the item's title in a data-centre row.
        assertEquals("理赔材料清单", row(claims, 0).text(R.id.tv_center))
        // A failed second page keeps the first shown; the footer's retry asks for that same page.
        fun footer() = claims.findViewHolderForAdapterPosition(20)?.itemView as ViewGroup?
        System.setProperty("http.proxyHost", "127.0.0.1")
        // The proxy properties are set only around the failing request and cleared in finally, so
        // an assertion failure here does not leave later requests in this JVM failing too.
        System.setProperty("http.proxyPort", "9") // a closed port: every request fails
        try {
            // Reaching position 20, the footer slot, is what sends the second page's request while
            // the proxy is in place.
            row(claims, 20)
            // The 20 s limit leaves time for the refused connection to fail; child 1 of the footer
            // is the text that turns into the retry prompt.
            waitFor(20000) { (footer()?.getChildAt(1) as TextView?)?.text == "加载失败，请点我重试" }
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
        // The failure leaves the first 20 rows on screen.
        assertTrue(claims.isShown)
        // The proxy is cleared by now, so the retry succeeds: 20 + 2 rows makes 22.
        footer()!!.performClick()
        waitFor { rowsOf(claims) == 22 }

        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // Selecting tab 0 moves the pager; settle lets its page be created before pageList.
        settle()
        val products = pageList(pager)
        waitFor { rowsOf(products) == 2 }
        assertEquals("骨科手术意外险条款", row(products, 1).text(R.id.tv_center))
        row(products, 1).performClick()
        assertEquals("骨科手术意外险条款", (started(a, DataDetailActivity::class.java).getSerializableExtra("articalBean") as ArticalBean).articleName)
    }

    @Test
    fun dataDetail_contentDownloadAndNoFile() {
        // single fails unless exactly one article matches the full title, so the detail gets the
        // item the search would hand over.
        val bean = articles("孕产无忧保障计划产品手册").single()
        val a = open(DataDetailActivity::class.java, Intent().putExtra("articalBean", bean))
        // The detail builds its HTML from the bean, with the article name as an h3 heading.
        assertTrue(webData(a.window.decorView).contains("<h3>孕产无忧保障计划产品手册</h3>"))
        a.findViewById<View>(R.id.tv_download).performClick()
        val file = shadowOf(a).nextStartedActivity
        // The download hands the file address to whatever handles ACTION_VIEW, with no in-app
        // download.
        assertEquals(Intent.ACTION_VIEW, file.action)
        assertEquals(bean.fileUrl, file.dataString)
        assertTrue(bean.fileUrl.startsWith("http://app.example/files/"))

        // ArticalBean is a data class, so copy gives the same item with an empty fileUrl; that
        // case toasts and starts nothing.
        val none = open(DataDetailActivity::class.java, Intent().putExtra("articalBean", bean.copy(fileUrl = "")))
        none.findViewById<View>(R.id.tv_download).performClick()
        assertEquals("暂时无法下载该文件", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(none).nextStartedActivity)

        // Opened without an item: an empty page, and the download says it has no file.
        val missing = open(DataDetailActivity::class.java)
        // With no item the screen still loads a page, just one whose body holds only a script.
        assertTrue(webData(missing.window.decorView).contains("<body><script"))
        // Clears the earlier toast so the check below can only pass on a toast raised by this
        // click.
        ShadowToast.reset()
        missing.findViewById<View>(R.id.tv_download).performClick()
        assertEquals("暂时无法下载该文件", ShadowToast.getTextOfLatestToast())
    }

    // ---- encyclopedia ---------------------------------------------------------------------------

    @Test
    fun bk_categoriesArticlesLoadMoreAfterRefreshAndContent() {
        val list = open(BKListActivity::class.java)
        val cats = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The list settles at 5 categories.
        waitFor { rowsOf(cats) == 5 }
        // The disabled category (儿科) is not offered.
        assertEquals(listOf("孕产百科", "骨科", "眼科", "口腔科", "心血管"), (0..4).map { row(cats, it).text(R.id.home_menu_name) })
        row(cats, 0).performClick()
        val intent = started(list, BkDetailListActivity::class.java)
        // The category id is the only key the detail list needs to load its articles.
        assertEquals("BK01", intent.getStringExtra("categoryId"))

        val d = open(BkDetailListActivity::class.java, intent)
        // The title shows the tapped category's name.
        assertEquals("孕产百科", d.findViewById<TextView>(R.id.tv_title).text)
        val rv = d.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rowsOf(rv) == 20 }
        loadMore(rv, 24)
        // A pull (from the top) reloads page 1; its spinner stops and paging works again afterwards.
        row(rv, 0)
        val srl = d.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout has no public call that fires its listener, so the spinner is set by
        // hand and the private mListener is read by reflection and called, as a real pull would
        // do.
        srl.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The reload replaces the 24 rows with the first 20 and turns the spinner off.
        waitFor { rowsOf(rv) == 20 && !srl.isRefreshing }
        loadMore(rv, 24)
        // After the refresh paging restarts from page 2, so row 23 is the 24th article rather than
        // a repeat of the first page.
        assertEquals("孕期保健百科第24期", row(rv, 23).text(R.id.tv_help_title))
        row(rv, 23).performClick()

        // The content detail is built from the intent the list fired for row 23.
        val c = open(BkContentDetailActivity::class.java, started(d, BkContentDetailActivity::class.java))
        assertTrue(webData(c.window.decorView).contains("<h3>孕期保健百科第24期</h3>"))
        // Opened without an article, the screen shows an empty page.
        assertTrue(webData(open(BkContentDetailActivity::class.java).window.decorView).contains("<body><script"))
    }

    // ---- video lists ----------------------------------------------------------------------------

    @Test
    fun videoList_titleTabsListsAndStudyButton() {
        // The kind extra alone chooses the title and the category tabs.
        val a = open(VideoListActivity::class.java, Intent().putExtra("kind", "3"))
        assertEquals("产品讲解", a.findViewById<TextView>(R.id.tv_title).text)
        val pager = a.findViewById<ViewPager>(R.id.viewPager)
        waitFor { pager.adapter != null }
        settle()
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("孕产保障", "手术意外"), tabTitles(tabs))
        val first = pageList(pager)
        // Each tab's page lists a single video.
        waitFor { rowsOf(first) == 1 }
        val r = row(first, 0)
        assertEquals(listOf("孕产无忧保障计划讲解", "产品亮点与适用人群", "孕产保障"),
                listOf(R.id.tv_product_title, R.id.tv_product_chapterName, R.id.tv_categoryname).map { r.text(it) })

        tabs.getTabAt(1)!!.select()
        settle()
        val second = pageList(pager)
        waitFor { rowsOf(second) == 1 }
        // The study button, not the row itself, is tapped here and starts the video detail with
        // the bean under ArticalBean.
        row(second, 0).findViewById<View>(R.id.bt_study).performClick()
        val bean = started(a, VideodetailActivity::class.java).getSerializableExtra("ArticalBean") as ArticalBean
        assertEquals("骨科手术意外险讲解", bean.articleName)
    }
}
