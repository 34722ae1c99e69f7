/*
 * Picks one ad network per call: AdMob when admobEnabled, otherwise Audience Network when
 * fanEnabled, never both. initialize starts loading an interstitial only when adsEnabled.
 * loadBanner builds and loads a banner into the banner field without checking adsEnabled, and
 * showBanner attaches it, so loadBanner must run first or showBanner does nothing.
 * showInterstitialThen parks the wanted Intent in nextIntent, and the network's dismissal callback
 * later starts it.
 */
package com.jaltatro.zepeto.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Banner and interstitial of whichever ad network the backend enables, AdMob first.
 */
public class BannerAdManager {
    private final Activity activity;
    private final Context context;
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd fanInterstitial;
    private View banner;
    /**
     * Written by showInterstitialThen and read by the dismissal listeners; a second call before
     * the first ad closes replaces the intent that will be started.
     */
    private Intent nextIntent;

    public BannerAdManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /** Loads the interstitial when ads are on. */
    public void initialize() {
        // With ads off neither interstitial field is set, so every showInterstitialThen call
        // starts its intent immediately.
        if (!AppConfig.adsEnabled) return;
        if (AppConfig.admobEnabled) {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(AppConfig.admobIds.get(1));
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // On the AdMob path the stored intent is started here, after the user closes
                    // the ad, not when show() is called.
                    activity.startActivity(nextIntent);
                }
            });
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        } else if (AppConfig.fanEnabled) {
            fanInterstitial = new com.facebook.ads.InterstitialAd(context, AppConfig.fanIds.get(1));
            fanInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    activity.startActivity(nextIntent);
                }
            });
            fanInterstitial.loadAd();
        }
    }

    public void loadBanner(Context context, RelativeLayout container) {
        if (AppConfig.admobEnabled) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.admobIds.get(0));
            adView.loadAd(new AdRequest.Builder().build());
            banner = adView;
        } else if (AppConfig.fanEnabled) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AppConfig.fanIds.get(0), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.loadAd();
            banner = adView;
        }
    }

    public void showBanner(RelativeLayout container) {
        // Android rejects adding a view that already has a parent, so calling this twice with one
        // banner, or into a second container, throws IllegalStateException.
        if (banner != null) container.addView(banner);
    }

    /** Starts the intent once the interstitial closes, or at once when none is loaded. */
    public void showInterstitialThen(Intent intent) {
        nextIntent = intent;
        // An interstitial still loading is not shown. In that case, or when none was created, the
        // intent starts at once and the listeners never fire.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else if (fanInterstitial != null && fanInterstitial.isAdLoaded()) {
            fanInterstitial.show();
        } else {
            activity.startActivity(intent);
        }
    }
}
