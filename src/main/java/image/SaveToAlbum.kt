/*
 * Inserts an empty MediaStore image row through the application's content resolver and writes the
 * bitmap into it at quality 100. It returns the new URI, or null if the insert, the stream open or
 * the compression fails.
 */
package image

import android.app.ActivityThread
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

fun Bitmap.saveToAlbum(format: Bitmap.CompressFormat): Uri? {
    val resolver = ActivityThread.currentApplication().contentResolver
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()) ?: return null
    return resolver.openOutputStream(uri)?.use { if (compress(format, 100, it)) uri else null }
}
