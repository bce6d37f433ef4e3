package com.obdetia.yyb.utils

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

object DialogUtil {

    /** A spinner dialog; callers show and dismiss it. */
    @Suppress("DEPRECATION")
    fun getWaitDialog(context: Context, message: String): ProgressDialog =
            ProgressDialog(context).apply {
                setMessage(message)
                setCanceledOnTouchOutside(false)
            }

    /** One button; callers add setCancelable and show. */
    fun getMessageDialog(context: Context, message: String, okText: String, ok: DialogInterface.OnClickListener): AlertDialog.Builder =
            AlertDialog.Builder(context).setMessage(message).setPositiveButton(okText, ok)

    /** The cancel button only closes the dialog. */
    fun getConfirmDialog(context: Context, message: String, okText: String, cancelText: String, ok: DialogInterface.OnClickListener): AlertDialog.Builder =
            getMessageDialog(context, message, okText, ok).setNegativeButton(cancelText, null)
}
