/*
 * A model collects its request disposables and releases them on detach.
 */
package com.obdetia.yyb.base

import io.reactivex.disposables.Disposable

interface IModel {

    fun addDisposable(disposable: Disposable?)

    fun onDetach()
}
