package com.obdetia.yyb.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.cxz.multiplestatusview.MultipleStatusView
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.event.NetworkChangeEvent
import com.obdetia.yyb.utils.Preference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * onCreateView inflates attachLayoutRes(); onViewCreated runs initView(view), registers with
 * EventBus when useEventBus() is true, and then lazyLoad() runs once per view, as soon as the view
 * exists and the fragment is visible (userVisibleHint, as set by the pager adapters).
 */
abstract class BaseFragment : Fragment() {

    protected var isLogin: Boolean by Preference(Constant.LOGIN_KEY, false)

    protected var mLayoutStatusView: MultipleStatusView? = null

    private var isViewPrepared = false

    private var hasLoadData = false

    @LayoutRes
    protected abstract fun attachLayoutRes(): Int

    open fun initView(view: View) {}

    abstract fun lazyLoad()

    open fun useEventBus(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(attachLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepared = true
        initView(view)
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        lazyLoadIfReady()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) lazyLoadIfReady()
    }

    @Suppress("DEPRECATION")
    private fun lazyLoadIfReady() {
        if (isViewPrepared && userVisibleHint && !hasLoadData) {
            hasLoadData = true
            lazyLoad()
        }
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        isViewPrepared = false
        hasLoadData = false
        super.onDestroyView()
    }

    /** Public subscriber, so registering works for fragments without one of their own. */
    @Subscribe
    fun onNetworkChangeEvent(event: NetworkChangeEvent) {}
}
