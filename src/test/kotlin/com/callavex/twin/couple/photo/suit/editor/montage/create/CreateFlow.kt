/*
 * Test helpers that walk the create flow the way a user does: launch the app and wait for its
 * content, generate a photo, grant permissions, answer the crop screen, open the first edit screen
 * and press Next to the final one. The steps build on each other in that order. initial needs a
 * launched MainActivity and a photo file, and final needs the InitialFragment that initial
 * returns. The steps that touch the UI end by idling Robolectric, so the next step sees the
 * settled screen.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.create

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.FinalFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.canhub.cropper.CropImage
import org.junit.Assert.assertTrue
import com.gun0912.tedpermission.TedPermissionActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The create flow's steps as a user takes them, for the create tests. */
object CreateFlow {
    /**
     * A PNG photo of [width] x [height]: a [subject] (a person, white) in the middle of a plain
     * [rgb] background, as a camera or the gallery gives it; no subject makes it all background.
     */
    fun photo(activity: Activity, name: String, rgb: Int = 0xE53935, width: Int = 120, height: Int = 160, subject: Boolean = true): File {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until width) for (y in 0 until height) {
            // The subject fills the middle third both ways; for the default 120 x 160 that is x
            // 40..79 and y 53..105, and nothing when subject is false.
            val middle = subject && x in width / 3 until 2 * width / 3 && y in height / 3 until 2 * height / 3
            // ORing in 0xFF shl 24 sets full alpha, because rgb carries only 24 bits of colour.
            image.setRGB(x, y, (if (middle) 0xFFFFFF else rgb) or (0xFF shl 24))
        }
        return File(activity.cacheDir, name).also { ImageIO.write(image, "png", it) }
    }

    /** The screen on show in the main activity's navigation host. */
    fun screen(activity: MainActivity): Fragment {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        // The primary navigation fragment of the NavHost's child manager is the destination on
        // show; the !! fails the test if none is set.
        return navHost.childFragmentManager.primaryNavigationFragment!!
    }

    /** Starts the app and waits for its downloaded content (suits, backgrounds, stickers, fonts). */
    fun launch(): MainActivity {
        val activity = AppStart.launch()
        // The same wait as the download test: every list id from 1950 to 1958 must be filled
        // before any create test goes on.
        assertTrue(AppStart.idleUntil { (1950..1958).all { AppUtils.loadAssetFiles(activity, it).isNotEmpty() } })
        return activity
    }

    /** The user grants [permissions] on the permission screen the app opened last. */
    fun permit(vararg permissions: String) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*permissions)
        // After the grant, builds the permission activity from the intent the app started last and
        // runs it through setup, so it runs with the grant in place.
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        AppStart.idle()
    }

    /** Answers the crop screen the app opened last with [file] cropped. */
    fun answerCrop(activity: MainActivity, file: File) {
        val started = shadowOf(activity).nextStartedActivityForResult
        // The same file serves as both URIs and the error is null, so the result reads as a
        // successful crop of that file.
        val result = CropImage.ActivityResult(Uri.fromFile(file), Uri.fromFile(file), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        // Delivers RESULT_OK with the result under CROP_IMAGE_EXTRA_RESULT, matched to the launch
        // by its recorded intent.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        AppStart.idle()
    }

    /** The first edit screen on [photo], as the create tab opens it after a crop. */
    fun initial(activity: MainActivity, photo: File): InitialFragment {
        // Calls the home screen's onImageCropped directly with the file path, skipping the crop
        // activity entirely.
        AppStart.home(activity).onImageCropped(photo.path)
        AppStart.idle()
        val fragment = screen(activity) as InitialFragment
        // Waits for the female bitmap to decode and the suit paths to fill, since both arrive
        // after the fragment is shown.
        assertTrue(AppStart.idleUntil { fragment.femaleBitmap != null && fragment.suitPaths.isNotEmpty() })
        return fragment
    }

    /** The final screen, reached through the first edit screen's Next. */
    fun final(activity: MainActivity, initial: InitialFragment): FinalFragment {
        initial.binding.cardViewNext.performClick()
        // Next may capture the preview before it navigates, so the test waits until FinalFragment
        // is the current screen.
        assertTrue(AppStart.idleUntil { screen(activity) is FinalFragment })
        return screen(activity) as FinalFragment
    }
}
