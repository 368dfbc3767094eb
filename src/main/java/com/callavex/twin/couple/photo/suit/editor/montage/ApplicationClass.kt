/*
 * Starts the app's shared services once per process and publishes them through companion fields,
 * which other code reads as nullable globals.
 */
package com.callavex.twin.couple.photo.suit.editor.montage

import android.app.Application
import app.network.ApiClient
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.history.BitmapUtils
import prefs.Prefs

class ApplicationClass : Application() {

    override fun onCreate() {
        super.onCreate()
        // Comes first, since the Firebase getInstance calls below need a default app.
        FirebaseApp.initializeApp(this)
        Prefs.init(this)
        BitmapUtils.init(this)
        // Prefs must be initialised first, since this line only publishes the object.
        serviceHelper = Prefs
        analytics = FirebaseAnalytics.getInstance(this)
        auth = FirebaseAuth.getInstance()
        remoteConfig = FirebaseRemoteConfig.getInstance().also {
            it.setDefaultsAsync(R.xml.remote_config_defaults)
            // The API client reads site_url, so it is built once the config is in.
            it.fetchAndActivate().addOnCompleteListener { ApiClient.instance = ApiClient(this); apiClient = ApiClient.instance }
        }
    }

    companion object {
        /** The preferences store; null until the application has started. */
        var serviceHelper: Prefs? = null
        var analytics: FirebaseAnalytics? = null
        var remoteConfig: FirebaseRemoteConfig? = null
        /** The app server's client (app.network.ApiClient); null until remote config is in. */
        var apiClient: ApiClient? = null
        var auth: FirebaseAuth? = null
    }
}
