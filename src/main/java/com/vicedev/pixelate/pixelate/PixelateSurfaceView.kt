/*
 * Draws the picture being edited and keeps every edit as a full bitmap in history. history[0] is
 * the original, and index points at the bitmap being shown. A touch-down drops any redo entries
 * and opens a new slot. Each later touch event redraws that slot from the previous bitmap plus the
 * whole gesture so far. Undo, redo and reset only move index or rebuild history, then redraw.
 */
package com.vicedev.pixelate.pixelate

import android.content.Context
import android.graphics.*
import android.view.MotionEvent
import android.view.View

class PixelateSurfaceView(context: Context) : View(context) {
    var brushSize = 25f
    var blur = false
    private var history = ArrayList<Bitmap>()
    private var index = 0
    private var path = Path()
    private val box = RectF()
    private val paint = Paint().apply { strokeCap = Paint.Cap.ROUND }

    fun setOriginalBitmap(bitmap: Bitmap) {
        // Discards all earlier steps, so reset leaves only the original.
        history = arrayListOf(bitmap)
        moveTo(0)
    }

    fun getPixelatedBitmap() = history.getOrNull(index)

    fun undo() = moveTo(index - 1)

    fun redo() = moveTo(index + 1)

    fun reset() = setOriginalBitmap(history[0])

    private fun moveTo(step: Int) {
        // Steps outside the history are ignored, so undo at 0 and redo at the newest entry change
        // nothing; the view is still invalidated.
        if (step in history.indices) index = step
        invalidate()
    }

    /**
     * Scales the original's size into the view, keeping its aspect ratio and centring it; a
     * 200x100 picture in a 1000x1000 view gets scale 5 and a 250-pixel top offset.
     */
    private fun fit() = Matrix().apply {
        setRectToRect(RectF(0f, 0f, history[0].width.toFloat(), history[0].height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(getPixelatedBitmap() ?: return, fit(), null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before a bitmap is set, touches are not consumed.
        val original = history.firstOrNull() ?: return false
        val point = floatArrayOf(event.x, event.y)
        Matrix().also(fit()::invert).mapPoints(point)
        val (x, y) = point
        val mode = (context as PixelateActivity).currentMode
        if (event.action == MotionEvent.ACTION_DOWN) {
            // With 3 entries and index 1, index becomes 2, entry 2 is removed, and the original is
            // added as a placeholder that is replaced below.
            history.subList(++index, history.size).clear()
            history.add(original)
            path = Path().apply { moveTo(x, y) }
            box.set(x, y, x, y)
            // Modes are listener indices: 3 square, 9 circle, 10 eraser.
            val shaded = if (mode == 10) original else original.run {
                // Shrinking to ceil(w/16) x ceil(h/16) and scaling back gives 16-pixel blocks; a
                // width of 100 becomes 7 and then 100 again. Filtering smooths the blocks when
                // blur is on.
                Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(this, (width + 15) / 16, (height + 15) / 16, blur), width, height, blur)
            }
            paint.shader = BitmapShader(shaded, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.strokeWidth = brushSize
            // True for 3 and 9 only, so squares and circles are filled.
            paint.style = if (mode % 6 == 3) Paint.Style.FILL else Paint.Style.STROKE
        }
        path.lineTo(x, y)
        box.set(box.left, box.top, x, y)
        // Rebuilding from the previous entry stops shapes from piling up between move events; this
        // relies on ACTION_DOWN having set index to at least 1.
        history[index] = history[index - 1].copy(Bitmap.Config.ARGB_8888, true).apply {
            when (mode) {
                3 -> Canvas(this).drawRect(box, paint)
                9 -> Canvas(this).drawOval(box, paint)
                else -> Canvas(this).drawPath(path, paint)
            }
        }
        invalidate()
        return true
    }
}
