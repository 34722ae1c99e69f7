/*
 * Process-wide mutable state held in public static fields that adapters, ad code and screens read
 * directly, with no synchronisation and no change notification. The tests clear it between runs
 * because the values outlive a single screen.
 */
package com.jaltatro.zepeto.config;

import com.jaltatro.zepeto.model.GuideEntry;
import com.jaltatro.zepeto.model.SimilarApp;

import java.util.ArrayList;

/**
 * Values read from the backend by the splash screen and shared by every screen.
 */
public class AppConfig {
    public static ArrayList<SimilarApp> similarApps = new ArrayList<>();
    public static ArrayList<GuideEntry> guideList = new ArrayList<>();
    /** Null until the version check answers. */
    public static Boolean showApp;
    public static String newAppLink;
    public static int latestVersion;

    public static boolean unityEnabled, admobEnabled, fanEnabled, mopubEnabled;
    public static ArrayList<String> unityIds = new ArrayList<>();
    /**
     * Read by index: BannerAdManager takes 0 as the banner unit and 1 as the interstitial unit, so
     * fewer than two ids makes ad loading throw IndexOutOfBoundsException. fanIds is read in the
     * same order.
     */
    public static ArrayList<String> admobIds = new ArrayList<>();
    public static ArrayList<String> fanIds = new ArrayList<>();
    public static ArrayList<String> mopubIds = new ArrayList<>();

    public static boolean openStoreLinks;
    public static String storeName;
    public static boolean adsEnabled;
    public static int numberOfAdmbNativeAds;

    public static String packageSuffix, packageRoot, packageOwner;

    /** The host label resource is read as it is. */
    public static String decode(String value) {
        return value;
    }
}
