// Stand-in for the ad SDK's InterstitialAd. No ad service is reachable here: every load reports
// onError, isAdLoaded stays false and no ad is shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Reports onError on every load, unlike the SDK, which requests an ad from the
            // network.
            listener.onError(this, new AdError("No ad service is available"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
