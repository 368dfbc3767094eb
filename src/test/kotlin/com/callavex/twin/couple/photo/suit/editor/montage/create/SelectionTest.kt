/*
 * Drives the photo-source screen of the create flow under Robolectric. Each test launches the app
 * through CreateFlow, clicks a card on the SelectionFragment reached through AppStart.home, and
 * then inspects what the shadow activity was asked to start. The camera and gallery tests read the
 * crop request's options from the queue of started intents. The camera test then answers that crop
 * with a generated photo and follows it to the first edit screen. The promo test clicks the slider
 * and the app list, and checks the ACTION_VIEW intents they start.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.create

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.post.SelectionFragment
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.mains.InitialFragment
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SelectionTest {
    /**
     * The cast is unchecked, so it throws ClassCastException if the home's current fragment is not
     * the selection screen at the moment of the call.
     */
    private fun selection(activity: MainActivity) = AppStart.home(activity).currentFragment as SelectionFragment

    /** The options of the crop the app is about to open (without taking it off the started list). */
    private fun cropOptions(activity: MainActivity): CropImageOptions {
        // The code peeks at the queue rather than taking from it, so the intent stays queued. That
        // is why the tests can call cropOptions twice in a row and read the same request both
        // times.
        val intent = shadowOf(activity).peekNextStartedActivityForResult().intent
        // The options are a parcelable inside a bundle inside the intent. Either !! throws if the
        // queued activity is not a crop request carrying them.
        return intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)!!.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS)!!
    }

    @Test
    fun cameraCardCropsAPhotoThatOpensTheFirstEditScreen() {
        val activity = CreateFlow.launch()
        selection(activity).binding!!.cardViewCamera.performClick()
        // Permissions are granted after the click, so the request the click raised is answered
        // before the crop intent is read.
        CreateFlow.permit(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        assertTrue(cropOptions(activity).imageSourceIncludeCamera)
        assertFalse(cropOptions(activity).imageSourceIncludeGallery)
        // The 100 px width is the value the first edit screen's bitmap is compared against below.
        val photo = CreateFlow.photo(activity, "camera.png", width = 100, height = 140)
        CreateFlow.answerCrop(activity, photo)

        val initial = CreateFlow.screen(activity) as InitialFragment
        // The edit screen fills femaleBitmap after it opens. So the test idles until the bitmap is
        // there, and assertTrue fails if idleUntil reports that it never appeared.
        assertTrue(AppStart.idleUntil { initial.femaleBitmap != null })
        assertEquals(100, initial.femaleBitmap!!.width)
    }

    @Test
    fun galleryCardPicksFromTheGallery() {
        val activity = CreateFlow.launch()
        selection(activity).binding!!.cardViewGallery.performClick()
        CreateFlow.permit(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        assertTrue(cropOptions(activity).imageSourceIncludeGallery)
        assertFalse(cropOptions(activity).imageSourceIncludeCamera)
    }

    @Test
    fun promoSliderAndOurAppsOpenTheAppsLinks() {
        val activity = CreateFlow.launch()
        val binding = selection(activity).binding!!
        // The slider has two pages, and only the first page's card is clicked below.
        assertEquals(2, binding.viewPager.adapter!!.count)
        binding.viewPager.getChildAt(0).findViewById<View>(com.callavex.twin.couple.photo.suit.editor.montage.R.id.cardView).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // Only a store-details path is required here, not any particular package id.
        assertTrue(link.data.toString().contains("details?id="))

        assertEquals(View.VISIBLE, binding.recyclerView.visibility)
        // This idle lets the RecyclerView lay out and bind its first row. Without it,
        // findViewHolderForAdapterPosition(0) would give null and the !! would throw.
        AppStart.idle()
        binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(com.callavex.twin.couple.photo.suit.editor.montage.R.id.cardView).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The app link is started only from the dialog's positive button. This idle runs that
        // click's work before the next started activity is read.
        AppStart.idle()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
    }
}
