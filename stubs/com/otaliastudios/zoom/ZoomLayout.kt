// Stand-in for the ZoomLayout library: a FrameLayout whose engine only sizes its content view; no zoom.
package com.otaliastudios.zoom

import android.content.Context
import android.widget.FrameLayout

class ZoomLayout(context: Context) : FrameLayout(context) {
    val engine = this

    fun d(width: Int, height: Int, apply: Boolean) {
        getChildAt(0).layoutParams.run { this.width = width; this.height = height }
        if (apply) requestLayout()
    }
}
