/*
 * Carries an untyped target and data whose meaning depends on mode; for a nonzero mode it sizes
 * the drawing surface to zoomLayout's current width and height, gives the surface the bitmap, and
 * attaches click and seek-bar listeners, each told its button by an integer code.
 */
package app.pixelate.task

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.vicedev.pixelate.pixelate.PixelateActivity
import ui.PixelateClickListener
import ui.PixelateSeekBarListener
import ui.PixelateToolClickListener

// Mode 0 reports a policy violation; any other mode sets up the activity's views for the loaded bitmap.
class ViewSetupRunnable(
    val mode: Int,
    val target: Any,
    val data: Any
) : Runnable {

    /**
     * Nothing checks the types: a nonzero mode with a target that isn't a PixelateActivity or data
     * that isn't a Bitmap throws ClassCastException.
     */
    override fun run() {
        when(mode) {
            // the policy has no listener to report the violation to
            0 -> throw NullPointerException()
            else -> setUpViews(target as PixelateActivity, data as Bitmap)
        }
    }

    private fun setUpViews(activity: PixelateActivity, bitmap: Bitmap) {
        if (!activity.isDestroyed && !activity.isFinishing) {
            val surfaceView: View = activity.binding.pixelateSurfaceView
            val layoutParams: ViewGroup.LayoutParams = surfaceView.layoutParams
            layoutParams.width = activity.binding.zoomLayout.width
            layoutParams.height = activity.binding.zoomLayout.height
            surfaceView.layoutParams = layoutParams
            activity.binding.zoomLayout.engine.d(activity.binding.zoomLayout.width, activity.binding.zoomLayout.height, true)
            activity.binding.seekBar.max = activity.maxProgress.toInt()
            activity.binding.pixelateSurfaceView.setOriginalBitmap(bitmap)
            // Each listener class reuses the codes, so a button is known by class and code
            // together, e.g. undo is PixelateClickListener 0 and back is PixelateToolClickListener
            // 0.
            activity.binding.undoButton.setOnClickListener(PixelateClickListener(activity, 0))
            activity.binding.redoButton.setOnClickListener(PixelateToolClickListener(activity, 1))
            activity.binding.resetButton.setOnClickListener(PixelateClickListener(activity, 2))
            activity.binding.compareButton.setOnClickListener(PixelateToolClickListener(activity, 2))
            activity.binding.squareButton.setOnClickListener(PixelateClickListener(activity, 3))
            activity.binding.circleButton.setOnClickListener(PixelateToolClickListener(activity, 3))
            activity.binding.brushButton.setOnClickListener(PixelateClickListener(activity, 4))
            activity.binding.eraserButton.setOnClickListener(PixelateToolClickListener(activity, 4))
            activity.binding.mosaicButton.setOnClickListener(PixelateClickListener(activity, 5))
            activity.binding.blurButton.setOnClickListener(PixelateToolClickListener(activity, 5))
            // Starts at a quarter of maxProgress, e.g. 100 gives 25; max is set earlier so this
            // value is not clamped to an older max.
            activity.binding.seekBar.progress = (activity.maxProgress / 4).toInt()
            activity.updateMode(activity.currentMode)
            // Attached only after progress is set, so that initial value is not reported to this
            // listener.
            activity.binding.seekBar.setOnSeekBarChangeListener(PixelateSeekBarListener(activity))
            activity.binding.backButton.setOnClickListener(PixelateToolClickListener(activity, 0))
            activity.binding.saveButton.setOnClickListener(PixelateClickListener(activity, 1))
        }
    }
}
