// Stand-in for Anko's doAsync/uiThread (not served here): only the two functions this app calls.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Carries a weak reference to the receiver of doAsync into its task. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService by lazy {
    Executors.newCachedThreadPool { r -> Thread(r, "doAsync").apply { isDaemon = true } }
}

private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

/** Runs task on a background thread; a throwable goes to exceptionHandler, or to the log. */
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else Log.e("doAsync", "background task failed", t)
        }
    }
}

/** Runs f with the receiver on the main thread (at once when already there); false if the receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) f(ref) else mainHandler.post { f(ref) }
    return true
}
