// Stand-in for Google Mobile Ads (not served by any registry): only what the app calls.
// The native ad's view is a plain label that shows where the ad would be.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.TextView;

public class UnifiedNativeAdView extends TextView {
    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
        setText("Ad");
    }

    /**
     * Only stores the ad; the SDK also registers this view for tracking.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) { this.nativeAd = nativeAd; }
}
