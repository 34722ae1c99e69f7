// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
// A load succeeds at once; nextNativeAd hands out blank ads up to the requested count, then null.
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    private final String placementId;
    private final int count;
    private int handedOut;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) { this.listener = listener; }

    public void loadAds() {
        // Reports success synchronously; the SDK calls back after loading over the network.
        listener.onAdsLoaded();
    }

    public int getUniqueNativeAdCount() {
        return count;
    }

    public NativeAd nextNativeAd() {
        if (handedOut >= count) return null;
        handedOut++;
        return new NativeAd();
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
