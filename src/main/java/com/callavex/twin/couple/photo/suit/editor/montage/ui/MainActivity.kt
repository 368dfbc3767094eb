package com.callavex.twin.couple.photo.suit.editor.montage.ui

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.lifecycleScope
import app.main.tasks.AppUpdateListener
import app.main.tasks.loadImageAction
import app.main.tasks.updateUiAction
import app.media.AppUtils
import com.callavex.twin.couple.photo.suit.editor.montage.models.FilesData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

class MainActivity : AppCompatActivity() {
    /** The store's update service; created on the first check. */
    var appUpdateManager: AppUpdateManager? = null

    /** 1 or 2 when a notification opened the app (its payload kind), else 0. */
    var openedFromNotification = 0

    private var editedBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        openedFromNotification = intent.getIntExtra("type", 0)
        checkForUpdate()
        // Content download: the server's file list, then each zip (updateUiAction -> startDownloads).
        if (savedInstanceState == null) lifecycleScope.launch {
            val files = Ref.ObjectRef<FilesData?>()
            withContext(Dispatchers.IO) { loadImageAction(files) }
            updateUiAction(files, this@MainActivity)
        }
    }

    fun showError() = AppUtils.showToast(this, getString(R.string.something_went_wrong))

    /** Asks the store for an update; a flexible one starts downloading (AppUpdateListener). */
    fun checkForUpdate() {
        val manager = appUpdateManager ?: AppUpdateManagerFactory.create(this).also { appUpdateManager = it }
        val listener = AppUpdateListener(manager, this)
        manager.appUpdateInfo.addOnSuccessListener { listener(it) }
    }

    /** The picture handed from one edit screen to the next. */
    fun setEditedBitmap(bitmap: Bitmap?) {
        editedBitmap = bitmap
    }

    fun getEditedBitmap(clearAfter: Boolean = false): Bitmap? {
        val bitmap = editedBitmap
        if (clearAfter) editedBitmap = null
        return bitmap
    }

    fun recycleBitmaps() {
        editedBitmap = null
    }

    /** Opens a tab of the home screen, when the home is showing. */
    fun notifyHomeFragment(tab: Int, value: String?) {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host) as? NavHostFragment ?: return
        val home = navHost.childFragmentManager.primaryNavigationFragment as? HomeFragment ?: return
        home.openTab(tab, value)
    }

    companion object {
        /** The content files the server lists, downloaded at start. */
        var pendingImageUris = ArrayList<String>()
    }
}
