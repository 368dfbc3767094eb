// Stand-in for Google Mobile Ads' native ad: a placeholder ad with a headline; no ad network.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** The ad's icon: a plain grey square. */
    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(0xFF9E9E9E);
        }
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    /**
     * Never null here; the SDK gives null for ads without an icon.
     */
    public Image getIcon() {
        return new Image();
    }

    public void destroy() {
    }
}
