package com.obdetia.yyb.base

/**
 * attachView stores the view and creates the model; detachView disposes of the model's requests
 * and drops both.
 */
abstract class BasePresenter<M : IModel, V : IView> : IPresenter<V> {

    protected var mModel: M? = null

    protected var mView: V? = null

    open fun createModel(): M? = null

    override fun attachView(mView: V) {
        this.mView = mView
        mModel = createModel()
    }

    override fun detachView() {
        mModel?.onDetach()
        mModel = null
        mView = null
    }
}
