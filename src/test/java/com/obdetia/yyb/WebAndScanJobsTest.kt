/*
 * Tests the web page activity and the ID-card scanner under Robolectric by calling the WebView
 * clients that WebviewActivity installs and reading what the shadows record: loaded addresses,
 * started activities, permission requests, toasts and dialogs. A page is opened through openPage
 * with url, title and id extras, and follow and prompt then feed a navigation or a JavaScript
 * prompt into the installed clients. The scanner is started with openScanner, which registers a
 * back camera and fires surfaceCreated so the camera opens before take clicks the capture button.
 * PictureCamera's companion field picture is state shared between take and the shadowed
 * takePicture, so every capture sets it first. dialogAfter, ok and idleFor then advance the main
 * looper to reach the dialogs and results the capture produces.
 */
package com.obdetia.yyb

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.obdetia.yyb.ui.activity.ScanActivity
import com.obdetia.yyb.ui.activity.WebviewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.net.URL
import java.time.Duration

/**
 * Web pages (WebviewActivity on the AgentWeb stand-in) and the ID-card scan (ScanActivity).
 * Under Robolectric a WebView loads nothing, so the tests drive the clients the activity installs and
 * read what it loaded; the camera gives the pictures [PictureCamera] holds, and the OCR request goes to
 * the backend stand-in (src/test/resources/assets/appsettings.json names it as the OCR host).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebAndScanJobsTest.PictureCamera::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebAndScanJobsTest {

    /** A camera whose takePicture answers with [picture]'s JPEG, throws what it throws, or never answers when null. */
    @Implements(Camera::class)
    class PictureCamera : ShadowCamera() {
        /**
         * Replaces Camera.takePicture so that the shutter and raw callbacks are ignored and only
         * the jpeg callback can receive bytes.
         */
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            // With picture unset the method returns without calling any callback; the timeout test
            // relies on this to make the camera stay silent.
            val take = picture ?: return
            // take() runs on the thread that asked for the picture, so a function that throws
            // sends its exception out of takePicture to the caller; the camera argument handed on
            // is null.
            jpeg?.onPictureTaken(take(), null)
        }

        companion object {
            /**
             * A companion field that this class never resets, so it carries over between captures
             * and tests; each capture sets it through take before clicking.
             */
            var picture: (() -> ByteArray)? = null
        }
    }

    private val blueCard = Color.rgb(60, 120, 200) // the colour of the first seeded card's face

    /**
     * Built through setup(), so onCreate through onResume have already run and the WebView has
     * been given its first address before any test inspects it.
     */
    private fun openPage(url: String): WebviewActivity = Robolectric.buildActivity(WebviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WebviewActivity::class.java)
                    .putExtra("url", url).putExtra("title", "隐私政策和用户协议").putExtra("id", "")).setup().get()

    /**
     * The WebView is taken as the first child of the cl_main layout; the cast fails if the
     * activity puts any other view before it.
     */
    private fun webViewOf(page: Activity) = page.findViewById<ViewGroup>(R.id.cl_main).getChildAt(0) as WebView

    /**
     * Returns what the activity's WebViewClient answers: true means the activity handled the link
     * itself, false leaves loading to the WebView. The request claims a main-frame GET with a user
     * gesture and no headers.
     */
    private fun follow(page: Activity, url: String) = shadowOf(webViewOf(page)).webViewClient.shouldOverrideUrlLoading(webViewOf(page),
            object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })

    /** The page's prompt(message): the bridge's answer, or null when the activity leaves the prompt to the WebView. */
    private fun prompt(page: Activity, message: String): String? {
        var answer: String? = null
        // The receiver runs when the result is confirmed or cancelled, and stringResult then holds
        // the text it was confirmed with.
        val result = JsPromptResult { answer = (it as JsPromptResult).stringResult }
        val handled = shadowOf(webViewOf(page)).webChromeClient.onJsPrompt(webViewOf(page), "", message, "", result)
        // A handled prompt that was never confirmed with text reads as an empty string, so an
        // empty answer and a cancelled prompt look the same here; an unhandled prompt gives null.
        return if (handled) answer ?: "" else null
    }

    /**
     * Returns a function rather than bytes, so the image is encoded only when the shadowed
     * takePicture calls it; the image is one solid colour at the camera's picture size, JPEG
     * quality 90.
     */
    private fun jpeg(color: Int, size: android.graphics.Rect): () -> ByteArray = {
        val bitmap = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    /** Starts ScanActivity as the page did and lets the camera's surface appear, which opens the camera. */
    private fun openScanner(intent: Intent): ScanActivity {
        // Camera 0 is registered as back-facing with orientation 90 before the surface appears and
        // the activity opens a camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val scan = Robolectric.buildActivity(ScanActivity::class.java, intent).setup().get()
        val holder = shadowOf(cameraOf(scan)).fakeSurfaceHolder
        // The callbacks are copied with toList so that a callback which adds or removes holder
        // callbacks cannot disturb the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        return scan
    }

    /**
     * The camera view is read as the first child of cameraContainer; the cast fails if anything
     * else is placed there first.
     */
    private fun cameraOf(scan: ScanActivity) =
            scan.findViewById<ViewGroup>(R.id.cameraContainer).getChildAt(0) as com.velsalor.beapp.components.CameraSurfaceView

    private fun take(scan: ScanActivity, picture: (() -> ByteArray)?) {
        PictureCamera.picture = picture
        // Checking that the capture button is visible before clicking also proves, after a failed
        // capture, that the activity went back to its preview state.
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.buttonTakePicture).visibility)
        scan.findViewById<View>(R.id.buttonTakePicture).performClick()
    }

    /** Taps the dialog's button; its listener runs from the main looper. */
    private fun ok(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs the posted listener, so the caller can check visibility or finishing
        // straight after this returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialogAfter(previous: AlertDialog?): AlertDialog {
        // Passing the last seen dialog as previous keeps an already dismissed dialog from
        // satisfying the wait, even when two dialogs in a row carry similar text.
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== previous && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Moves the main looper's clock forward by ms and runs every delayed message that falls due in
     * that span, such as the capture time limit.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun webPage_loggedIn_loadsTheAddressWithTheSessionAndShowsThePageTitle() {
        loginAs("test001")
        // The token saved at login is read back from preferences so the expected address can
        // include it.
        val token = com.obdetia.yyb.utils.Preference.prefs().getString("token", "")
        val page = openPage("yybapp/userdeal.html")
        val title = page.findViewById<TextView>(R.id.tv_title)
        // Until the page reports a title, the heading shows the loading string and not the title
        // extra.
        assertEquals(page.getString(R.string.loading), title.text.toString())

        val address = shadowOf(webViewOf(page)).lastLoadedUrl
        // A relative address is resolved against the portal host and the session is appended as
        // tok, s=android and cid, where cid is the login id.
        assertEquals("http://portal.example/yybapp/userdeal.html?tok=$token&s=android&cid=test001", address)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webViewOf(page).settings.mixedContentMode)
        // The address reaches the page on the stand-in; its <title> is what the WebView reports.
        val html = URL(address).readText()
        // The non-greedy group takes the text of the first title element; the !! fails the test if
        // the page has none.
        val pageTitle = Regex("<title>(.*?)</title>").find(html)!!.groupValues[1]
        // Reporting the title to the chrome client is what replaces the loading text in the
        // heading.
        shadowOf(webViewOf(page)).webChromeClient.onReceivedTitle(webViewOf(page), pageTitle)
        assertEquals("隐私政策和用户协议", title.text.toString())
    }

    @Test
    fun webPage_address_addsTheSessionToAnExistingQueryAndNothingWhenLoggedOut() {
        val product = "https://app.example/yybapp/center.html?pid=P001&ano=GH10001"
        assertEquals(product, shadowOf(webViewOf(openPage(product))).lastLoadedUrl)
        // Logged out, a relative address still gets the portal host but no session parameters.
        assertEquals("http://portal.example/yybapp/userdeal.html", shadowOf(webViewOf(openPage("yybapp/userdeal.html"))).lastLoadedUrl)

        loginAs("test002")
        val token = com.obdetia.yyb.utils.Preference.prefs().getString("token", "")
        // An address that already has a query gets the session joined with & instead of ?.
        assertEquals("$product&tok=$token&s=android&cid=test002", shadowOf(webViewOf(openPage(product))).lastLoadedUrl)
        // A foreign address that a page opens gets no session.
        assertEquals("http://foreign.example/page?x=1", shadowOf(webViewOf(openPage("http://foreign.example/page?x=1"))).lastLoadedUrl)
    }

    @Test
    fun webPage_links_openAPageAFileOrTheScannerAndLeaveOthersToTheWebView() {
        val page = openPage("yybapp/userdeal.html")
        assertTrue(follow(page, "activity://?url=" + Uri.encode("yybapp/center.html?pid=P002")))
        val next = shadowOf(page).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, next.component!!.className)
        assertEquals("yybapp/center.html?pid=P002", next.getStringExtra("url"))

        assertTrue(follow(page, "downloadfile://?url=" + Uri.encode("http://app.example/files/A001.pdf") + "&filename=A001.pdf"))
        val file = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, file.action)
        assertEquals("http://app.example/files/A001.pdf", file.dataString)

        // An ordinary http link returns false and starts nothing, so the WebView loads it itself.
        assertFalse(follow(page, "http://portal.example/yybapp/center.html?pid=P003"))
        assertNull(shadowOf(page).nextStartedActivity)

        // Camera refused for good: a hint instead of the scanner.
        assertTrue(follow(page, "yyb://?action=openCamera"))
        val asked = shadowOf(page).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        // Every requested permission is answered as denied, which yields the hint toast instead of
        // the scanner.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("请打开相机和存储权限后操作", ShadowToast.getTextOfLatestToast())
        // Drains every started activity to confirm that none of them is the scanner.
        assertTrue(generateSequence { shadowOf(page).nextStartedActivity }.none { it.component?.className == ScanActivity::class.java.name })

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(follow(page, "yyb://?action=openCamera"))
        // Once the camera is granted, the scanner is started for a result with request code 1000,
        // the same code the page later passes to get_result.
        val scan = shadowOf(page).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(1000, scan.requestCode)
    }

    @Test
    fun webPage_jsBridge_answersBarHeightsAndLeavesOtherPromptsAlone() {
        val page = openPage("yybapp/userdeal.html")
        val density = page.resources.displayMetrics.density
        // The status bar height in pixels is divided by density and truncated, so the page
        // receives dp; for example 63 px at density 2.625 gives "24".
        val statusBar = page.resources.getDimensionPixelSize(page.resources.getIdentifier("status_bar_height", "dimen", "android"))
        assertEquals((statusBar / density).toInt().toString(), prompt(page, "call://get_status_bar_height"))
        assertEquals("0", prompt(page, "call://get_navigation_bar_height")) // no navigation bar on this device
        assertEquals("", prompt(page, "call://get_result?req_code=1000")) // no scan yet
        assertEquals("", prompt(page, "call://unknown"))
        assertEquals("0", prompt(page, "open://anything"))
        assertNull(prompt(page, "你的名字？"))
    }

    @Test
    fun webPage_back_goesBackWithinThePageBeforeClosing() {
        val page = openPage("yybapp/userdeal.html")
        val web = shadowOf(webViewOf(page))
        // Three history entries give the WebView two steps back.
        web.pushEntryToHistory("http://portal.example/yybapp/userdeal.html")
        web.pushEntryToHistory("http://portal.example/yybapp/center.html?pid=P001")
        web.pushEntryToHistory("http://portal.example/yybapp/center.html?pid=P002")

        page.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // The toolbar back button and the back key each spend one step, so goBack is counted twice
        // and the page stays open.
        assertEquals(2, web.goBackInvocations)
        assertFalse(page.isFinishing)
        // With no step left, back finishes the activity.
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun scanIdCard_fromThePage_returnsTheCardFieldsToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val page = openPage("https://app.example/yybapp/center.html?pid=P001&ano=GH10001")
        follow(page, "yyb://?action=openCamera")
        // The intent the page started is reused to launch the scanner, so the scanner sees exactly
        // the extras the page set.
        val started = shadowOf(page).nextStartedActivityForResult

        val scan = openScanner(started.intent)
        // The waiting spinner is hidden while the preview is showing.
        assertEquals(View.GONE, scan.findViewById<View>(R.id.spinWaiting).visibility)
        // The picture has blueCard's colour, so the OCR answer is the first seeded card's fields.
        take(scan, jpeg(blueCard, cameraOf(scan).pictureSize))
        waitFor { scan.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        val data = shadowOf(scan).resultIntent
        // Besides the whole address, the scanner splits it into province, city, district and
        // street extras.
        val fields = listOf("name", "idn", "addr", "province", "city", "district", "street").map { data.getStringExtra(it) }
        assertEquals(listOf("张晓明", "330106199001011234", "浙江省杭州市西湖区文三路90号", "浙江省", "杭州市", "西湖区", "文三路90号"), fields)
        // data_return carries the same fields as one JSON string.
        val json = JSONObject(data.getStringExtra("data_return")!!)
        assertEquals("杭州市", json.getString("city"))

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, data)
        // Delivering the result makes the page call setIDCardData with the JSON quoted by
        // JSONObject.quote, so the whole object arrives as a single JavaScript string argument.
        assertEquals("javascript:setIDCardData(${JSONObject.quote(data.getStringExtra("data_return"))})", shadowOf(webViewOf(page)).lastLoadedUrl)
        // The page may also ask for it once.
        assertEquals(data.getStringExtra("data_return"), prompt(page, "call://get_result?req_code=1000"))
        // The stored result is handed out once; a second get_result with the same code answers
        // empty.
        assertEquals("", prompt(page, "call://get_result?req_code=1000"))
        // A quote in the card's text stays inside the script's string.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("data_return", """{"addr":"O'Neil路1号"}"""))
        // A single quote needs no escape inside the double-quoted argument, while the inner double
        // quotes are escaped with backslashes.
        assertEquals("""javascript:setIDCardData("{\"addr\":\"O'Neil路1号\"}")""", shadowOf(webViewOf(page)).lastLoadedUrl)
    }

    @Test
    fun scanIdCard_failedCaptureAndUnknownCardGoBackToPreview_timeoutCloses() {
        // Started without any intent from a page, so the scanner runs on its own.
        val scan = openScanner(Intent(RuntimeEnvironment.getApplication(), ScanActivity::class.java))
        val button = scan.findViewById<View>(R.id.buttonTakePicture)

        // The picture function throws, so the capture fails inside takePicture and the photo error
        // dialog appears.
        take(scan, { throw RuntimeException("camera busy") })
        val failed = dialogAfter(null)
        assertEquals(scan.getString(R.string.app_scan_photo_error_message), shadowOf(failed).message)
        ok(failed)
        assertEquals(View.VISIBLE, button.visibility)
        idleFor(3500) // the capture's time limit passes without a second dialog
        // Comparing against failed by identity confirms that no timeout dialog replaced it, so the
        // failed capture did not leave its timer running.
        assertEquals(failed, ShadowAlertDialog.getLatestAlertDialog())

        take(scan, jpeg(Color.rgb(128, 128, 128), cameraOf(scan).pictureSize)) // no seeded card looks like this
        // The OCR answer for an unrecognised picture opens the incomplete-result dialog;
        // confirming it returns to the preview without finishing.
        val unknown = dialogAfter(failed)
        assertEquals(scan.getString(R.string.app_scan_ocr_error_title), shadowOf(unknown).title)
        assertEquals(scan.getString(R.string.app_scan_ocr_error_message_incomplete), shadowOf(unknown).message)
        ok(unknown)
        assertEquals(View.VISIBLE, button.visibility)
        assertFalse(scan.isFinishing)

        take(scan, null) // the camera never answers
        // With picture null the camera never calls back, so 3000 ms of idling reaches the capture
        // time limit and opens the timeout dialog.
        idleFor(3000)
        val timeout = dialogAfter(unknown)
        assertEquals("拍照超时", shadowOf(timeout).title)
        ok(timeout)
        // Confirming the timeout closes the scanner with RESULT_CANCELED.
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).resultCode)
    }

    @Test
    fun scanIdCard_addressSplit_keepsWholeMarkersAndLeavesUnknownProvincesEmpty() {
        // Built without setup, since calling the private splitter needs no lifecycle.
        val scan = Robolectric.buildActivity(ScanActivity::class.java).get()
        // The splitter is private, so it is reached by reflection; it returns an array of
        // province, city, district and street.
        val split = ScanActivity::class.java.getDeclaredMethod("getProvinceCityDistrict", String::class.java).apply { isAccessible = true }
        fun parts(address: String) = (split.invoke(scan, address) as Array<*>).toList()
        // Long names ending in 自治州 and 开发区 stay whole in their own parts, and what is left becomes
        // the street.
        assertEquals(listOf("云南省", "迪庆藏族自治州", "香格里拉经济开发区", "长征路1号"), parts("云南省迪庆藏族自治州香格里拉经济开发区长征路1号"))
        // A municipality puts 北京市 in the province slot and 海淀区 in the city slot, leaving district
        // and street empty, so the street text does not come back.
        assertEquals(listOf("北京市", "海淀区", "", ""), parts("北京市海淀区中关村大街1号"))
        // An address with no recognised province gives four empty parts.
        assertEquals(listOf("", "", "", ""), parts("香港特别行政区中西区"))
    }
}
