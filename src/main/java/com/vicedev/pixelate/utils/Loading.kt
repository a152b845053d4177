/*
 * Shows an indeterminate, non-cancelable progress dialog kept in one file-level field, and
 * dismisses whichever dialog was shown last.
 */
package com.vicedev.pixelate.utils

import android.app.Activity
import android.app.ProgressDialog

private var dialog: ProgressDialog? = null

fun Activity.showLoading() {
    dialog = ProgressDialog.show(this, null, null, true, false)
}

fun Activity.hideLoading() {
    dialog?.dismiss()
}
