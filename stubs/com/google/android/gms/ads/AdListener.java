// Stand-in for Google Mobile Ads (not served by any registry): only what the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    /** Never called by this stand-in: loads do not fail here. */
    public void onAdFailedToLoad(int errorCode) { }
}
