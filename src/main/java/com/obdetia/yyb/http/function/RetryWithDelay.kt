package com.obdetia.yyb.http.function

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: resubscribes after a network or timeout error, up to maxRetryCount times with
 * retryDelayMillis between tries; any other error, or the last one, passes through.
 */
class RetryWithDelay(
        private val maxRetryCount: Int = 3,
        private val retryDelayMillis: Long = 1000
) : Function<Observable<out Throwable>, ObservableSource<*>> {

    private var retryCount = 0

    override fun apply(errors: Observable<out Throwable>): ObservableSource<*> =
            errors.flatMap { e ->
                val retryable = e is ConnectException || e is SocketTimeoutException || e is UnknownHostException
                if (retryable && ++retryCount <= maxRetryCount) {
                    Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS)
                } else {
                    Observable.error<Any>(e)
                }
            }
}
