/*
 * Exercises the splash screen, the main shell and the update check by building real activities
 * under Robolectric and driving them with clicks and key events. Time is advanced by hand on the
 * paused main looper through idleFor, while waitFor polls until network results arrive.
 * Preferences are the shared state: the agreement flag, the token and the customer id that the
 * screens write or clear are read back to check outcomes. started consumes the next launched
 * activity, so each call sees only launches made after the previous one. Tests that reroute HTTP
 * through a proxy clear the properties in finally.
 */
package com.obdetia.yyb

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.bingoogolapple.bgabanner.BGABanner
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obdetia.yyb.app.App
import com.obdetia.yyb.mvp.model.MainModel
import com.obdetia.yyb.mvp.model.bean.Banner
import com.obdetia.yyb.mvp.model.bean.NewsDat
import com.obdetia.yyb.mvp.model.bean.NewsParamlist
import com.obdetia.yyb.mvp.model.bean.NewsRqs
import com.obdetia.yyb.ui.activity.MainActivity
import com.obdetia.yyb.ui.activity.SettingActivity
import com.obdetia.yyb.ui.activity.SplashActivity
import com.obdetia.yyb.ui.activity.WebviewActivity
import com.obdetia.yyb.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The splash and agreement, the main shell and the update check through the app's screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SplashAndMainJobsTest {

    /**
     * Moves the paused main looper's clock forward and runs the delayed tasks that fall within
     * that span, such as countdown ticks and fades.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun prefs() = Preference.prefs()

    /**
     * setup takes the activity through create, start and resume, so its first requests are already
     * sent when it returns.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the intent it returns, so a second call gives null unless
     * another activity was started in between.
     */
    private fun started(from: android.app.Activity) = shadowOf(from).nextStartedActivity?.component?.className

    /**
     * Gives only the most recent toast; earlier ones cannot be seen through it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The version name the installed app reports (what it sends, without dots, to the update check). */
    private fun installedVersion(name: String) {
        val app = RuntimeEnvironment.getApplication()
        // Writes into Robolectric's own package record, so only version checks run after this call
        // see the new name.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = name
    }

    /** Waits for an AlertDialog other than [before]. */
    private fun newDialog(before: AlertDialog?): AlertDialog {
        // Requiring a different instance that is showing keeps a dialog left over from an earlier
        // step from ending the wait.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    // ---- splash and agreement -------------------------------------------------------------------

    @Test
    fun splash_firstRun_guidePagesThenAgreementWithTheCheckbox() {
        // Fresh preferences leave xy_key unset, which is what puts the splash on the first-run
        // path.
        val s = splash()
        // The cast assumes BGABanner keeps its ViewPager as child 0; the test reads the page count
        // and sets the page through it.
        val pager = s.findViewById<BGABanner>(R.id.banner).getChildAt(0) as ViewPager
        // Type 3: the three guide pages of the stand-in; the agreement shows on the last one only.
        waitFor { pager.adapter!!.count == 3 }
        // Lets the banner finish its layout before the panel's visibility is read.
        idleFor(100)
        val panel = s.findViewById<View>(R.id.ll_xy)
        assertEquals(View.GONE, panel.visibility)
        // Index 2 is the last of the three pages, the only one on which the panel appears.
        pager.currentItem = 2
        idleFor(100)
        assertEquals(View.VISIBLE, panel.visibility)

        s.findViewById<View>(R.id.tv_xy).performClick()
        // The agreement link opens the web screen and passes a relative page path as its url
        // extra.
        val web = shadowOf(s).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        assertEquals("yybapp/userdeal.html", web.getStringExtra("url"))

        // With the checkbox still unticked, go only shows a toast: no activity starts and the flag
        // stays false.
        s.findViewById<View>(R.id.bt_go).performClick()
        assertEquals("请认真阅读下方隐私政策和用户协议，并勾选同意后使用", toast())
        assertNull(started(s))
        assertFalse(prefs().getBoolean("xy_key", false))

        // Ticking the box and then pressing go stores the agreement, opens Main and finishes the
        // splash.
        s.findViewById<View>(R.id.checkbox_xy).performClick()
        s.findViewById<View>(R.id.bt_go).performClick()
        assertTrue(prefs().getBoolean("xy_key", false))
        assertEquals(MainActivity::class.java.name, started(s))
        assertTrue(s.isFinishing)
    }

    @Test
    fun splash_firstRun_noGuidePageShowsTheAgreementAtOnce() {
        val s = splash()
        val pager = s.findViewById<BGABanner>(R.id.banner).getChildAt(0) as ViewPager
        waitFor { pager.adapter!!.count == 3 }
        // Handing setBanner a Banner with an empty list replaces the three loaded pages with none.
        s.setBanner(Banner(20, 1, 0, listOf(), 0))
        idleFor(100)
        assertEquals(0, pager.adapter!!.count)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.ll_xy).visibility)
    }

    @Test
    fun splash_agreed_pictureFadeCountdownAndSkipStartMainOnce() {
        // With the agreement already stored, the splash takes the picture and countdown path
        // instead of the guide.
        prefs().edit().putBoolean("xy_key", true).commit()
        val s = splash()
        val picture = s.findViewById<ImageView>(R.id.iv_splash)
        val skip = s.findViewById<TextView>(R.id.tv_time)
        // Type 2: the stand-in's splash picture fades in, then the countdown shows.
        waitFor { picture.drawable != null && skip.visibility == View.VISIBLE }
        // Keeps only the digits of the label, so a text with a prefix still yields the seconds
        // left.
        fun left() = skip.text.toString().filter { it.isDigit() }.toInt()
        val before = left()
        // One second of looper time must lower the count, which shows that the countdown ticks.
        idleFor(1000)
        assertTrue(skip.text.startsWith("\t跳过") && left() < before)

        // Skip opens Main at once instead of waiting for the count to reach its end.
        skip.performClick()
        assertEquals(MainActivity::class.java.name, started(s))
        // The countdown must not open Main a second time.
        idleFor(4000)
        // The earlier launch was already consumed, so null here means the countdown's end started
        // nothing more.
        assertNull(started(s))
    }

    @Test
    fun splash_failedBannerFallsBackToAgreement_offlineGoesStraightToMain() {
        // Online, but the server cannot be reached: every request goes through a closed port.
        System.setProperty("http.proxyHost", "127.0.0.1")
        // The properties are cleared as soon as the failure toast appears, before the offline run
        // below.
        System.setProperty("http.proxyPort", "9")
        val s = try {
            // The longer 20 s timeout leaves time for the connection attempt to fail.
            splash().also { waitFor(20000) { toast() == "网络连接失败，请检查网络" } }
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
        // After the failure the splash shows the bundled ic_splash picture.
        assertEquals(R.mipmap.ic_splash, shadowOf(s.findViewById<ImageView>(R.id.iv_splash).drawable).createdFromResId)
        // Advancing 3.1 s of looper time lets the fallback delay pass, after which the agreement
        // panel must be visible.
        idleFor(3100)
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.ll_xy).visibility)

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With every network removed the app sees itself offline, and a splash built then starts
        // Main and finishes at once.
        shadowOf(cm).clearAllNetworks()
        val offline = splash()
        assertEquals(MainActivity::class.java.name, started(offline))
        assertTrue(offline.isFinishing)
    }

    // ---- main shell -----------------------------------------------------------------------------

    @Test
    fun main_tabsSwitch_tabSurvivesRecreation_backTwiceLeaves() {
        // Declared as var because recreate returns a controller for the new instance.
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Maps each bottom navigation item to the tag of the fragment it shows.
        val tags = mapOf(R.id.action_home to "home", R.id.action_product to "knowledge",
                R.id.action_policy to "project", R.id.action_person to "person")
        // Returns the tags of the visible fragments; after each switch exactly one must match.
        fun visible(main: MainActivity) = tags.values.filter { main.supportFragmentManager.findFragmentByTag(it)?.isVisible == true }
        for ((id, tag) in tags) {
            controller.get().findViewById<View>(id).performClick()
            idleFor(100)
            assertEquals(listOf(tag), visible(controller.get()))
        }
        // Leaves the knowledge tab selected, so recreation has a tab other than home to restore.
        controller.get().findViewById<View>(R.id.action_product).performClick()
        idleFor(100)

        // recreate saves the state, destroys the activity and builds it again, as on a
        // configuration change.
        controller = controller.recreate()
        val main = controller.get()
        idleFor(100)
        assertEquals(listOf("knowledge"), visible(main))
        assertEquals(R.id.action_product, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        main.findViewById<View>(R.id.action_home).performClick()
        idleFor(100)
        assertEquals(listOf("home"), visible(main))
        // The restored fragments are reused, not added a second time.
        assertEquals(4, main.supportFragmentManager.fragments.count { it.tag in tags.values })

        // The first back press only shows the exit tip; the second one finishes Main.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(main.getString(R.string.exit_tip), toast())
        assertFalse(main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun main_unreadBadgeAfterLogin_expiredSessionIsClearedSilently() {
        // Built while logged out, so the badge starts hidden.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val badge = controller.get().findViewById<TextView>(R.id.tv_msg_count)
        assertEquals(View.GONE, badge.visibility)
        // Logging in from the shell and coming back to it shows test002's unread pushed messages.
        loginAs("test002")
        // loginAs stored this token; it is used below to count the unread messages directly.
        val token = prefs().getString("token", "")!!
        // Asks the model directly for test002's messages, filtered by lookStatus and pushStatus;
        // dat.total is the count the badge must show.
        val unread = MainModel().requestNewsList(NewsRqs(NewsDat("", 1, 1, NewsParamlist().apply {
            customerId = "test002"; lookStatus = "1"; pushStatus = "1"
        })).apply { tok = token }).blockingFirst().dat.total
        assertTrue(unread > 0)
        // Pausing and resuming makes Main query the count again, now with the login in place.
        controller.pause().resume()
        waitFor { badge.visibility == View.VISIBLE }
        assertEquals(unread.toString(), badge.text.toString())
        // A valid session comes through the refresh unchanged.
        assertEquals(token, prefs().getString("token", ""))

        // A Main built with this stale token clears customer_id, token and username once its
        // request is rejected.
        prefs().edit().putString("token", "expired-test001").commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { prefs().getString("customer_id", "") == "" }
        assertEquals("", prefs().getString("token", ""))
        assertEquals("", prefs().getString("username", ""))
    }

    // ---- update check ---------------------------------------------------------------------------

    @Test
    fun updateCheck_optionalFromMain_forcedAndNewestFromSettings() {
        // 1.0.0 (sent as "100"): 1.1.0 is an optional update.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Main checks for updates when it starts; with no earlier dialog, any dialog that is
        // showing qualifies.
        val optional = newDialog(null)
        assertTrue(shadowOf(optional).message.toString().startsWith("1. 新增视频课程收藏"))
        // The optional dialog offers a button that declines the update.
        assertEquals("暂不升级", optional.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(100)
        // Skips the permission-request intents started before the browser one; first throws if
        // none matches, since the sequence ends when nextStartedActivity returns null.
        val browser = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://app.example/files/yyb-1.1.0.apk", browser.dataString)

        // 0.9.0 skipped the forced 1.0.0: one button, no way back.
        installedVersion("0.9.0")
        // Settings runs the check only on the click below.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_check_version).performClick()
        // Passing the optional dialog makes the wait require a new one.
        val forced = newDialog(optional)
        assertEquals("立即升级", forced.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        // Since the dialog is not cancelable, back presses and outside taps cannot dismiss it.
        assertFalse(shadowOf(forced).isCancelable)

        // 1.1.0: already the newest; Main stays silent, Settings says so.
        installedVersion("1.1.0")
        // Main at 1.1.0 must show no dialog, which the final assertSame checks.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val settings2 = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings2.findViewById<View>(R.id.ll_check_version).performClick()
        waitFor { toast() == "已是最新版" }
        // The latest dialog is still the forced one, so neither Main nor Settings opened another.
        assertSame(forced, ShadowAlertDialog.getLatestAlertDialog())
    }
}
