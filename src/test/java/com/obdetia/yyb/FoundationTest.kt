/*
 * Checks the base classes through small subclasses declared here that append each hook call to a
 * list, so order is asserted by comparing lists. RecordingActivity and RecordingFragment use a
 * platform layout and do nothing but record; Settings holds three Preference-delegated properties
 * so values can be read back through fresh instances. The activity test also drives the network
 * events that BaseActivity handles, and the fragment tests flip userVisibleHint around being added
 * to show when lazyLoad runs.
 */
package com.obdetia.yyb

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdetia.yyb.base.BaseActivity
import com.obdetia.yyb.base.BaseFragment
import com.obdetia.yyb.event.NetworkChangeEvent
import com.obdetia.yyb.utils.Preference
import com.obdetia.yyb.widget.RecyclerViewItemDecoration
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The rules the screens rest on: the order of the base lifecycle hooks, the fragment's one lazy
 * load, Preference storage and the list divider offsets.
 */
@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    /**
     * initData records whether text1 can already be found, which proves the layout was set before
     * initData ran.
     */
    class RecordingActivity : BaseActivity() {
        val calls = mutableListOf<String>()
        /**
         * A platform layout, so these tests need no layout of their own.
         */
        override fun attachLayoutRes() = android.R.layout.simple_list_item_1
        override fun initData() { calls += "initData:" + (findViewById<View>(android.R.id.text1) != null) }
        override fun initView() { calls += "initView" }
        override fun start() { calls += "start" }
    }

    class RecordingFragment : BaseFragment() {
        val calls = mutableListOf<String>()
        override fun attachLayoutRes() = android.R.layout.simple_list_item_1
        override fun initView(view: View) { calls += "initView" }
        override fun lazyLoad() { calls += "lazyLoad" }
    }

    /**
     * The keys carry a foundation_ prefix so they stay apart from the app's own keys; each default
     * also fixes the stored type: String, Int, Boolean.
     */
    class Settings {
        var name: String by Preference("foundation_name", "")
        var count: Int by Preference("foundation_count", 0)
        var seen: Boolean by Preference("foundation_seen", false)
    }

    // --- activity: setContentView, initData, initView, start; EventBus and the network tip ---

    @Test
    fun activityRunsHooksInOrderAndRestartsOnReconnect() {
        // The controller is kept so the activity can be paused, stopped and destroyed at the end.
        val controller = Robolectric.buildActivity(RecordingActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(listOf("initData:true", "initView", "start"), activity.calls)
        // Registered by default although it declares no subscriber of its own.
        assertTrue(EventBus.getDefault().isRegistered(activity))

        // A lost network only shows the tip; no hook runs again.
        activity.onNetworkChangeEvent(NetworkChangeEvent(false))
        assertEquals(activity.getString(R.string.network_unavailable_tip), ShadowToast.getTextOfLatestToast())
        // Lost then found twice adds one start, not two: only the first regained event after the
        // loss restarts the screen.
        activity.onNetworkChangeEvent(NetworkChangeEvent(true))
        activity.onNetworkChangeEvent(NetworkChangeEvent(true))
        assertEquals(listOf("initData:true", "initView", "start", "start"), activity.calls)

        // Destroying the activity unregisters it, so the default bus keeps no reference to it.
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }

    // --- fragment: lazyLoad once, after initView, only while visible ---

    private fun add(fragment: RecordingFragment) {
        // A plain FragmentActivity hosts the fragment; commitNow runs the add at once, so initView
        // has run when add returns.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    fun visibleFragmentLoadsOnceAfterInitView() {
        val fragment = RecordingFragment()
        add(fragment)
        // Made visible after its view exists, the fragment loads once, after initView.
        @Suppress("DEPRECATION")
        fragment.userVisibleHint = true
        assertEquals(listOf("initView", "lazyLoad"), fragment.calls)
    }

    @Suppress("DEPRECATION")
    @Test
    fun pagerPageLoadsOnlyWhenShown() {
        val fragment = RecordingFragment()
        // The hint is set before add, so the view is built but nothing loads.
        fragment.userVisibleHint = false // as FragmentStatePagerAdapter does for pages off screen
        add(fragment)
        assertEquals(listOf("initView"), fragment.calls)

        // true, false, true gives a single lazyLoad: the load never repeats once done.
        fragment.userVisibleHint = true
        fragment.userVisibleHint = false
        fragment.userVisibleHint = true
        assertEquals(listOf("initView", "lazyLoad"), fragment.calls)
    }

    // --- Preference: one store shared by every delegate of the same key ---

    @Test
    fun preferenceKeepsValuesAcrossInstances() {
        // A key never written reads as the delegate's default.
        assertEquals(0, Settings().count)
        Settings().apply { name = "a"; count = 3; seen = true }
        val again = Settings()
        assertEquals("a", again.name)
        assertEquals(3, again.count)
        assertTrue(again.seen)
        // A local delegate with the same key reads and writes the very value Settings.name uses.
        var local: String by Preference("foundation_name", "")
        assertEquals("a", local)
        local = "b"
        assertEquals("b", Settings().name)
    }

    // --- RecyclerViewItemDecoration: HORIZONTAL puts the divider below each row ---

    @Test
    fun dividerOffsets() {
        val context = RuntimeEnvironment.getApplication()
        val parent = RecyclerView(context)
        val rect = Rect()
        // HORIZONTAL gives the 20 px to the bottom edge.
        RecyclerViewItemDecoration(context, RecyclerView.HORIZONTAL, 20, Color.RED)
                .getItemOffsets(rect, View(context), parent, RecyclerView.State())
        assertEquals(Rect(0, 0, 0, 20), rect)
        // The same Rect is reused, so this call must both set the right edge and clear the bottom
        // to equal (0, 0, 20, 0).
        RecyclerViewItemDecoration(context, RecyclerView.VERTICAL, 20, Color.RED)
                .getItemOffsets(rect, View(context), parent, RecyclerView.State())
        assertEquals(Rect(0, 0, 20, 0), rect)
    }
}
