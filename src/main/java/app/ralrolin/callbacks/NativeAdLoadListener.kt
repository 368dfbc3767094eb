package app.ralrolin.callbacks

import app.callbacks.NativeAdListener
import com.google.android.gms.ads.nativead.NativeAd
import com.callavex.twin.couple.photo.suit.editor.montage.ui.editing.ralroLin.RalroLinFragment

class NativeAdLoadListener(private val fragment: RalroLinFragment) : NativeAdListener {
    override fun onNativeAdLoaded(newAd: NativeAd?) {
        // An ad that arrives after the fragment is detached is not stored, but released.
        if (!fragment.isAdded) {
            newAd?.destroy()
            return
        }

        // Yeni ad'ı garafa koy
        fragment.nativeAd = newAd
    }
}
