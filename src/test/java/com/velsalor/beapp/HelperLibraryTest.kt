/*
 * Tests each helper in com.velsalor.beapp under Robolectric, one test per helper. Helpers that
 * report asynchronously send Messages to the Handler made by inbox, which copies each one into a
 * list that the test polls with waitFor until the expected count arrives. Timed helpers are driven
 * by idleFor, which advances the main looper's clock, and activities come from activity(), a bare
 * AppCompatActivity run through setup. Images are built in memory as PNG or JPEG bytes, and
 * HttpManager and OcrManager requests go to the backend host named in the settings file.
 */
package com.velsalor.beapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obdetia.yyb.waitFor
import com.velsalor.beapp.components.BrowserView
import com.velsalor.beapp.components.BrowserViewInterface
import com.velsalor.beapp.components.BrowserViewJsInterface
import com.velsalor.beapp.components.ScanIDCSurfaceView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.time.Duration
import java.util.Date

/** The helper library com.velsalor.beapp, one test per Manager's purpose. HttpManager and OcrManager talk to the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelperLibraryTest {

    /**
     * A bare activity run through setup, which gives a window, resources and shadow records of
     * started activities and results.
     */
    private fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Moves the main looper's clock forward by ms and runs the delayed messages that fall due in
     * that span.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Collects the messages a helper hands to its Handler on the main looper. */
    private fun inbox(): Pair<MutableList<Message>, Handler> {
        val got = mutableListOf<Message>()
        // Message.obtain(it) copies each message because the looper recycles the original once
        // handleMessage returns; returning true marks it as handled.
        return got to Handler(Looper.getMainLooper()) { got += Message.obtain(it); true }
    }

    /**
     * Draws onto a blank ARGB bitmap of the given size and encodes it as lossless PNG, so the
     * colours reach the reader unchanged.
     */
    private fun png(width: Int, height: Int, draw: (Canvas) -> Unit): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { draw(Canvas(this)) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun activityManager_startsWithExtrasAndFinishesWithTheResultAsExtrasAndJson() {
        val activity = activity()
        val manager = ActivityManager(activity)
        // String, Int and Boolean values become extras, while the Double does not, as the hasExtra
        // check shows.
        manager.openActivity(Activity::class.java, mapOf<String, Any>("s" to "x", "n" to 3, "b" to true, "d" to 1.5), 7)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals(listOf("x", 3, true, false), listOf(started.intent.getStringExtra("s"), started.intent.getIntExtra("n", 0),
                started.intent.getBooleanExtra("b", false), started.intent.hasExtra("d")))

        // Finishing puts each map entry into the result intent as an extra and also puts the whole
        // map as JSON under data_return.
        manager.finishActivity(Activity.RESULT_OK, mapOf<String, Any>("name" to "张三", "ok" to true))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("张三", result.getStringExtra("name"))
        val json = JSONObject(result.getStringExtra("data_return")!!)
        // JSONObject.getString reads the boolean as the text "true".
        assertEquals(listOf("张三", "true"), listOf(json.getString("name"), json.getString("ok")))
    }

    @Test
    fun asyncManager_staggersRunnablesAndRepeatsAnIntervalUntilStopped() {
        val ran = mutableListOf<String>()
        // The first runnable runs after the 100 ms delay and each following one 50 ms later: a at
        // 100, b at 150, c at 200, so idling 149 ms runs only a.
        AsyncManager.run(100, 50, Runnable { ran += "a" }, Runnable { ran += "b" }, Runnable { ran += "c" })
        idleFor(149)
        assertEquals(listOf("a"), ran)
        idleFor(51)
        assertEquals(listOf("a", "b", "c"), ran)

        val ticker = AsyncManager(Runnable { ran += "tick" })
        // Ticks every 1000 ms; 3000 ms of idling gives three ticks, and after stop the next 3000
        // ms adds none, so the count stays at 3.
        ticker.interval(1000)
        idleFor(3000)
        ticker.stop()
        idleFor(3000)
        assertEquals(3, ran.count { it == "tick" })
    }

    @Test
    fun configurationManager_readsAppSettingsFromTheClassPath() {
        // Keys are read from the settings file on the class path; a missing key and a missing file
        // both give an empty string.
        assertEquals("http://app.example/rest/160601/ocr/ocr_idcard.json", ConfigurationManager().getString("ocr_idcard_host"))
        assertEquals("", ConfigurationManager().getString("missing"))
        assertEquals("", ConfigurationManager("assets/none.json").getString("ocr_idcard_host"))
    }

    @Test
    fun deviceManager_parsesADeviceRecordAndDerivesAStableDeviceId() {
        // The record is parsed from JSON whose field names match the device's properties.
        val device = DeviceManager(activity()).setDevice("""{"ID":7,"Brand":"Acme","Model":"A1","CreatedDate":"2024-05-01 08:00:00"}""")
        assertEquals(listOf(7, "Acme", "A1"), listOf(device.ID, device.Brand, device.Model))
        // 08:00 read in UTC+8 is midnight UTC, which is the instant expected here.
        assertEquals(Date.from(java.time.Instant.parse("2024-05-01T00:00:00Z")), device.CreatedDate) // read as GMT+8
        // The id is four groups of four upper-case hex digits joined by dashes; getDeviceId
        // without an argument joins the groups with nothing, and with an argument it uses that as
        // the separator. Every call must give the same groups for these comparisons to hold.
        assertTrue(DeviceManager.getDeviceIdHasSplit().matches(Regex("[0-9A-F]{4}(-[0-9A-F]{4}){3}")))
        assertEquals(DeviceManager.getDeviceId(), DeviceManager.getDeviceIdHasSplit().replace("-", ""))
        assertEquals(DeviceManager.getDeviceIdHasSplit().replace("-", "."), DeviceManager.getDeviceId("."))
    }

    @Test
    fun dialogManager_alertsWithDefaultsAndRestoresTheSystemUi_toastReusesOneToast() {
        val activity = activity()
        val dialogs = DialogManager(activity.window)
        val decor = activity.window.decorView
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
        var cancelled = false
        // A null title and a null positive text fall back to the app name and 我知道了, and the dialog
        // is made non-cancelable.
        dialogs.alert(null, "确认提交？", null, null, "取消", DialogInterface.OnClickListener { _, _ -> cancelled = true })
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(listOf(activity.getString(R.string.app_name), "确认提交？", "我知道了", "取消"), listOf(shadowOf(alert).title, shadowOf(alert).message,
                alert.getButton(AlertDialog.BUTTON_POSITIVE).text, alert.getButton(AlertDialog.BUTTON_NEGATIVE).text).map { it.toString() })
        assertFalse(shadowOf(alert).isCancelable)
        // The flags are changed while the dialog is open; tapping the positive button restores the
        // flags that were set when alert was called.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.systemUiVisibility)
        // Only the positive button was tapped, so the negative listener never ran.
        assertFalse(cancelled)

        dialogs.toast("已保存")
        dialogs.toast("已提交", true)
        assertEquals("已提交", ShadowToast.getTextOfLatestToast())
        // Both messages went through one Toast: the second call changed the text of the existing
        // toast instead of making a new one.
        assertEquals(1, shadowOf(activity.application).shownToasts.distinct().size)
    }

    @Test
    fun fileManager_readsStreamsAsTextOrAsSourceWithoutCommentLines() {
        // Each line is trimmed, lines beginning with // are dropped, and the rest are joined with
        // no separator.
        assertEquals("var a = 1;b();", FileManager.getSource("  var a = 1;\n// note\n  b();\n".byteInputStream()))
        // CRLF becomes LF, and every line, the last included, ends with a newline.
        assertEquals("第一行\n第二行\n", FileManager.getString("第一行\r\n第二行".byteInputStream()))
        // A missing asset reads as an empty string.
        assertEquals("", FileManager.getAssetsFile(activity().assets, "none.txt"))
    }

    @Test
    fun gestureManager_reportsAFlingsDirectionSpeedAndDistance() {
        val activity = activity()
        // A clickable view, and a plain layout that consumes no touch of its own, each as the screen's content.
        for (view in listOf(View(activity).apply { isClickable = true }, FrameLayout(activity))) {
            activity.setContentView(view)
            // Idling after setContentView lets the posted layout pass run before any touch
            // arrives.
            idleFor(100)
            var fling: Triple<GestureManager.GestureDirection, Float, Float>? = null
            GestureManager(activity, object : GestureManager.FlingAction() {
                override fun onFling(direction: GestureManager.GestureDirection, speed: Float, origin: android.graphics.PointF, distance: Float): Boolean {
                    fling = Triple(direction, speed, distance)
                    return true
                }
            }).setGestureListener(view)
            val t = SystemClock.uptimeMillis()
            // Three events 20 ms apart move x from 300 to 100 while y rises by 10 per step; they
            // enter through the decor view so normal touch dispatch carries them to the listener.
            listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 100f).forEachIndexed { i, (action, x) ->
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, 200f + i * 10, 0))
            }
            // x falls by 200 px within 40 ms, so the direction is right to left, the distance is
            // the 200 px horizontal travel, and the speed is above 1000.
            assertEquals(GestureManager.GestureDirection.RIGHT_TO_LEFT, fling!!.first)
            assertTrue(fling!!.second > 1000f)
            assertEquals(200f, fling!!.third, 0.01f)
        }
    }

    @Test
    fun httpManager_postsToTheBackendStandInAndReportsStatusAndBody() {
        val (got, handler) = inbox()
        // url joins the parts with single slashes even when neighbouring parts both carry one.
        val url = HttpManager.url("http://app.example/", "/dispatcher/", "user/account/login")
        assertEquals("http://app.example/dispatcher/user/account/login", url)
        // The password is sent as its MD5 hex digest.
        HttpManager(url, """{"dat":{"paramlist":{"operId":"test001","operPwd":"${StringManager.md5("123456")}"}}}""", "POST", 5000, handler).sendRequest()
        HttpManager(HttpManager.buildUrl("http://app.example/", "missing", "a=1"), 5000, handler).sendRequest()
        waitFor { got.size == 2 }
        // The two requests may finish in either order, so each answer is picked out by its status
        // code and not by its position in the list.
        val login = got.first { it.what == HttpURLConnection.HTTP_OK }
        val answer = JSONObject(login.obj as String)
        assertEquals(10000, answer.getInt("ret"))
        assertEquals("test001", answer.getJSONObject("dat").getString("operId"))
        val missing = got.first { it.what != HttpURLConnection.HTTP_OK }
        assertEquals(HttpURLConnection.HTTP_NOT_FOUND, missing.what)
        // For a failed request obj holds text that begins with the request URL rather than a
        // response body.
        assertTrue((missing.obj as String).startsWith("http://app.example/missing?a=1"))
        // urlencode uses form encoding: a space becomes + and & becomes %26.
        assertEquals("a+b%26c", HttpManager.urlencode("a b&c"))
    }

    @Test
    fun imageManager_turnsThePictureAQuarterAndCutsOutTheFrame() {
        // A landscape picture, red above and blue below; upright, the red half is on the right.
        val picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).run { drawColor(Color.BLUE); drawRect(0f, 0f, 400f, 150f, Paint().apply { color = Color.RED }) }
        }
        val jpeg = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        // The frame in a 600 x 800 view maps onto the upright 300 x 400 picture at half scale.
        val bytes = ImageManager.getClipRectBitmap(jpeg, RectF(310f, 0f, 590f, 400f), RectF(0f, 0f, 600f, 800f))
        val cut = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(listOf(140, 200), listOf(cut.width, cut.height))
        val centre = cut.getPixel(70, 100)
        // JPEG shifts colours slightly, so the centre pixel is checked against thresholds rather
        // than pure red.
        assertTrue("centre ${Integer.toHexString(centre)}", Color.red(centre) > 200 && Color.blue(centre) < 60)
    }

    @Test
    fun jsonManager_readsByAbsoluteAndRelativePaths() {
        val json = JsonManager("""{"user":{"name":"张三","age":30,"vip":true,"since":"2024-05-01 08:00:00","addr":{"city":"杭州"}},"n":"x"}""")
        // An absolute path moves the cursor to the parent of the value it reads, here /user.
        assertEquals("张三", json.getString("/user/name"))
        assertEquals(30, json.getInt("age")) // relative to the cursor, now /user
        assertTrue(json.getBoolean("vip"))
        assertEquals("杭州", json.getString("addr/city"))
        assertEquals("杭州", json.getString("addr/city")) // a relative read leaves the cursor at /user
        json.setCursor()
        assertEquals("x", json.getString("n"))
        // A missing path reads as an empty default, a string read as an int gives 0, and an object
        // read as a boolean gives false.
        assertEquals(listOf("", 0, false), listOf(json.getString("nothing/here"), json.getInt("n"), json.getBoolean("user")))
        assertEquals(Date.from(java.time.Instant.parse("2024-05-01T00:00:00Z")), json.getDate("/user/since"))
        assertEquals("杭州", JsonManager(Bundle().apply { putString("city", "杭州") }).getString("city"))
        // fromMap writes every value as a string and starts the output with a newline after the
        // opening brace.
        assertEquals("{\n\"a\":\"1\"}", JsonManager.fromMap(mapOf<String, Any>("a" to 1)))
        val text = "说 \"好\"\\\n"
        // Quotes, a backslash and a newline survive the round trip through both a map and a
        // Bundle.
        assertEquals(text, JsonManager(mapOf<String, Any>("q" to text)).getString("q"))
        assertEquals(text, JsonManager(Bundle().apply { putString("q", text) }).getString("q"))
    }

    @Test
    fun networkManager_tellsWhetherAnyNetworkIsConnected() {
        val activity = activity()
        assertTrue(NetworkManager.isInternetConnected(activity))
        // isNetworkAvailable answers 1 while a network is connected.
        assertEquals(1, NetworkManager.isNetworkAvailable(activity))
        // Removing every network from the shadow connectivity manager makes the connected check
        // false.
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).clearAllNetworks()
        assertFalse(NetworkManager.isInternetConnected(activity))
    }

    @Test
    fun ocrManager_readsBothSidesOfACardThroughTheService() {
        val (got, handler) = inbox()
        val face = png(500, 320) { it.drawColor(Color.rgb(60, 120, 200)) } // the first seeded card
        val back = png(500, 320) { it.drawColor(Color.rgb(200, 80, 60)) } // the second
        for ((picture, side) in listOf(face to OcrManager.IDCardOcrManager.Type.FACE, back to OcrManager.IDCardOcrManager.Type.BACK)) {
            // The callback copies the result message to the main-looper handler so the test can
            // read it from the inbox list.
            OcrManager.IDCardOcrManager(OcrManager.Provider.ALIYUN, "test-appcode").request(picture, side) { handler.sendMessage(Message.obtain(it)); true }
            // The expected count follows the side's ordinal, so each side's answer has arrived
            // before the next request starts.
            waitFor { got.size == side.ordinal + 1 }
        }

        assertEquals(HttpURLConnection.HTTP_OK, got[0].what)
        val card = got[0].obj as OcrManager.IDCardOcrManager.Result
        assertTrue(card.success)
        assertEquals(listOf("face", "张晓明", "男", "19900101", "330106199001011234", "浙江省杭州市西湖区文三路90号"),
                listOf(card.side, card.name, card.sex, card.birth, card.num, card.address))
        // The face result also carries the portrait as image bytes, here decoding to 150 by 224.
        val portrait = BitmapFactory.decodeByteArray(card.face, 0, card.face.size)
        assertEquals(listOf(150, 224), listOf(portrait.width, portrait.height))
        val other = got[1].obj as OcrManager.IDCardOcrManager.Result
        // A back-side result carries the issuer and the validity dates and has no name.
        assertEquals(listOf("back", "香格里拉市公安局", "20180808", "20380808", null),
                listOf(other.side, other.issue, other.start_date, other.end_date, other.name))
    }

    @Test
    fun storageManager_keepsEachNamedStorageApart() {
        val context = activity()
        // Each name maps to its own SharedPreferences file; the writes are stored by commit, so a
        // second load of the same name sees them and another name does not.
        val first = StorageManager.loadStorage(context, "store_a", Context.MODE_PRIVATE)
        first.putString("k", "1")
        first.putInt("n", 2)
        first.commit()
        assertEquals("", StorageManager.loadStorage(context, "store_b", Context.MODE_PRIVATE).getString("k", ""))
        val again = StorageManager.loadStorage(context, "store_a", Context.MODE_PRIVATE)
        assertEquals(listOf("1", 2), listOf(again.getString("k", ""), again.getInt("n", 0)))
        // clearAndCommit empties the very file that getSharedPreferences with the same name reads.
        again.clearAndCommit()
        assertEquals("", context.getSharedPreferences("store_a", Context.MODE_PRIVATE).getString("k", ""))
    }

    @Test
    fun stringManager_hashesSignsJoinsAndLooksUpStrings() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringManager.md5("123456"))
        // shortMD5 is the first 16 hex digits of the MD5, in upper case.
        assertEquals("E10ADC3949BA59AB", StringManager.shortMD5("123456"))
        val values = mapOf("b" to "2", "a" to "x y", "c" to "")
        // Keys are sorted, empty values are dropped and values are form-encoded, giving a=x+y&b=2.
        assertEquals("a=x+y&b=2", StringManager.sortAndJoint(values, "utf-8"))
        val signature = StringManager.securitySignature(values, "utf-8", "secret")
        // The signature comparison ignores case, and the same values checked with a different
        // secret fail.
        assertTrue(StringManager.compareSignature(values, "utf-8", signature.lowercase(), "secret"))
        assertFalse(StringManager.compareSignature(values, "utf-8", signature, "other"))
        assertEquals("a,b,c", StringManager.join(arrayOf("a", "b", "c"), ","))
        val context = activity()
        // A resource is looked up by type and name, and the default is returned when no such
        // resource exists.
        assertEquals("我知道了", StringManager.getString(context, "string", "button_i_got", "?"))
        assertEquals("?", StringManager.getString(context, "string", "no_such_string", "?"))
        assertEquals("杭州", StringManager.getJsonString("""{"a":{"b":"杭州"}}""", "a/b"))
        // Text that is not JSON gives an empty string.
        assertEquals("", StringManager.getJsonStringUpperCase("not json", "a"))
    }

    @Test
    fun cameraComponent_opensTheBackCameraWithTheBestPictureSizeAndTakesPictures() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val activity = activity()
        val (got, handler) = inbox()
        // Messages passed to the constructor's callback report whether the camera is ready.
        val camera = ScanIDCSurfaceView(activity, null) { handler.sendMessage(Message.obtain(it)); true }
        camera.takePicture { handler.sendMessage(Message.obtain(it)); true } // not open yet
        val holder = shadowOf(camera).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) } // the surface appears: the camera opens
        assertTrue(camera.isCameraReady)
        // Every offered size has the same shape, so the largest wins.
        assertEquals(listOf(Rect(0, 0, 800, 600), Rect(0, 0, 640, 480)), listOf(camera.pictureSize, camera.previewSize))
        camera.startPreview()
        // The picture reaches the handler as what 1 with the JPEG bytes in obj.
        camera.takePicture { handler.sendMessage(Message.obtain(it)); true }
        idleFor(3500) // past the capture's time limit
        assertEquals(listOf(0, 1, 1), got.map { it.what }) // not ready, ready, picture: no timeout after either
        assertTrue(got[2].obj is ByteArray)

        val inflated = ScanIDCSurfaceView(activity) // no ready callback, as from a layout
        val surface = shadowOf(inflated).fakeSurfaceHolder
        surface.callbacks.toList().forEach { it.surfaceCreated(surface) }
        assertTrue(inflated.isCameraReady)
    }

    @Test
    fun browserComponent_bridgesPromptsToItsInterfaceAndReadsThePageMetas() {
        val activity = activity()
        val browser = BrowserView(activity)
        activity.setContentView(browser)
        var call: Triple<String, String, Map<String, String>>? = null
        var ready: String? = null
        browser.setInterface(object : BrowserViewInterface() {
            override fun onJsCall(schema: String, from: String, args: HashMap<String, String>): String? {
                call = Triple(schema, from, args)
                // Returning null for the name none lets the test see how a call the interface does
                // not answer is ended.
                return if (from == "none") null else "42"
            }

            override fun onClientReady(html: String) {
                ready = html
            }
        })
        var answer: String? = null
        val result = JsPromptResult { answer = (it as JsPromptResult).stringResult }
        assertTrue(shadowOf(browser).webChromeClient.onJsPrompt(browser, "", "call://Get_Token?x=1", "", result))
        assertEquals("42", answer)
        assertEquals(Triple("call", "get_token", mapOf("x" to "1")), call)
        val unanswered = JsPromptResult {} // an unanswered call still ends the page's prompt
        assertTrue(shadowOf(browser).webChromeClient.onJsPrompt(browser, "", "call://none", "", unanswered))
        assertTrue(shadowOf(unanswered).wasCancelled())

        // A failed main page is not read as content.
        val page = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://portal.example/")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // An error on the main frame marks the page as failed, so the onPageFinished that follows
        // evaluates no script.
        shadowOf(browser).webViewClient.onReceivedError(browser, page, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        shadowOf(browser).webViewClient.onPageFinished(browser, "http://portal.example/")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, shadowOf(browser).lastEvaluatedJavascript)

        // onPageStarted clears that mark, and finishing then asks the page for its outer HTML
        // through the registered JavaScript interface.
        shadowOf(browser).webViewClient.onPageStarted(browser, "http://portal.example/", null)
        shadowOf(browser).webViewClient.onPageFinished(browser, "http://portal.example/")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:window.__BROWSER_VIEW_JS_IF_NS__.___handleHTML(document.documentElement.outerHTML)",
                shadowOf(browser).lastEvaluatedJavascript)
        val html = """<html><head><meta name="app-title" content="保单"></head></html>"""
        (shadowOf(browser).getJavascriptInterface("__BROWSER_VIEW_JS_IF_NS__") as BrowserViewJsInterface).___handleHTML(html)
        assertEquals(mapOf("app-title" to "保单"), browser.metaMap)
        assertEquals(html, ready)
    }
}
