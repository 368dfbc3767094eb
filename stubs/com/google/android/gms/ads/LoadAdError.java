// Stand-in for Google Mobile Ads' load error (the placeholder ads here never fail to load).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
