package com.obdetia.yyb

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdetia.yyb.app.App
import com.obdetia.yyb.ui.activity.MainActivity
import com.obdetia.yyb.ui.activity.SplashActivity
import com.obdetia.yyb.ui.fragment.HomeFragment
import com.obdetia.yyb.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start as the host runs it: App, then the launcher SplashActivity on the "agreed" path
 * (picture, fade, countdown), then the MainActivity it starts, showing its home tab with the
 * backend stand-in's data. Saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets pending frames run, draws the window into a bitmap and writes target/screens/[name].png. */
    private fun screenshot(activity: Activity, name: String) {
        idleFor(100)
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun launch_reachesMainWithTheHomeTab() {
        Preference.prefs().edit().putBoolean("xy_key", true).commit()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The banner request (type 2) and the picture it names come from the backend stand-in;
        // the 3 s fade runs on animation frames, then the "skip" countdown of 4 s starts.
        val picture = splash.findViewById<ImageView>(R.id.iv_splash)
        val skip = splash.findViewById<TextView>(R.id.tv_time)
        waitFor { picture.drawable != null && skip.visibility == View.VISIBLE }
        assertTrue(skip.text.contains("跳过"))
        screenshot(splash, "01-splash")
        assertNull(shadowOf(splash).nextStartedActivity)
        idleFor(4100)

        val next = shadowOf(splash).nextStartedActivity
        assertNotNull("the splash started no activity", next)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val home = main.supportFragmentManager.findFragmentByTag("home")
        assertTrue("home tab is ${home?.javaClass}", home is HomeFragment)
        assertTrue(home!!.isVisible)
        val view = home.requireView()
        // Menus, sections and pictures arrive from the backend stand-in.
        val px = view.findViewById<RecyclerView>(R.id.recyclerview_px)
        waitFor {
            (view.findViewById<RecyclerView>(R.id.recyclerview_menu).adapter?.itemCount ?: 0) > 0 &&
                    view.findViewById<TextView>(R.id.home_bk_categoryname).text.isNotEmpty() &&
                    px.childCount > 0 && px.getChildAt(0).findViewById<ImageView>(R.id.home_menu_img).drawable != null
        }
        screenshot(main, "02-main-home")
    }
}
