package com.obdetia.yyb.base

/**
 * The MVP activity base for the web page screen; it adds nothing to BaseMvpActivity.
 */
abstract class BaseMvpSwipeBackActivity<in V : IView, P : IPresenter<V>> : BaseMvpActivity<V, P>()
