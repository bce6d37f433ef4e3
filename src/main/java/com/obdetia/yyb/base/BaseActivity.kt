package com.obdetia.yyb.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.cxz.multiplestatusview.MultipleStatusView
import com.obdetia.yyb.R
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.event.NetworkChangeEvent
import com.obdetia.yyb.ext.showToast
import com.obdetia.yyb.utils.NetWorkUtil
import com.obdetia.yyb.utils.Preference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onCreate runs setContentView(attachLayoutRes()), initData(), initView() and start() in that
 * order, then registers with EventBus when useEventBus() is true.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected var isLogin: Boolean by Preference(Constant.LOGIN_KEY, false)

    protected var mLayoutStatusView: MultipleStatusView? = null

    /** The last known connectivity, so a reconnect can be told apart from a repeated broadcast. */
    private var hasNetwork: Boolean by Preference(Constant.HAS_NETWORK_KEY, true)

    /** Registered while resumed; posts the connectivity as a NetworkChangeEvent. */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = NetworkChangeEvent(NetWorkUtil.isNetworkConnected(context))
            if (!EventBus.getDefault().isRegistered(this@BaseActivity)) onNetworkChangeEvent(event)
            EventBus.getDefault().post(event)
        }
    }
    private var receiverRegistered = false

    protected abstract fun attachLayoutRes(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    open fun useEventBus(): Boolean = true

    open fun enableNetworkTip(): Boolean = true

    /** Hook for screens that tint themselves; called from onResume. */
    open fun initColor() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(attachLayoutRes())
        initData()
        initView()
        start()
        if (useEventBus()) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        initColor()
        if (enableNetworkTip() && !receiverRegistered) {
            @Suppress("DEPRECATION")
            registerReceiver(networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            receiverRegistered = true
        }
    }

    override fun onPause() {
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver)
            receiverRegistered = false
        }
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Public subscriber, so registering works for screens without one of their own. Only the
     * resumed screen reacts: it shows a tip when the network is lost and runs start() again when
     * it comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {
        if (!enableNetworkTip() || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        val hadNetwork = hasNetwork
        hasNetwork = event.isConnected
        if (!event.isConnected) {
            showToast(this, getString(R.string.network_unavailable_tip))
        } else if (!hadNetwork) {
            start()
        }
    }
}
