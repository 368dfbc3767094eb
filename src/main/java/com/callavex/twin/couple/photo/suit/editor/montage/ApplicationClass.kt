package com.callavex.twin.couple.photo.suit.editor.montage

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.history.BitmapUtils
import prefs.Prefs

class ApplicationClass : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        Prefs.init(this)
        BitmapUtils.init(this)
        serviceHelper = Prefs
        analytics = FirebaseAnalytics.getInstance(this)
        remoteConfig = FirebaseRemoteConfig.getInstance().also {
            it.setDefaultsAsync(R.xml.remote_config_defaults)
            it.fetchAndActivate()
        }
    }

    companion object {
        /** The preferences store; null until the application has started. */
        var serviceHelper: Prefs? = null
        var analytics: FirebaseAnalytics? = null
        var remoteConfig: FirebaseRemoteConfig? = null
    }
}
