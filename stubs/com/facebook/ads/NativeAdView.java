// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
// Renders a native ad as a plain label that shows where the ad would be.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = new TextView(context);
        // Ignores nativeAd; the SDK renders the ad's content.
        view.setText("Ad");
        return view;
    }
}
