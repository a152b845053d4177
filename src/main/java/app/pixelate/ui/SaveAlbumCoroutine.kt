/*
 * Shows loading, runs the save on the IO dispatcher, then hides loading; since the save catches
 * Exception itself, hiding still happens when saving fails.
 */
package app.pixelate.ui

import com.vicedev.pixelate.pixelate.PixelateActivity
import com.vicedev.pixelate.utils.hideLoading
import com.vicedev.pixelate.utils.showLoading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveAlbumCoroutine(private val activity: PixelateActivity) {

    suspend fun invokeSuspend() {
        activity.showLoading()
        withContext(Dispatchers.IO) {
            SaveAlbumToastCoroutine(activity).invokeSuspend()
        }
        activity.hideLoading()
    }
}
