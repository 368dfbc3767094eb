/*
 * Adapts the ads library's full-screen callback to a ResultCallback, so code waiting on showAd
 * resumes whether the ad closed or failed to show. No other callback event is overridden.
 */
package app.ads

import app.callbacks.ResultCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/** Reports a full-screen ad's end: true when it was closed, false when it could not show. */
class AdDismissCallback(private val callback: ResultCallback) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        callback.onResult(true)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        callback.onResult(false)
    }
}
