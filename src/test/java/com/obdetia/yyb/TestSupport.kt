package com.obdetia.yyb

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: the app's requests go to the backend stand-in on io threads. */
fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** Logs in against the backend stand-in and stores the session as LoginActivity does. */
fun loginAs(account: String = "test001", password: String = "123456") {
    val rqs = com.obdetia.yyb.mvp.model.bean.LoginRqs(com.obdetia.yyb.mvp.model.bean.LoginDat(
            com.obdetia.yyb.mvp.model.bean.LoginParamlist(account, com.obdetia.yyb.utils.CommonUtil.encodeMD5(password))))
    val data = com.obdetia.yyb.mvp.model.LoginModel().login(rqs).blockingFirst().dat
    var user: String by com.obdetia.yyb.utils.Preference("username", ""); user = account
    var login: Boolean by com.obdetia.yyb.utils.Preference("login", false); login = true
    var token: String by com.obdetia.yyb.utils.Preference("token", ""); token = data.token
    var customerId: String by com.obdetia.yyb.utils.Preference("customer_id", ""); customerId = data.operId
    var userId: String by com.obdetia.yyb.utils.Preference("user_id", ""); userId = data.agentId
    var phone: String by com.obdetia.yyb.utils.Preference("customer_phone", ""); phone = data.mobile
    var hospitalId: String by com.obdetia.yyb.utils.Preference("hospital_id", ""); hospitalId = data.hospitalId
}

/** Lets 100 ms of the main looper's clock pass. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** The item view of row [i], scrolled into view. */
fun row(rv: RecyclerView, i: Int): View {
    rv.scrollToPosition(i)
    settle()
    return rv.findViewHolderForAdapterPosition(i)!!.itemView
}

fun rowsOf(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.size
