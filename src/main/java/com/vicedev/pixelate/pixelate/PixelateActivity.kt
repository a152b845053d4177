/*
 * Builds the editor screen in code and loads the picture to edit. PixelateBinding makes twelve
 * text buttons, a ZoomLayout holding the drawing view, and a seek bar, all inside one vertical
 * layout. onCreate shows that layout, then decodes the image from the intent's data URI on a
 * background thread. If decoding fails it finishes the activity; otherwise it posts
 * ViewSetupRunnable with the bitmap to the zoom layout. currentMode stores the chosen tool, and
 * PixelateSurfaceView reads it on every touch.
 */
package com.vicedev.pixelate.pixelate

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.pixelate.task.ViewSetupRunnable
import com.otaliastudios.zoom.ZoomLayout
import kotlin.concurrent.thread

class PixelateBinding(activity: Activity) {
    /**
     * A button's list position is the index PixelateClickListener switches on, so 0 is undo, 6 is
     * back and 11 is blur; reordering the words changes what each button does.
     */
    private val buttons = "Undo Save Reset Square Brush Mosaic Back Redo Compare Circle Eraser Blur".split(" ").map {
        TextView(activity).apply {
            text = it
            textSize = 10f
            // Width 0, WRAP_CONTENT height and weight 1 give every button in a row an equal share
            // of the width.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        }
    }
    val undoButton = buttons[0]
    val saveButton = buttons[1]
    val resetButton = buttons[2]
    val squareButton = buttons[3]
    val brushButton = buttons[4]
    val mosaicButton = buttons[5]
    val backButton = buttons[6]
    val redoButton = buttons[7]
    val compareButton = buttons[8]
    val circleButton = buttons[9]
    val eraserButton = buttons[10]
    val blurButton = buttons[11]
    val pixelateSurfaceView = PixelateSurfaceView(activity)
    val zoomLayout = ZoomLayout(activity).apply { addView(pixelateSurfaceView) }
    val seekBar = SeekBar(activity)
    val root = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        for (row in buttons.chunked(6)) addView(LinearLayout(activity).apply { row.forEach(::addView) })
        // Inserting at index 1 and then 2 puts the children in the order first button row, zoom
        // area, seek bar, second button row.
        addView(zoomLayout, 1, LinearLayout.LayoutParams(-1, 0, 1f))
        addView(seekBar, 2)
    }
}

class PixelateActivity : Activity() {
    lateinit var binding: PixelateBinding
    val maxProgress = 100f
    /**
     * 4 is the brush mode: the touch handler draws a stroked path with the mosaic shader.
     */
    var currentMode = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PixelateBinding(this)
        setContentView(binding.root)
        thread {
            // runCatching turns a missing data URI (the !! throws), a failed open, or an
            // undecodable stream into null.
            val bitmap = runCatching { contentResolver.openInputStream(intent.data!!).use(BitmapFactory::decodeStream) }.getOrNull()
            if (bitmap == null) runOnUiThread(::finish) else binding.zoomLayout.post(ViewSetupRunnable(1, this, bitmap))
        }
    }

    fun updateMode(mode: Int) {
        currentMode = mode
    }
}
