/*
 * Robolectric checks of the app's start and its push handling. The launcher must reach a resumed
 * HomeFragment, and the update check must open the Play update flow only when FakeAppUpdateManager
 * reports an update. A data message must produce a notification whose tap opens MainActivity with
 * type 2. Each test builds its own app through AppStart or a bare service.
 */
package com.callavex.twin.couple.photo.suit.editor.montage

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import com.callavex.twin.couple.photo.suit.editor.montage.utils.fcm.AppFirebaseMessagingService
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherReachesHomeWithItsTabs() {
        val activity = AppStart.launch()
        val home = AppStart.home(activity)
        assertTrue(home.isResumed)
        assertEquals(1, home.mode)
        assertEquals("Posts", home.binding!!.tabPosts.text.toString())
    }

    @Test
    fun updateCheckStartsNoFlowWithoutAnUpdate() {
        val activity = AppStart.launch()
        val store = FakeAppUpdateManager(activity)
        // FakeAppUpdateManager is swapped in before checkForUpdate, so that call asks it rather
        // than the store; it starts with no update available.
        activity.appUpdateManager = store
        activity.checkForUpdate()
        AppStart.idle()
        assertFalse(store.isConfirmationDialogVisible)

        // setUpdateAvailable takes the available version code; after it, the same check starts a
        // flow and FakeAppUpdateManager shows its confirmation dialog.
        store.setUpdateAvailable(2)
        activity.checkForUpdate()
        AppStart.idle()
        assertTrue(store.isConfirmationDialogVisible)
    }

    @Test
    fun pushMessagePostsNotificationThatOpensTheApp() {
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "New posts for you") }))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        // savedIntent is the Intent wrapped by the notification's PendingIntent. getIntExtra
        // defaults to 0, so a missing type extra fails the check.
        val opened = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals(2, opened.getIntExtra("type", 0))
    }

    @Test
    fun dataMessageAfterANotificationPayloadStillOpensTheAppAsType2() {
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.body", "Welcome") }))
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("message", "New posts for you") }))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The first message carries notification-payload keys and may post its own notification,
        // so the one with this text is picked.
        val posted = shadowOf(manager).allNotifications.last { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "New posts for you" }
        assertEquals(2, shadowOf(posted.contentIntent).savedIntent.getIntExtra("type", 0))
    }
}
