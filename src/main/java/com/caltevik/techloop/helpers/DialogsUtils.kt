/*
 * Shows and hides a single non-cancelable loading dialog built from the dialog_loader layout. The
 * current dialog is kept in one shared field, so dismissLoader closes whatever showLoader last
 * opened.
 */
package com.caltevik.techloop.helpers

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import com.caltevik.techloop.R

object DialogsUtils {
    private var dialog: AlertDialog? = null

    fun showLoader(context: Context) {
        val builder = AlertDialog.Builder(
            context,
            R.style.CustomAlertDialog
        )
        builder.setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loader, null)
        builder.setView(view)
        // A loader still showing from an earlier call is closed before its reference is replaced.
        dismissLoader()
        dialog = builder.create()
        dialog?.show()
    }

    fun dismissLoader() {
        // Any exception thrown while checking or dismissing is caught and ignored. With no loader
        // ever shown, the null field makes the check false and nothing is called.
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        } catch (e: Exception) {

        }
    }

}
