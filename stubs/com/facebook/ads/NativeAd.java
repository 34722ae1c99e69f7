// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
// A blank native ad.
package com.facebook.ads;

public class NativeAd implements Ad {
    /**
     * Does nothing here, unlike the SDK.
     */
    public void unregisterView() { }
}
