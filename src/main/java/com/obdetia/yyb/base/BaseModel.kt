package com.obdetia.yyb.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps the model's requests so that detaching the presenter disposes of them.
 */
abstract class BaseModel : IModel {

    private val mCompositeDisposable = CompositeDisposable()

    override fun addDisposable(disposable: Disposable?) {
        disposable?.let { mCompositeDisposable.add(it) }
    }

    override fun onDetach() {
        mCompositeDisposable.clear()
    }
}
