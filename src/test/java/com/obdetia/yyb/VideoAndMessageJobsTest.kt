/*
 * Drives the video detail and message screens end to end, after logging in through loginAs so that
 * requests carry a token. post arranges server state that the app cannot set itself, through a raw
 * JSON call with the stored token. article looks up a course by name through SearchModel, both to
 * fill the screen's intent and to read the server's visit count afterwards. page finds ViewPager2
 * pages by their fragment tag, and row scrolls list rows into view before returning them. The
 * message test sets M001 again in finally, so reruns start from the same state.
 */
package com.obdetia.yyb

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.obdetia.yyb.app.App
import com.obdetia.yyb.mvp.model.SearchModel
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.ArticalListDat
import com.obdetia.yyb.mvp.model.bean.ArticalListParamlist
import com.obdetia.yyb.mvp.model.bean.ArticalListRqs
import com.obdetia.yyb.ui.activity.ContentActivity
import com.obdetia.yyb.ui.activity.MainActivity
import com.obdetia.yyb.ui.activity.MsgListActivity
import com.obdetia.yyb.ui.activity.VideodetailActivity
import com.obdetia.yyb.utils.Preference
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Watching a video course and reading messages through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class VideoAndMessageJobsTest {

    /** The view of the ViewPager2 page [i] (FragmentStateAdapter tags its fragments "f" + item id). */
    private fun page(a: FragmentActivity, i: Int): View {
        // A page's fragment exists only once the pager has created it, so this waits until the
        // fragment has a view.
        waitFor { a.supportFragmentManager.findFragmentByTag("f$i")?.view != null }
        return a.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
    }

    /**
     * single() fails unless the search finds exactly one article with that name.
     */
    private fun article(name: String): ArticalBean = SearchModel().searchData(ArticalListRqs(ArticalListDat().apply {
        paramlist = ArticalListParamlist().apply { articleName = name }
    })).blockingFirst().dat.rows.single()

    /** Sets state on the stand-in the app has no request for (e.g. a message back to unread). */
    private fun post(path: String, paramlist: String) {
        // Builds tok and dat.paramlist with string templates; paramlist goes in unescaped and must
        // already be valid JSON.
        val body = """{"tok":"${Preference.prefs().getString("token", "")}","dat":{"paramlist":$paramlist}}"""
        // execute runs synchronously and the response is closed unread, so its status is not
        // checked.
        OkHttpClient().newCall(Request.Builder().url("http://app.example/dispatcher/$path")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute().close()
    }

    // ---- video detail ---------------------------------------------------------------------------

    @Test
    fun videoDetail_introFavouriteChaptersAndPlaying() {
        loginAs("test001")
        // test001's seeded favourite; the test turns it off and on again.
        post("user/favorite/add", """{"articleId":"A006"}""")
        // Fetched before the screen opens, so visitCount here is the count before this visit.
        val bean = article("医疗险基础知识")
        // The screen receives the whole bean as an intent extra.
        val a = Robolectric.buildActivity(VideodetailActivity::class.java, Intent().putExtra("ArticalBean", bean)).setup().get()
        val intro = page(a, 0)
        assertEquals("医疗险基础知识", intro.text(R.id.tv_title))
        assertEquals("${bean.visitCount}人已学", intro.text(R.id.tv_study_num))
        val web = intro.findViewById<LinearLayout>(R.id.ll_content).getChildAt(0) as WebView
        // The intro's HTML reaches the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("<h3>医疗险基础知识</h3>"))
        val fav = intro.findViewById<ImageView>(R.id.iv_favorite)
        // A lambda, so each poll reads the current drawable.
        val icon = { shadowOf(fav.drawable).createdFromResId }
        // Starts as a favourite because of the post above.
        waitFor { icon() == R.mipmap.ic_favorite }
        fav.performClick()
        waitFor { icon() == R.mipmap.ic_unfavorite }
        fav.performClick()
        waitFor { icon() == R.mipmap.ic_favorite }

        // A rebuilt view of the same fragment takes over its WebView.
        val introFragment = a.supportFragmentManager.findFragmentByTag("f0")!!
        // Detaching and attaching again destroys and rebuilds the fragment's view while the
        // fragment itself lives on.
        a.supportFragmentManager.beginTransaction().detach(introFragment).commitNow()
        a.supportFragmentManager.beginTransaction().attach(introFragment).commitNow()
        assertSame(web, introFragment.requireView().findViewById<LinearLayout>(R.id.ll_content).getChildAt(0))

        a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val rv = page(a, 1).findViewById<RecyclerView>(R.id.recyclerView)
        // The course has three chapters, all loaded into the list.
        waitFor { rowsOf(rv) == 3 }
        // One page holds every chapter: no load-more footer follows them.
        assertEquals(3, rv.adapter!!.itemCount)
        // Fetches each row again on every call, since scrolling can rebind views.
        val playing = { (0..2).map { row(rv, it).findViewById<View>(R.id.tv_playing).visibility == View.VISIBLE } }
        assertEquals("第1节 课程导入", row(rv, 0).text(R.id.tv_product_title))
        // The first chapter is marked as playing when the screen opens.
        assertEquals(listOf(true, false, false), playing())
        // Tapping the third chapter moves the marker and switches the video source.
        row(rv, 2).performClick()
        settle()
        assertEquals(listOf(false, false, true), playing())
        assertEquals("http://app.example/files/A006-3.mp4", shadowOf(a.findViewById<VideoView>(R.id.video_view)).videoPath)
        // Playing counts as one visit on the server, so the count rises by exactly one.
        waitFor { article("医疗险基础知识").visitCount == bean.visitCount + 1 }
    }

    // ---- messages -------------------------------------------------------------------------------

    @Test
    fun messages_tabsOpenMarksReadAndTheUnreadCountFalls() {
        loginAs("test001")
        // Sets M001 before any screen loads; the same call in finally sets it again after the test
        // opens it.
        post("user/message/editStatus", """{"messageId":"M001","lookStatus":"1"}""")
        try {
            val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = mainCtl.get()
            // The home fragment is found in the shell by its tag.
            val home = main.supportFragmentManager.findFragmentByTag("home")!!.requireView()
            val badge = home.findViewById<TextView>(R.id.tv_study_msg)
            waitFor { badge.visibility == View.VISIBLE }
            // The unread count before any message is opened.
            val unread = badge.text.toString().toInt()
            home.findViewById<View>(R.id.fl_msg).performClick()
            // The message button starts MsgListActivity, and the test then builds that activity
            // from this intent.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(MsgListActivity::class.java.name, intent.component!!.className)

            val a = Robolectric.buildActivity(MsgListActivity::class.java, intent).setup().get()
            val pager = a.findViewById<ViewPager>(R.id.viewPager)
            waitFor { pager.adapter != null }
            settle()
            // Resolves the list of whichever tab is current at the time of the call.
            val list = { (pager.adapter as FragmentStatePagerAdapter).getItem(pager.currentItem).requireView().findViewById<RecyclerView>(R.id.recyclerView) }
            val personal = list()
            waitFor { rowsOf(personal) == 2 }
            assertEquals(listOf("理赔资料已收到", "保单已承保"), (0..1).map { row(personal, it).text(R.id.tv_help_title) })
            // iv_read shows only on rows already read: row 0 starts without it and row 1 has it.
            assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { row(personal, it).findViewById<View>(R.id.iv_read).visibility })

            a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
            settle()
            val system = list()
            waitFor { rowsOf(system) == 2 }
            assertEquals(listOf("系统升级通知", "新课程上线"), (0..1).map { row(system, it).text(R.id.tv_help_title) })

            // Back on the personal tab, personal still refers to the same list.
            a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
            settle()
            // Tapping the row starts ContentActivity; building it loads the text and marks the
            // message read.
            row(personal, 0).performClick()
            val open = shadowOf(a).nextStartedActivity
            assertEquals(ContentActivity::class.java.name, open.component!!.className)
            val content = Robolectric.buildActivity(ContentActivity::class.java, open).setup().get()
            val web = content.findViewById<LinearLayout>(R.id.ll_data_detail).getChildAt(0) as WebView
            waitFor { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("理赔进度说明") == true }
            // Row 0 now shows the read mark.
            assertEquals(View.VISIBLE, row(personal, 0).findViewById<View>(R.id.iv_read).visibility)

            // Marking it read refreshes Main's badge (the unread pushed messages: only 系统升级通知 is left) ...
            val mainBadge = main.findViewById<TextView>(R.id.tv_msg_count)
            waitFor { mainBadge.visibility == View.VISIBLE && mainBadge.text == "1" }
            // ... and back on the home tab the unread count is one lower.
            mainCtl.pause().resume()
            waitFor { badge.text == (unread - 1).toString() }
        } finally {
            post("user/message/editStatus", """{"messageId":"M001","lookStatus":"1"}""")
        }
    }
}
