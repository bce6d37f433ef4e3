/*
 * Gives an activity a presenter: initView creates it and attaches this activity as its view, so
 * subclasses overriding initView call super first, and onDestroy detaches and drops it. The
 * message methods show a toast.
 */
package com.obdetia.yyb.base

import com.obdetia.yyb.ext.showToast

abstract class BaseMvpActivity<in V : IView, P : IPresenter<V>> : BaseActivity(), IView {

    protected var mPresenter: P? = null

    protected abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        mPresenter = createPresenter()
        // The cast holds only when the subclass implements V itself.
        mPresenter?.attachView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
        mPresenter = null
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(errorMsg: String) {
        showToast(this, errorMsg)
    }

    override fun showDefaultMsg(msg: String) {
        showToast(this, msg)
    }

    override fun showMsg(msg: String) {
        showToast(this, msg)
    }
}
