package com.obdetia.yyb.base

interface IView {

    fun showLoading()

    fun hideLoading()

    fun showError(errorMsg: String)

    fun showDefaultMsg(msg: String)

    fun showMsg(msg: String)

    /** The server answered 10002/10003: the stored token is no longer valid. */
    fun tokenInvalid()
}
