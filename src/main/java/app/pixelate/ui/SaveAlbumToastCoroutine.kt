/*
 * Saves the surface view's pixelated bitmap to the album as PNG and toasts success or failure; a
 * null bitmap, a null save result and any thrown Exception all end in the failure toast.
 */
package app.pixelate.ui

import android.graphics.Bitmap
import com.blankj.utilcode.util.ToastUtils
import com.vicedev.pixelate.R
import com.vicedev.pixelate.pixelate.PixelateActivity
import image.saveToAlbum

class SaveAlbumToastCoroutine(private val activity: PixelateActivity) {

    suspend fun invokeSuspend() {
        try {
            activity.binding.pixelateSurfaceView.getPixelatedBitmap()?.let { bitmap ->
                bitmap.saveToAlbum(Bitmap.CompressFormat.PNG)?.let {
                    ToastUtils.showShort(R.string.save_success)
                }
                ?: ToastUtils.showShort(R.string.save_failed)
            } ?: ToastUtils.showShort(R.string.save_failed)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showShort(R.string.save_failed)
        }
    }
}
