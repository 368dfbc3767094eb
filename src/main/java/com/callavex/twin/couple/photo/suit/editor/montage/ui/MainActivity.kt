package com.callavex.twin.couple.photo.suit.editor.montage.ui

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import ads.AdHelper
import app.main.tasks.AppUpdateListener
import app.main.tasks.BaseFragment
import com.callavex.twin.couple.photo.suit.editor.montage.R
import com.callavex.twin.couple.photo.suit.editor.montage.ui.home.HomeFragment
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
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
    }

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

    /** True once the rewarded ad being shown granted its reward. */
    var rewardPending = false
    private var rewardedAd: RewardedAd? = null

    /** Preloads the rewarded ad unless one is waiting. */
    fun loadRewardedAd() {
        if (rewardedAd != null) return
        RewardedAd.load(this, AdHelper.getAdUnitId(this, "rewarded_ad_id"), AdHelper.createAdRequest(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                }
            })
    }

    /**
     * Shows the rewarded ad. When it closes, [listener] hears the reward with [requestCode] if it
     * was earned, then the close.
     */
    fun showRewardedAd(requestCode: Int, listener: BaseFragment.RewardListener?) {
        loadRewardedAd()
        val ad = rewardedAd ?: return
        rewardedAd = null
        rewardPending = false
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (rewardPending) listener?.onRewardResult(requestCode)
                rewardPending = false
                listener?.onAdClosed()
                loadRewardedAd()
            }
        })
        ad.show(this, OnUserEarnedRewardListener { rewardPending = true })
    }

    companion object {
        /** Whether ads may be requested (no consent is asked for here). */
        var canRequestAds = true

        /** The content files the server lists, downloaded at start. */
        var pendingImageUris = ArrayList<String>()
    }
}
