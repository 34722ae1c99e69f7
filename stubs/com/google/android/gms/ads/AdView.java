// Stand-in for Google Mobile Ads (not served by any registry): only what the app calls.
// The banner is a plain label that shows where the ad would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    /**
     * Sets a label; the SDK requests an ad.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
