/*
 * Adds two Observable extensions that compose SchedulerUtils.ioToMain(), retry through
 * RetryWithDelay, and route each BaseBean by its `ret` code. A `ret` equal to DATA_SUCCESS goes to
 * the caller's onSuccess, 10002 or 10003 goes to `view.tokenInvalid`, and any other code goes to a
 * message or an error callback. `ss` registers its subscription with the model and returns
 * nothing. `sss` returns the Disposable for the caller to hold.
 */
package com.obdetia.yyb.ext

import com.obdetia.yyb.R
import com.obdetia.yyb.app.App
import com.obdetia.yyb.base.IModel
import com.obdetia.yyb.base.IView
import com.obdetia.yyb.constant.Constant
import com.obdetia.yyb.http.exception.ExceptionHandle
import com.obdetia.yyb.http.function.RetryWithDelay
import com.obdetia.yyb.mvp.model.bean.BaseBean
import com.obdetia.yyb.rx.SchedulerUtils
import com.obdetia.yyb.utils.NetWorkUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 带加载状态的
 *
 * @receiver Observable<T>
 * @param model IModel?
 * @param view IView?
 * @param onSuccess Function1<T, Unit>
 */
inline fun <reified T : BaseBean> Observable<T>.ss(
        model: IModel?,
        view: IView?,
        isShowDialog: Boolean = true,
        noinline onSuccess: (T) -> Unit) {


    this.compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe(object : Observer<T> {

                override fun onComplete() {
                    view?.hideLoading()
                }

                // This runs before any emission. It shows loading only when isShowDialog is set
                // and registers the Disposable with the model. If no network is connected, it
                // shows the tip, hides loading and disposes, so no response reaches onNext.
                override fun onSubscribe(d: Disposable) {
                    if (isShowDialog) {
                        view?.showLoading()
                    }

                    model?.addDisposable(d)

                    if (!NetWorkUtil.isNetworkConnected(App.instance)) {
                        view?.showDefaultMsg(App.instance.resources.getString(R.string.network_unavailable_tip))
                        // This calls onComplete directly only to run hideLoading, because the
                        // stream itself has not completed.
                        onComplete()
                        d.dispose()
                    }
                }

                override fun onNext(t: T) {
                    // For example, a `ret` of 10000 calls onSuccess, 10002 or 10003 calls
                    // tokenInvalid, and 10001 shows `t.msg`.
                    if (t.ret == Constant.DATA_SUCCESS) {
                        onSuccess(t)
                    } else if (t.ret == 10003 || t.ret == 10002) {
                        view?.tokenInvalid()
                    } else {
                        view?.showDefaultMsg(t.msg)
                    }
                }

                // Any error still left after retryWhen gives up arrives here. Loading is hidden in
                // this handler because onComplete will not follow an error.
                override fun onError(t: Throwable) {
                    view?.hideLoading()
                    view?.showError(ExceptionHandle.handleException(t))
                }
            })
}


/**
 * 带加载状态的
 *
 * @receiver Observable<T>
 * @param view IView?
 * @param onSuccess Function1<T, Unit>
 * @param onError Function1<T, Unit>?
 */
inline fun <reified T : BaseBean> Observable<T>.sss(
        view: IView?,
        isShowLoading: Boolean = true,
        noinline onSuccess: (T) -> Unit,
        noinline onError: ((T) -> Unit)? = null): Disposable {

    // Unlike in `ss`, loading is shown at call time before subscribing, and there is no network
    // check.
    if (isShowLoading) {
        view?.showLoading()
    }

    return this.compose(SchedulerUtils.ioToMain())
            .retryWhen(RetryWithDelay())
            .subscribe({
                if (it.ret == Constant.DATA_SUCCESS) {
                    onSuccess(it)
                } else if (it.ret == 10003 || it.ret == 10002) {
                    view?.tokenInvalid()
                } else {
                    // A supplied onError replaces the default handling. Without one, the message
                    // is shown only if it is not empty.
                    onError?.let { func -> func(it) } ?: run {
                        if (it.msg.isNotEmpty()) {
                            view?.showDefaultMsg(it.msg)
                        }
                    }
                }
                // Loading is hidden after every emission, including token and failure codes. If
                // the stream completes with no emission, loading stays visible because no
                // completion handler is passed.
                view?.hideLoading()

            },
                    {
                        view?.hideLoading()
                        view?.showError(ExceptionHandle.handleException(it))
                    }
            )
}
