// Stand-in for ZoomLayout: a FrameLayout with no zoom.
package com.otaliastudios.zoom

import android.content.Context
import android.widget.FrameLayout

class ZoomLayout(context: Context) : FrameLayout(context) {
    /**
     * Here engine is the layout itself; in the library it is a ZoomEngine.
     */
    val engine = this

    fun d(width: Int, height: Int, apply: Boolean) {}
}
