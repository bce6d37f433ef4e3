/*
 * Binds a presenter to its view; detachView releases it again.
 */
package com.obdetia.yyb.base

interface IPresenter<in V : IView> {

    fun attachView(mView: V)

    fun detachView()
}
