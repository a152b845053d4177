/*
 * Launches the activity under Robolectric with a file URI to a test PNG and waits for the
 * background decode and setup. It then drives touches and buttons through one long edit session,
 * checking pixel colours, undo and redo history, the save toast and finishing. Two smaller tests
 * expect ViewSetupRunnable to throw when run with 0 and the view, and check CombinedContext
 * lookup, printing and key removal.
 */
package com.vicedev.pixelate.pixelate

import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import app.pixelate.task.ViewSetupRunnable
import coroutines.CombinedContext
import java.io.File
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PixelateActivityTest {
    private val activity = Robolectric.buildActivity(PixelateActivity::class.java,
        Intent(Intent.ACTION_EDIT, Uri.fromFile(File("src/test/resources/p.png")))).setup().get()
    private val view = activity.binding.pixelateSurfaceView

    /**
     * Polls up to 999 times, sleeping 9 ms and draining the main looper so posted work can run; if
     * the result is still null, the final !! throws.
     */
    private fun <T> waitFor(result: () -> T?): T {
        repeat(999) {
            result()?.let { return it }
            Thread.sleep(9)
            ShadowLooper.idleMainLooper()
        }
        return result()!!
    }

    // Drags from the centre by (dx, dy) picture pixels, at 5x.
    private fun drag(dx: Int, dy: Int): Int {
        for (step in 0..1) {
            // step 0 gives action 0 (ACTION_DOWN) at the centre; step 1 gives ACTION_MOVE at the
            // offset point.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, step * MotionEvent.ACTION_MOVE, view.width / 2f + step * dx * 5, view.height / 2f + step * dy * 5, 0))
        }
        return view.getPixelatedBitmap()!!.getPixel(40, 40)
    }

    @Test
    fun editsAndSaves() = with(activity.binding) {
        val original = waitFor(view::getPixelatedBitmap)
        val untouched = original.getPixel(40, 40)
        // Setup must have set the seek bar to 25 of 100, matching the view's default brush size.
        assertEquals(25 to 100, seekBar.progress to seekBar.max)
        val mosaic = drag(8, 0)
        val first = view.getPixelatedBitmap()!!
        assertNotEquals(untouched, mosaic)
        // Pixels (40,40) and (46,33) fall in the same 16-pixel block (32 to 47 on both axes), and
        // the 25-wide stroke covers both, so they share one mosaic colour.
        assertEquals(mosaic, first.getPixel(46, 33))
        blurButton.performClick()
        val blurred = drag(8, 0)
        assertNotEquals(mosaic, blurred)
        eraserButton.performClick()
        seekBar.progress = 5
        assertEquals(blurred, drag(8, 0))
        assertEquals(untouched, drag(8, 8))
        squareButton.performClick()
        assertNotEquals(untouched, drag(9, 9))
        // Five drags made five entries after the original, so five undos reach index 0 and the
        // sixth is ignored.
        repeat(6) { undoButton.performClick() }
        assertEquals(original, view.getPixelatedBitmap())
        redoButton.performClick()
        assertEquals(first, view.getPixelatedBitmap())
        // Drawing at index 1 drops every later entry, so the redo below has nothing to move to.
        drag(0, 0)
        val last = view.getPixelatedBitmap()
        redoButton.performClick()
        assertEquals(last, view.getPixelatedBitmap())
        resetButton.performClick()
        assertEquals(original, view.getPixelatedBitmap())
        circleButton.performClick()
        // (40,40) is the corner of the circle's bounding box and lies outside the filled oval, so
        // it stays unchanged.
        assertEquals(untouched, drag(9, 9))
        saveButton.performClick()
        assertEquals("Saved", waitFor(ShadowToast::getTextOfLatestToast))
        backButton.performClick()
        assertEquals(true, activity.isFinishing)
    }

    @Test(expected = NullPointerException::class)
    fun policyViolationThrows() = ViewSetupRunnable(0, activity, view).run()

    @Test
    fun combinedContextKeepsNewestFirst() {
        val context = CombinedContext(CoroutineName("new"), CombinedContext(Dispatchers.IO, CoroutineName("old")))
        // Lookup returns the outermost name, the string lists the innermost element first, and
        // minusKey removes only the newest name, keeping the older one.
        assertEquals(listOf(CoroutineName("new"), "[CoroutineName(old), Dispatchers.IO, CoroutineName(new)]", CombinedContext(CoroutineName("old"), Dispatchers.IO)),
            listOf(context[CoroutineName], "$context", context.minusKey(CoroutineName)))
    }
}
