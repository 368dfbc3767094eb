/*
 * End-to-end account tests against BackendServer. They cover sign-in through the login sheet's
 * rows, the profile tab's counters and saved-picture grid, uploads gated on login, deleting
 * pictures, the settings sheet's notification toggle and delete-data action, and the blocked-users
 * list. Helpers open screens the way a user does, answer the latest AlertDialog by button and lay
 * out lists so their rows exist. They seed server state directly through
 * ApplicationClass.apiClient. Server calls finish on other threads, so results are awaited with
 * idleUntil, which polls while draining the main looper.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.account

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.media.AppUtils
import app.ui.helpers.ProfileFragment
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.AppStart
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.ui.profile.BlockedUserFragment
import dialogs.LoginSheet
import dialogs.SettingsSheet
import dialogs.ShareDialog
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Throws if ApplicationClass has no API client yet, so it is read only after launch().
     */
    private val api get() = ApplicationClass.apiClient!!

    /** Runs the main looper until [done] holds (the server answers on other threads); false on time-out. */
    private fun idleUntil(done: () -> Boolean): Boolean {
        // Same polling as AppStart.idleUntil, with a fixed 10-second limit.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
            AppStart.idle()
        }
        return true
    }

    /** The app's start, with the splash's start of the main screen taken off the started list. */
    private fun launch() = AppStart.launch().also { shadowOf(it).clearNextStartedActivities() }

    /**
     * The cast throws if no LoginSheet is currently added under that tag.
     */
    private fun sheet(activity: MainActivity) = activity.supportFragmentManager.findFragmentByTag("LoginSheet") as LoginSheet

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        AppStart.idle()
    }

    private fun profile(activity: MainActivity): ProfileFragment {
        // 3 is also the home mode asserted after returning from the blocked-users screen.
        activity.notifyHomeFragment(3, null)
        AppStart.idle()
        return AppStart.home(activity).currentFragment as ProfileFragment
    }

    /** A saved picture (a small PNG) in the folder that the final screen saves to. */
    private fun savePicture(activity: MainActivity, name: String) = File(AppUtils.getPicturesFolder(activity), name).also { file ->
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The profile grid's cell at [position], laid out. */
    private fun cell(profile: ProfileFragment, position: Int): View {
        val list = profile.binding!!.recyclerView
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at exactly 1080×1920 before the lookup; the !! throws if no cell exists at that
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The settings sheet, from the home's toggle on the profile tab. */
    private fun settings(activity: MainActivity): SettingsSheet {
        val home = AppStart.home(activity)
        // The toggle opens the settings sheet in the home fragment's child manager, not in the
        // activity's manager.
        home.binding!!.viewToggle.performClick()
        AppStart.idle()
        return home.childFragmentManager.findFragmentByTag("SettingsSheet") as SettingsSheet
    }

    /** Google through the login sheet, the account picked in the sign-in stand-in's intent. */
    private fun googleLogin(activity: MainActivity) {
        activity.showLoginOptions()
        AppStart.idle()
        // Ticking the terms box first skips the terms dialog, which
        // loginAsksForTheTermsThenForANetwork covers.
        sheet(activity).binding!!.checkbox.isChecked = true
        sheet(activity).binding!!.relativeGoogle.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        // The picker's own Intent is returned as the result data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picker)
        assertTrue(idleUntil { AppUtils.getSavedUser() != null })
    }

    /** Another account on the server, answering its uid. */
    private fun otherUser(name: String) = runBlocking {
        // getUser registers the account with these fields; the !! chain throws if the server
        // answers without a uid.
        api.getUser(hashMapOf("social_id" to "social-$name", "full_name" to name, "user_name" to name, "email" to "",
            "type" to "1", "image" to "", "fcm_code" to "", "app_name" to "test"))!!.user!!.uid!!
    }

    @Test
    fun googleLoginFromTheProfileTabSavesTheServerUser() {
        val activity = launch()
        val profile = profile(activity)
        // Before any login, the profile shows the guest name.
        assertEquals(activity.getString(R.string.guest), profile.binding!!.textViewName.text.toString())
        profile.binding!!.textViewOptions.performClick()
        AppStart.idle()
        sheet(activity).binding!!.checkbox.isChecked = true
        sheet(activity).binding!!.relativeGoogle.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picker)

        // The assertions cover every place a login lands: the saved user, the toast, the view
        // model and the profile's two labels, which refresh without the tab being reopened.
        assertTrue(idleUntil { AppUtils.getSavedUser() != null })
        assertEquals("uid-google-test-user", AppUtils.getSavedUser()!!.socialId)
        assertEquals(activity.getString(R.string.message_login_success), ShadowToast.getTextOfLatestToast())
        assertEquals(true, activity.mainViewModel.value.loginResult.value)
        assertEquals("Test User", profile.binding!!.textViewName.text.toString())
        assertEquals(activity.getString(R.string.logout), profile.binding!!.textViewOptions.text.toString())
    }

    @Test
    fun facebookAndTwitterSignInThroughTheirStandIns() {
        val activity = launch()
        // Each round reopens the sheet and waits for its own social id, so the second round passes
        // only once the second login replaces the first saved user.
        for ((row, socialId) in listOf(R.id.relativeFacebook to "uid-facebook-test-user", R.id.relativeTwitter to "uid-twitter-test-user")) {
            activity.showLoginOptions()
            AppStart.idle()
            sheet(activity).binding!!.checkbox.isChecked = true
            sheet(activity).requireView().findViewById<View>(row).performClick()
            assertTrue(idleUntil { AppUtils.getSavedUser()?.socialId == socialId })
        }
    }

    @Test
    fun loginAsksForTheTermsThenForANetwork() {
        val activity = launch()
        activity.showLoginOptions()
        AppStart.idle()
        val binding = sheet(activity).binding!!
        binding.relativeGoogle.performClick()
        // Without the terms box ticked, the row asks first; declining leaves the box unticked and
        // starts no picker.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(binding.checkbox.isChecked)
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        binding.relativeGoogle.performClick()
        // Accepting ticks the box and goes on to the picker; dismissProgress then clears the
        // progress the login left up.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(binding.checkbox.isChecked)
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)
        activity.dismissProgress()

        activity.showLoginOptions()
        AppStart.idle()
        // With no active network, the relativeTwitter row only shows the no_internet toast, saves
        // no user and keeps the sheet open.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        sheet(activity).binding!!.checkbox.isChecked = true
        sheet(activity).binding!!.relativeTwitter.performClick()
        AppStart.idle()
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertNull(AppUtils.getSavedUser())
        assertTrue(sheet(activity).isAdded)
    }

    @Test
    fun profileShowsTheServerCountersAndTheSavedPictures() {
        val activity = launch()
        googleLogin(activity)
        val me = AppUtils.getSavedUser()!!
        val liker = otherUser("Liker")
        runBlocking {
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val part = MultipartBody.Part.createFormData("image", "p.png", png.toByteArray().toRequestBody("image/png".toMediaType()))
            // uploadFile answers with the stored file name in responseMsg, which addPost then uses
            // as post_image.
            val name = api.uploadFile(me.uid!!.toRequestBody("text/plain".toMediaType()), part)!!.responseMsg!!
            api.addPost(hashMapOf("social_id" to me.socialId!!, "user_id" to me.uid!!, "post_description" to "", "post_image" to name))
            // The post is read back from the feed as item 0 to learn its id for the like.
            val post = api.getPostFeed(hashMapOf("user_id" to me.uid!!, "list_count" to "0"))!!.post!![0]
            api.likePost(hashMapOf("user_id" to liker, "social_id" to "social-Liker", "post_id" to post.postId!!, "reaction" to "like"))
        }
        val saved = savePicture(activity, "TCPS_1.png")

        val profile = profile(activity)
        // One post by this user and one like from another account make both counters read 1.
        assertTrue(idleUntil { profile.binding!!.firstStat.text.toString() == "1" })
        assertEquals("1", profile.binding!!.secondStat.text.toString())
        // Only the picture written to the save folder is listed.
        assertEquals(listOf(saved.path), profile.imagePaths)
        assertEquals(View.VISIBLE, profile.binding!!.recyclerView.visibility)
    }

    @Test
    fun signedOutUploadAreaAsksForLoginAndTheUploadSheetFollowsIt() {
        val activity = launch()
        val saved = savePicture(activity, "TCPS_1.png")
        val profile = profile(activity)
        cell(profile, 0).findViewById<View>(R.id.relativeUpload).performClick()
        AppStart.idle()
        // Without a login, the upload cell sets needsLogin and shows the login sheet instead of
        // ShareDialog. Finishing the login opens ShareDialog for the same picture and clears the
        // flag.
        assertTrue(profile.needsLogin)
        assertNull(activity.supportFragmentManager.findFragmentByTag("ShareDialog"))
        sheet(activity).binding!!.checkbox.isChecked = true
        sheet(activity).binding!!.relativeGoogle.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picker)
        assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("ShareDialog") != null })
        assertEquals(saved.path, (activity.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog).imageUri)
        assertFalse(profile.needsLogin)
    }

    @Test
    fun uploadAfterLoggingOutSaysToLogInAndStopsTheSpinner() {
        val activity = launch()
        googleLogin(activity)
        savePicture(activity, "TCPS_1.png")
        val profile = profile(activity)
        cell(profile, 0).findViewById<View>(R.id.relativeUpload).performClick()
        AppStart.idle()
        val share = activity.supportFragmentManager.findFragmentByTag("ShareDialog") as ShareDialog
        // Logs out while ShareDialog is open: the positive answer confirms the logout and clears
        // the saved user.
        profile.binding!!.textViewOptions.performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        assertNull(AppUtils.getSavedUser())
        share.requireView().findViewById<View>(R.id.linearUpload).performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.login_first) })
        // The latest dialog is the spinner started by the upload click, and it must be closed
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun deleteFromThePictureDialogAsksFirstThenEmptiesTheGrid() {
        val activity = launch()
        // setLastModified(1_000) makes this file the older one; cell 0 is then the newer file, as
        // the assertions below show.
        val older = savePicture(activity, "TCPS_1.png").apply { setLastModified(1_000) }
        val newer = savePicture(activity, "TCPS_2.png")
        val profile = profile(activity)
        fun delete(answer: Int) {
            cell(profile, 0).findViewById<View>(R.id.imageView).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(R.id.textViewDelete).performClick()
            // Here answer is the Int parameter, passed to the class's answer function.
            answer(answer)
            assertFalse(dialog.isShowing)
        }
        // Declining keeps the file. Each accepted delete removes the first cell's file and shrinks
        // the grid, until the empty-state view replaces the list.
        delete(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(newer.exists())
        delete(DialogInterface.BUTTON_POSITIVE)
        assertFalse(newer.exists())
        assertEquals(listOf(older.path), profile.imagePaths)
        assertEquals(1, profile.binding!!.recyclerView.adapter!!.itemCount)
        delete(DialogInterface.BUTTON_POSITIVE)
        assertFalse(older.exists())
        assertEquals(View.VISIBLE, profile.binding!!.linearNoCreations.visibility)
        assertEquals(View.GONE, profile.binding!!.recyclerView.visibility)
    }

    @Test
    fun settingsToggleKeepsTheLoginAndDeleteMyDataReachesTheServer() {
        val activity = launch()
        googleLogin(activity)
        val me = AppUtils.getSavedUser()!!
        profile(activity)
        val settings = settings(activity)
        val switch = settings.requireView().findViewById<View>(R.id.imageViewSwitch)
        switch.performClick()
        // The toggle writes false, seen through serviceHelper, and leaves the saved login in
        // place.
        assertEquals(false, ApplicationClass.serviceHelper!!.get("type_boolean", "postNotification", true))
        assertNotNull(AppUtils.getSavedUser())

        settings.requireView().findViewById<View>(R.id.linearDeleteData).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // After the delete, the server's profile stats for the old uid answer with responseCode 0;
        // then the app clears its saved user.
        assertTrue(idleUntil { runBlocking { api.getProfileStats(hashMapOf("user_id" to me.uid!!)) }!!.responseCode == "0" })
        assertTrue(idleUntil { AppUtils.getSavedUser() == null })
    }

    @Test
    fun blockedUsersListUnblocksOnTheServerAndGoesBackToTheProfile() {
        val activity = launch()
        googleLogin(activity)
        val me = AppUtils.getSavedUser()!!
        val other = otherUser("Blocked One")
        // The block is created directly on the server, so the list must load it when the screen
        // opens.
        runBlocking { api.blockUser(hashMapOf("userId" to me.uid!!, "blockedId" to other)) }
        profile(activity)
        val settings = settings(activity)
        settings.requireView().findViewById<View>(R.id.linearBlock).performClick()
        AppStart.idle()

        // BlockedUserFragment is the primary fragment of the activity's navigation host, reached
        // through the settings row's navigation.
        val blocked = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as BlockedUserFragment
        assertTrue(idleUntil { blocked.blockedUsers.isNotEmpty() })
        val list = blocked.binding!!.recyclerView
        // measure(0, 0) uses UNSPECIFIED specs; the layout at 1000×1000 makes the first row exist.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        assertEquals(View.VISIBLE, list.visibility)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Blocked One", row.findViewById<android.widget.TextView>(R.id.textViewUsername).text.toString())
        row.findViewById<View>(R.id.linearUnblock).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        // The unblock is confirmed, then checked on the server and by the empty view.
        assertTrue(idleUntil { runBlocking { api.getBlockedUsers(hashMapOf("userId" to me.uid!!)) }!!.responseCode == "0" })
        assertEquals(View.VISIBLE, blocked.binding!!.linearNoDataFound.visibility)

        // Going back returns to home in mode 3, which the profile helper opened.
        activity.onBackPressedDispatcher.onBackPressed()
        AppStart.idle()
        assertEquals(3, AppStart.home(activity).mode)
    }

    @Test
    fun blockedUsersWithoutALoginAsksToLogIn() {
        val activity = launch()
        profile(activity)
        val settings = settings(activity)
        settings.requireView().findViewById<View>(R.id.linearBlock).performClick()
        AppStart.idle()
        // Without a login, the blocked-users row shows the login sheet.
        assertTrue(sheet(activity).isAdded)
    }
}
