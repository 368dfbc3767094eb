/*
 * Watermarks an image and uploads it as a social post. On the IO dispatcher the picture is resized
 * and decoded into cachedBitmap. The app's watermark text is drawn near its bottom-right corner,
 * the result is written back as PNG and then resized once more. With a final path and a saved
 * user, the file is uploaded and the upload result is sent as a post. The outcome is shown on the
 * main thread and reported through postViewModel.
 */
package app.main.tasks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.models.User
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.postImage(postText: String, imagePath: String) {
    // This stays null unless every step succeeds, so a failure anywhere ends in the invalid-image
    // toast below.
    val watermarkedPath = withContext(Dispatchers.IO) {
        var result: String? = null
        AppUtils.resizeAndSaveImage(this@postImage, imagePath, System.currentTimeMillis().toString())
            .also { resizedPath ->
                cachedBitmap = BitmapFactory.decodeFile(resizedPath)
                if (!resizedPath.isNullOrEmpty() && cachedBitmap != null) {
                    val localBitmap = cachedBitmap!!
                    val scale: Float = resources.displayMetrics.density
                    // Canvas needs a mutable bitmap, so drawing happens on a copy; a null config
                    // falls back to ARGB_8888.
                    val mutableBitmap = localBitmap.copy(localBitmap.config ?: Bitmap.Config.ARGB_8888, true)!!
                    val canvas = Canvas(mutableBitmap)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.color = Color.WHITE
                    // Text size scales with screen density: a density of 2.0 gives 30 px.
                    paint.textSize = 15 * scale
                    val watermarkText = getString(R.string.app_name_watermark)
                    val textBounds = Rect()
                    paint.getTextBounds(watermarkText, 0, watermarkText.length, textBounds)
                    val x = mutableBitmap.width - textBounds.width()
                    // The baseline is (height + text height) / 1.04, truncated: a height of 1040
                    // and a text height of 20 give 1019, about 21 px above the bottom. Drawing at
                    // x - 30 keeps the text's right edge 30 px in from the right.
                    val y = mutableBitmap.height
                    // Watermark goes near the bottom-right corner
                    canvas.drawText(
                        watermarkText,
                        (x - 30).toFloat(),
                        ((y + textBounds.height()) / 1.04).toInt().toFloat(),
                        paint
                    )
                    // The watermarked bitmap overwrites the resized file in place.
                    val watermarkFile = File(resizedPath)
                    try {
                        watermarkFile.createNewFile()
                        val bytes = java.io.ByteArrayOutputStream()
                        mutableBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)
                        val byteArray = bytes.toByteArray()
                        java.io.FileOutputStream(watermarkFile).use { fileOutputStream ->
                            fileOutputStream.write(byteArray)
                            fileOutputStream.flush()
                        }
                        // This strips the directory and extension so the second resize reuses the
                        // base name: "/cache/abc.jpg" becomes "abc".
                        var baseName = resizedPath.substring(resizedPath.lastIndexOf('/') + 1)
                        if (baseName.indexOf(".") > 0) {
                            baseName = baseName.substring(0, baseName.indexOf("."))
                        }
                        AppUtils.resizeAndSaveImage(this@postImage, resizedPath, baseName)!!
                            .also { finalPath ->
                                if (finalPath.isNotEmpty()) {
                                    result = finalPath
                                }
                            }
                    } catch (e: Exception) {
                        // Any failure while writing or resizing leaves result null.
                        e.printStackTrace()
                    }
                }
            }
        result
    }
    if (watermarkedPath.isNullOrEmpty()) {
        dismissProgress()
        AppUtils.showToast(this, getString(R.string.invalid_image_select_again))
        return
    }
    val uploadFile = File(watermarkedPath)
    val user: User? = AppUtils.getSavedUser()
    if (user == null) {
        dismissProgress()
        AppUtils.showToast(this, getString(R.string.login_first))
        return
    }
    // A null or empty upload result skips the post, so postCreated stays false and the error path
    // runs.
    val uploadResult: String? = withContext(Dispatchers.IO) {
        uploadImage(uploadFile, user.uid)
    }
    var postCreated = false
    if (!uploadResult.isNullOrEmpty()) {
        postCreated = sendPostToSocial(user.socialId!!, user.uid!!, postText, uploadResult)
    }
    withContext(Dispatchers.Main) {
        if (postCreated) {
            dismissProgress()
            AppUtils.showToast(this@postImage, getString(R.string.post_added))
            // The review flow starts only when both review objects are present.
            if (reviewManager != null && reviewInfo != null) {
                val flow = reviewManager!!.launchReviewFlow(this@postImage, reviewInfo!!)
                flow.addOnCompleteListener(StoreFlowListener(8))
            }
        } else {
            showError()
        }
        // This is set after both success and failure; the early returns above skip it.
        postViewModel.value.postDone.value = true
    }
}
