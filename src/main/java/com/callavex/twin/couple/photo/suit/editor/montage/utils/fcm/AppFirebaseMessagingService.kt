/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity. onMessageReceived picks the text and a type and hands both to showNotification:
 * type 1 for a notification payload, or type 2 for a data-only message, which a stored preference
 * can suppress. showNotification makes sure the notification channel exists and wraps an intent
 * carrying the type in a PendingIntent. It then posts the built notification under an id derived
 * from the current time.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.callavex.twin.couple.photo.suit.editor.montage.ApplicationClass
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.MainActivity
import prefs.Prefs

class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            if (remoteMessage.notification != null) {
                showNotification(1, remoteMessage.notification?.body)
            } else {
                var postNotification = true
                // The preference is only read when ApplicationClass.serviceHelper is set;
                // otherwise every data message is shown.
                if (ApplicationClass.serviceHelper != null) {
                    postNotification =
                        Prefs.get("type_boolean", "postNotification", true) as Boolean
                }
                if (postNotification) {
                    val data = remoteMessage.data
                    // A data message without a "message" key still posts a notification, with
                    // empty text.
                    showNotification(2, data["message"] ?: "")
                }
            }
        } catch (e: Exception) {
            // failures while showing a notification are ignored
        }
    }

    fun showNotification(type: Int, message: String?) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Runs on every call on Android O and later, where posting needs a channel; the same
            // "channel01" id is passed each time.
            val mChannel = NotificationChannel("channel01", name, importance)
            manager.createNotificationChannel(mChannel)
        }

        // Seconds since the epoch, so two notifications posted within the same second share an id,
        // and the later one replaces the earlier.
        val notificationId = (System.currentTimeMillis() / 1000 % Int.MAX_VALUE).toInt()
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity receives 1 or 2, telling which payload kind opened it; the request code is the
        // type, so each kind keeps its own pending intent and extras.
        intent.putExtra("type", type)

        // FLAG_IMMUTABLE exists from API 23; older versions use FLAG_ONE_SHOT, so that pending
        // intent can fire only once.
        val pendingIntent: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getActivity(
                this, type, intent, PendingIntent.FLAG_IMMUTABLE
            )
            else PendingIntent.getActivity(
                this, type, intent, PendingIntent.FLAG_ONE_SHOT
            )

        // For every notification, the round launcher icon is decoded and scaled to 128x128 without
        // filtering to serve as the large icon.
        val builder = NotificationCompat.Builder(this, "channel01")
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(4)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(
                        resources, R.mipmap.ic_launcher_round
                    ), 128, 128, false
                )
            ).setTicker(message).setWhen(System.currentTimeMillis())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel01")
        }

        val notification = builder.build()
        manager.notify(notificationId, notification)
    }
}
