// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
// It loads at once and is dismissed as soon as it shows.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) { this.listener = listener; }
    /**
     * Marks loaded with no request; the SDK loads asynchronously and calls onAdLoaded.
     */
    public void loadAd() { loaded = true; }
    public boolean isAdLoaded() { return loaded; }

    public void show() {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialDismissed(this));
    }
}
