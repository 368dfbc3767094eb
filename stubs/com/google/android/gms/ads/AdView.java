// Stand-in for Google Mobile Ads' banner: a plain grey strip labelled "Ad" once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Loads at once and never fails; the SDK fetches the banner asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        if (adListener != null) adListener.onAdLoaded();
    }
}
