/*
 * Robolectric tests that drive the app's real activities and fragments. Each test starts screens
 * with Robolectric.buildActivity, taps views, and reads the intents those taps start from the
 * activity's shadow. It then checks field errors, toasts, dialogs and the strings stored under the
 * preference keys that Preference uses. Results that arrive later are awaited with waitFor before
 * they are checked. Session state is seeded either by loginAs or by writing keys straight into
 * Preference.prefs().
 */
package com.obdetia.yyb

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obdetia.yyb.app.App
import com.obdetia.yyb.mvp.model.HomeModel
import com.obdetia.yyb.mvp.model.bean.ArticalBean
import com.obdetia.yyb.mvp.model.bean.HomeMenuResponseBody
import com.obdetia.yyb.mvp.model.bean.MsgCountDat
import com.obdetia.yyb.mvp.model.bean.MsgCountParamlist
import com.obdetia.yyb.mvp.model.bean.MsgCountRqs
import com.obdetia.yyb.ui.activity.AboutActivity
import com.obdetia.yyb.ui.activity.BKListActivity
import com.obdetia.yyb.ui.activity.BkDetailListActivity
import com.obdetia.yyb.ui.activity.DataListActivity
import com.obdetia.yyb.ui.activity.LoginActivity
import com.obdetia.yyb.ui.activity.MainActivity
import com.obdetia.yyb.ui.activity.MsgListActivity
import com.obdetia.yyb.ui.activity.SearchActivity
import com.obdetia.yyb.ui.activity.SearchWorknumActivity
import com.obdetia.yyb.ui.activity.SettingActivity
import com.obdetia.yyb.ui.activity.SettingPwActivity
import com.obdetia.yyb.ui.activity.VideoListActivity
import com.obdetia.yyb.ui.activity.VideodetailActivity
import com.obdetia.yyb.ui.activity.WebviewActivity
import com.obdetia.yyb.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Login, work number, password screen, home tab, person tab, settings and about through the app's
 * screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AccountAndHomeJobsTest {

    /**
     * A key that was never set and a key cleared to an empty string both read as an empty string
     * here.
     */
    private fun pref(key: String) = Preference.prefs().getString(key, "")

    /**
     * Text of the most recent toast, which is null if no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * setup() moves the activity through create, start, resume and visible, so its views exist and
     * onResume has run before the test touches it.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
            Robolectric.buildActivity(cls, intent).setup()

    /** Taps [view] and returns the intent it started from [from], checking its target. */
    private fun opens(from: Activity, view: View, cls: Class<*>): Intent {
        view.performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each start is seen once;
        // a tap that starts nothing fails the assertion with a null class name.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, next?.component?.className)
        return next
    }

    /** Main as the splash starts it (its permission request drained), with tab [tabId] tapped. */
    private fun mainTab(tabId: Int, tag: String): Pair<ActivityController<MainActivity>, View> {
        val c = start(MainActivity::class.java)
        // Drains every intent Main started during setup, so later reads of nextStartedActivity see
        // only the starts caused by taps.
        while (shadowOf(c.get()).nextStartedActivity != null) Unit
        c.get().findViewById<View>(tabId).performClick()
        settle()
        // The fragment is looked up by the tag it was added under; the !! fails the test if
        // tapping the tab added no fragment with that tag.
        return c to c.get().supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /**
     * The adapter's data list holds every loaded row, not just the rows laid out on screen.
     */
    private fun rows(v: View, id: Int) = (v.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).data

    /**
     * Texts of the four count views, always in this fixed order, so assertions can compare whole
     * lists.
     */
    private fun counts(v: View) = listOf(R.id.tv_submit_num, R.id.tv_check_num, R.id.tv_recheck_num, R.id.tv_complete_num).map { v.text(it) }

    // ---- login, work number, password screen ----------------------------------------------------

    @Test
    fun login_fieldChecks_wrongPassword_thenSuccessStoresSessionAndCloses() {
        val c = start(LoginActivity::class.java)
        val login = c.get()
        val account = login.findViewById<EditText>(R.id.et_username)
        val password = login.findViewById<EditText>(R.id.et_password)
        val button = login.findViewById<View>(R.id.btn_login)
        assertFalse(button.isEnabled)
        account.setText("test001")
        button.performClick()
        // Password and work number are both reported in the one pass.
        assertEquals(login.getString(R.string.password_not_empty), password.error)
        assertEquals("请选择代理人工号", toast())

        // Writing work_no and then pausing and resuming checks that the login screen picks up a
        // value stored while it was open.
        Preference.prefs().edit().putString("work_no", "GH10001").commit()
        c.pause().resume()
        assertEquals("GH10001", login.findViewById<TextView>(R.id.et_workno).text.toString())
        password.setText("654321")
        button.performClick()
        // A wrong password leaves the screen open and stores no token.
        waitFor { toast() == "账号或密码错误" }
        assertFalse(login.isFinishing)
        assertEquals("", pref("token"))

        // The correct password finishes the screen and stores a token along with the five account
        // values, compared here key by key in list order.
        password.setText("123456")
        button.performClick()
        waitFor { login.isFinishing }
        assertEquals(login.getString(R.string.login_success), toast())
        assertTrue(pref("token")!!.isNotEmpty())
        assertEquals(listOf("test001", "test001", "AG001", "13800000001", "H001"),
                listOf("username", "customer_id", "user_id", "customer_phone", "hospital_id").map { pref(it) })
    }

    @Test
    fun workNumber_searchByName_pickOne_loginShowsIt() {
        val c = start(LoginActivity::class.java)
        // The intent sent by tapping the work number field is reused to start the search screen,
        // as the system would.
        val intent = opens(c.get(), c.get().findViewById(R.id.et_workno), SearchWorknumActivity::class.java)
        val search = start(SearchWorknumActivity::class.java, intent).get()
        val name = search.findViewById<EditText>(R.id.et_search)
        // An empty name is refused with a field error before any search runs.
        search.findViewById<View>(R.id.bt_search).performClick()
        assertEquals("请输入姓名搜索", name.error)

        name.setText("张")
        search.findViewById<View>(R.id.bt_search).performClick()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        // Searching for 张 should return two rows; the second one, at index 1, is picked.
        waitFor { rows(search.window.decorView, R.id.recyclerView).size == 2 }
        val second = row(list, 1)
        assertEquals("张伟 GH10003", second.text(R.id.tv_workname) + " " + second.text(R.id.tv_worknum))
        // Picking a row stores its number under work_no and closes search; login shows the number
        // after it resumes.
        second.performClick()
        assertEquals("GH10003", pref("work_no"))
        assertTrue(search.isFinishing)
        c.pause().resume()
        assertEquals("GH10003", c.get().findViewById<TextView>(R.id.et_workno).text.toString())
    }

    @Test
    fun passwordScreen_fieldChecks_sendNothing() {
        val login = start(LoginActivity::class.java).get()
        val intent = opens(login, login.findViewById(R.id.tv_forgot), SettingPwActivity::class.java)
        val screen = start(SettingPwActivity::class.java, intent).get()
        val first = screen.findViewById<EditText>(R.id.et_password0)
        val second = screen.findViewById<EditText>(R.id.et_password)
        val button = screen.findViewById<View>(R.id.btn_login)
        assertFalse(button.isEnabled)
        first.setText("abc")
        button.performClick()
        // The mismatch message takes the place of "confirmation empty".
        assertEquals(screen.getString(R.string.password_cannot_match), second.error)
        assertNull(first.error)
        second.setText("abd")
        // The error is cleared by hand before each click, so a stale error cannot satisfy the next
        // assertion.
        second.error = null
        button.performClick()
        assertEquals(screen.getString(R.string.password_cannot_match), second.error)

        second.setText("abc")
        second.error = null
        button.performClick()
        // With matching entries no error is set, no screen starts and the screen stays open.
        settle()
        assertNull(second.error)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    // ---- home tab -------------------------------------------------------------------------------

    @Test
    fun home_sectionsBkBlockUnreadCount_andEachClickOpensItsScreen() {
        loginAs("test001")
        // Fetches the unread count directly through HomeModel with the stored token, blocking for
        // the first answer, so the badge can be compared with the same number.
        val unread = HomeModel().requestMsgCount(MsgCountRqs(MsgCountDat(MsgCountParamlist("test001")))
                .apply { tok = pref("token")!! }).blockingFirst().dat.toInt()
        val (c, v) = mainTab(R.id.action_home, "home")
        val main = c.get()
        val banner = v.findViewById<BGABanner>(R.id.banner).getChildAt(0) as ViewPager
        // Waits until the banner has three pages and every list section has rows before any
        // contents are checked.
        waitFor {
            banner.adapter!!.count == 3 && rows(v, R.id.recyclerview_menu).size == 4 && rows(v, R.id.recyclerview_bk).size == 4 &&
                    rows(v, R.id.recyclerview_px).isNotEmpty() && rows(v, R.id.recyclerview_jj).isNotEmpty() && rows(v, R.id.recyclerview_dk).isNotEmpty()
        }
        val menu = v.findViewById<RecyclerView>(R.id.recyclerview_menu)
        assertEquals(listOf("产品资料", "投保须知", "理赔指南", "培训手册"), (0..3).map { row(menu, it).text(R.id.home_menu_title) })
        // The three lists hold 3, 2 and 2 rows, and the containers below them are visible.
        assertEquals(listOf(3, 2, 2), listOf(R.id.recyclerview_px, R.id.recyclerview_jj, R.id.recyclerview_dk).map { rows(v, it).size })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), listOf(R.id.ll_px, R.id.ll_jj, R.id.ll_dk).map { v.findViewById<View>(it).visibility })
        assertEquals("孕产百科", v.text(R.id.home_bk_categoryname))
        val bk = v.findViewById<RecyclerView>(R.id.recyclerview_bk)
        assertEquals(listOf("骨科", "眼科", "口腔科", "心血管"), (0..3).map { row(bk, it).text(R.id.home_menu_name) })
        // A positive count is shown as the badge text; a count of zero leaves the badge INVISIBLE,
        // not GONE.
        if (unread > 0) waitFor { v.text(R.id.tv_study_msg) == unread.toString() }
        assertEquals(if (unread > 0) View.VISIBLE else View.INVISIBLE, v.findViewById<View>(R.id.tv_study_msg).visibility)

        // The second menu entry passes its index, 1, and the whole menu body with all four rows.
        val data = opens(main, row(menu, 1), DataListActivity::class.java)
        assertEquals(1, data.getIntExtra("position", -1))
        assertEquals(4, (data.getSerializableExtra("menuBody") as HomeMenuResponseBody).rows.size)
        val px = v.findViewById<RecyclerView>(R.id.recyclerview_px)
        // A course row passes its ArticalBean, whose articleName matches the title shown in the
        // row.
        val course = opens(main, row(px, 0), VideodetailActivity::class.java).getSerializableExtra("ArticalBean") as ArticalBean
        assertEquals(row(px, 0).text(R.id.home_menu_title), course.articleName)
        // Each "all" link opens the same list screen, told apart only by the kind extra 2, 3 or 4.
        for ((id, kind) in listOf(R.id.tv_px_all to "2", R.id.tv_jj_all to "3", R.id.tv_dk_all to "4")) {
            assertEquals(kind, opens(main, v.findViewById(id), VideoListActivity::class.java).getStringExtra("kind"))
        }
        opens(main, v.findViewById(R.id.tv_bk_all), BKListActivity::class.java)
        // The first category has its own block and passes BK01; the grid rows start from the next
        // category, BK02.
        val first = opens(main, v.findViewById(R.id.ll_bk_first), BkDetailListActivity::class.java)
        assertEquals("BK01 孕产百科", first.getStringExtra("categoryId") + " " + first.getStringExtra("categoryName"))
        val other = opens(main, row(bk, 0), BkDetailListActivity::class.java)
        assertEquals("BK02 骨科", other.getStringExtra("categoryId") + " " + other.getStringExtra("categoryName"))
        opens(main, v.findViewById(R.id.bt_search), SearchActivity::class.java)
        opens(main, v.findViewById(R.id.fl_msg), MsgListActivity::class.java)
        // With the token cleared, the message entry opens login instead of the message list.
        Preference.prefs().edit().putString("token", "").commit()
        opens(main, v.findViewById(R.id.fl_msg), LoginActivity::class.java)
    }

    // ---- person tab, settings, about ------------------------------------------------------------

    @Test
    fun person_profileAndCounts_expiredTokenOpensLogin_thenLoginPrompt() {
        loginAs("test001")
        val (c, v) = mainTab(R.id.action_person, "person")
        // The name and the first count arrive after the tab has loaded, so the test waits for both
        // before reading all four counts.
        waitFor { v.text(R.id.tv_name) == "张晓明" && v.text(R.id.tv_submit_num) == "22" }
        assertEquals(listOf("22", "1", "1", "1"), counts(v))
        // ImageLoader's circular loads set a RoundedBitmapDrawable, so this type shows that the
        // avatar download has finished.
        waitFor { v.findViewById<ImageView>(R.id.iv_avatar).drawable is RoundedBitmapDrawable }
        v.findViewById<View>(R.id.ll_study_task).performClick()
        // The study task entry only shows a dialog with a notice, and no screen starts.
        assertEquals("功能即将上线，敬请期待！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // The session expires while the user is away; coming back opens login.
        Preference.prefs().edit().putString("token", "expired-test001").commit()
        c.pause().resume()
        // Resuming with the expired token clears the stored session keys.
        waitFor { pref("customer_id") == "" && pref("token") == "" }
        assertEquals("", pref("username"))
        settle()
        // Both of the tab's requests answer "token invalid"; login opens once.
        assertEquals(listOf(LoginActivity::class.java.name),
                generateSequence { shadowOf(c.get()).nextStartedActivity }.map { it.component!!.className }.toList())

        // A further resume shows the logged-out state: a login prompt, four zero counts, and a
        // name view that opens login.
        c.pause().resume()
        assertEquals("立即登录>>", v.text(R.id.tv_name))
        assertEquals(List(4) { "0" }, counts(v))
        opens(c.get(), v.findViewById(R.id.tv_name), LoginActivity::class.java)
    }

    @Test
    fun settings_entries_logoutClearsTheSessionAndThePersonTab() {
        loginAs("test001")
        // work_no is set here so that logout can be seen clearing it along with the session keys.
        Preference.prefs().edit().putString("work_no", "GH10001").commit()
        val (c, v) = mainTab(R.id.action_person, "person")
        waitFor { v.text(R.id.tv_submit_num) == "22" }
        // The settings screen is started from the intent that the gear icon sent.
        val settings = start(SettingActivity::class.java, opens(c.get(), v.findViewById(R.id.iv_setting), SettingActivity::class.java)).get()
        assertEquals("400-0000000", settings.window.decorView.text(R.id.tv_phone))
        assertEquals("当前版本 V1.0.0", settings.window.decorView.text(R.id.tv_version))
        opens(settings, settings.findViewById(R.id.ll_msg), MsgListActivity::class.java)
        // The service entry starts ACTION_DIAL with a tel: URI for the same number shown on
        // screen.
        settings.findViewById<View>(R.id.ll_kefu).performClick()
        val dial = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL + " tel:400-0000000", dial.action + " " + dial.dataString)
        opens(settings, settings.findViewById(R.id.ll_about), AboutActivity::class.java)

        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.btn_logout).visibility)
        settings.findViewById<View>(R.id.btn_logout).performClick()
        // Logout first asks for confirmation; pressing the positive button finishes settings and
        // empties all six keys.
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认退出账户吗？", shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(settings.isFinishing)
        assertEquals(List(6) { "" }, listOf("token", "customer_id", "user_id", "customer_phone", "hospital_id", "work_no").map { pref(it) })
        c.pause().resume()
        assertEquals("立即登录>>", v.text(R.id.tv_name))
        assertEquals(List(4) { "0" }, counts(v))

        // Started with no one logged in, settings hides logout (INVISIBLE) and sends the message
        // entry to login.
        val out = start(SettingActivity::class.java).get()
        assertEquals(View.INVISIBLE, out.findViewById<View>(R.id.btn_logout).visibility)
        opens(out, out.findViewById(R.id.ll_msg), LoginActivity::class.java)
    }

    @Test
    fun about_versionAndAgreementLink() {
        val settings = start(SettingActivity::class.java).get()
        val about = start(AboutActivity::class.java, opens(settings, settings.findViewById(R.id.ll_about), AboutActivity::class.java)).get()
        assertEquals("V1.0.0", about.window.decorView.text(R.id.tv_version))
        // The agreement link passes a relative url, a title and an empty id to the web screen.
        val web = opens(about, about.findViewById(R.id.tv_xy), WebviewActivity::class.java)
        assertEquals(listOf("yybapp/userdeal.html", "隐私政策和用户协议", ""), listOf("url", "title", "id").map { web.getStringExtra(it) })
    }
}
