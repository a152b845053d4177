/*
 * Turns a button index into an editor action. Tool indices are stored as the activity's mode, 5
 * and 11 switch the blur flag, and save runs SaveAlbumCoroutine on the main scope. The seek bar
 * sets the brush width.
 */
package ui

import android.view.View
import android.widget.SeekBar
import app.pixelate.ui.SaveAlbumCoroutine
import com.vicedev.pixelate.pixelate.PixelateActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

open class PixelateClickListener(private val activity: PixelateActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val view = activity.binding.pixelateSurfaceView
        when (index) {
            0 -> view.undo()
            1 -> MainScope().launch { SaveAlbumCoroutine(activity).invokeSuspend() }
            2 -> view.reset()
            6 -> activity.finish()
            7 -> view.redo()
            3, 4, 9, 10 -> activity.updateMode(index)
            // Mosaic (5) turns blur off and blur (11) turns it on.
            5, 11 -> view.blur = index > 5
        }
    }
}

/**
 * Shifts indices 0 to 5 up to 6 to 11.
 */
class PixelateToolClickListener(activity: PixelateActivity, index: Int) : PixelateClickListener(activity, index + 6)

class PixelateSeekBarListener(private val activity: PixelateActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The progress is the stroke width in picture pixels, because strokes are drawn onto the
        // bitmap, not the screen.
        activity.binding.pixelateSurfaceView.brushSize = progress.toFloat()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
