package com.obdetia.yyb.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.velsalor.beapp.ImageManager
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Loads network images into ImageViews: downloads on a small thread pool, keeps decoded bitmaps in
 * a memory cache and sets the result on the main thread. The URL each view asked for last is
 * remembered, so a recycled row never shows a late image of an earlier item. A null or empty
 * URL clears the view.
 */
object ImageLoader {

    private const val MAX_SIZE = 1080

    private val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())
    /** The URL each view asked for last; touched on the main thread only. */
    private val requests = WeakHashMap<ImageView, String?>()
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    fun load(context: Context?, url: String?, iv: ImageView?) {
        show(context, url, iv, -1)
    }

    /** Crops to a circle. */
    fun loadCircular(context: Context?, url: String?, iv: ImageView?) {
        show(context, url, iv, 0)
    }

    /** Rounds the corners by [radius] pixels. */
    fun loadCircular(context: Context?, url: String?, iv: ImageView?, radius: Int) {
        show(context, url, iv, radius)
    }

    /** [radius] < 0: plain, 0: circle, > 0: rounded corners. */
    private fun show(context: Context?, url: String?, iv: ImageView?, radius: Int) {
        if (context == null || iv == null) return
        requests[iv] = url
        if (url.isNullOrEmpty()) {
            iv.setImageDrawable(null)
            return
        }
        val cached = cache.get(url)
        if (cached != null) {
            set(iv, cached, radius)
            return
        }
        iv.setImageDrawable(null)
        executor.execute {
            val bitmap = try {
                download(url)
            } catch (e: Exception) {
                null
            } ?: return@execute
            cache.put(url, bitmap)
            mainHandler.post {
                if (url == requests[iv]) set(iv, bitmap, radius)
            }
        }
    }

    private fun set(iv: ImageView, bitmap: Bitmap, radius: Int) {
        if (radius < 0) {
            iv.setImageBitmap(bitmap)
            return
        }
        val drawable = RoundedBitmapDrawableFactory.create(iv.resources, bitmap)
        if (radius == 0) drawable.isCircular = true else drawable.cornerRadius = radius.toFloat()
        iv.setImageDrawable(drawable)
    }

    private fun download(url: String): Bitmap? {
        val connection = URL(url).openConnection() as HttpURLConnection
        val bytes = try {
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        options.inJustDecodeBounds = false
        options.inSampleSize = ImageManager.calculateInSampleSize(options, MAX_SIZE, MAX_SIZE)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }
}
