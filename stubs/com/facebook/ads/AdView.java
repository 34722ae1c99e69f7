// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
// The banner is a plain label that shows where the ad would be.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void loadAd() {
        // Only sets a label; the SDK fetches and renders an ad.
        setText("Ad");
    }
}
