// Stand-in for utilcode's ToastUtils.
package com.blankj.utilcode.util

import android.app.ActivityThread
import android.widget.Toast

object ToastUtils {
    fun showShort(resId: Int) = ActivityThread.currentApplication().run {
        mainExecutor.execute { Toast.makeText(this, resId, Toast.LENGTH_SHORT).show() }
    }
}
