/*
 * Gives a fragment a presenter: onViewCreated runs initView, which creates it and attaches this
 * fragment as its view, before lazyLoad, so lazyLoad can use it; it is detached whenever the view
 * is destroyed.
 */
package com.obdetia.yyb.base

import android.view.View
import com.obdetia.yyb.ext.showToast

abstract class BaseMvpFragment<in V : IView, P : IPresenter<V>> : BaseFragment(), IView {

    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun initView(view: View) {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
    }

    override fun onDestroyView() {
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(errorMsg: String) {
        // Once the fragment is detached, context is null and no toast is shown.
        context?.let { showToast(it, errorMsg) }
    }

    override fun showDefaultMsg(msg: String) {
        context?.let { showToast(it, msg) }
    }

    override fun showMsg(msg: String) {
        context?.let { showToast(it, msg) }
    }
}
