// Stand-in for Google Mobile Ads' reward: an amount of a kind.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public int getAmount() {
        // Fixed here, while the real item gives the amount set for the ad unit.
        return 1;
    }

    public String getType() {
        return "reward";
    }
}
