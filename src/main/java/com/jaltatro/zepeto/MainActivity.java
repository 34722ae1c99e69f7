/*
 * Runs the home screen, which has a drawer, a toolbar and a RecyclerView list of guide entries.
 * onCreate copies AppConfig.guideList into the static items list that the adapter and
 * GuideActivity both read. Then either AdMob or FB native ads are loaded, and their callbacks
 * insert the ads straight into items and notify the adapter. Tapping a row opens GuideActivity
 * with that position, going through bannerAds when ads are enabled. Back closes the drawer or
 * opens a rate/exit dialog, which empties both lists before finishing. The menu and drawer share
 * the store, share and contact helpers.
 */
package com.jaltatro.zepeto;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.navigation.NavigationView;
import com.jaltatro.zepeto.adapter.GuideAdapter;
import com.jaltatro.zepeto.config.AppConfig;
import com.jaltatro.zepeto.config.BannerAdManager;
import com.jaltatro.zepeto.listener.AppClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    NativeAdsManager fbAdsManager;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    /**
     * Set in onCreate to half the entry count by integer division, so 7 entries give 3. It is both
     * the FB request size and the number of ads pulled in onAdsLoaded.
     */
    int adCount;
    RecyclerView recyclerView;
    GuideAdapter adapter;
    /**
     * Static so GuideActivity can read the entry at a clicked position; rebuilt from
     * AppConfig.guideList on every onCreate.
     */
    static List<Object> items;
    BannerAdManager bannerAds;
    /**
     * AdMob ads collected by the loader callback and spread through items once loading stops.
     */
    private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * FB ads by slot number j, kept so that a later ad for the same slot can replace the earlier
     * one.
     */
    private List<NativeAd> fbNativeAds = new ArrayList<>();
    /**
     * Kept as a field because the load callback asks it whether more ads are pending.
     */
    private AdLoader nativeAdLoader;


    /**
     * Puts the FB ad for slot j at items index j*3+1, so slot 2 goes to index 7. If the slot
     * already holds an ad, that ad's views are unregistered and both its list entry and its slot
     * are removed first. The ad goes into items only while the list has more than j*3+1 elements,
     * but it is recorded in fbNativeAds either way. A null ad changes nothing.
     */
    private void insertFbAd(int j,NativeAd nativeAd) {
        int i = j * 3;
        Log.d("TAGSeriesActivity", "count ads fb 1" + i);
        if (nativeAd == null) {
            return;
        }
        if (fbNativeAds.size() > j && fbNativeAds.get(j) != null) {
            fbNativeAds.get(j).unregisterView();
            items.remove(i + 1);
            fbNativeAds.remove(j);
            adapter.notifyDataSetChanged();
        }
        fbNativeAds.add(j, nativeAd);
        if (items.size() > i + 1) {
            items.add(i + 1, nativeAd);
            adapter.notifyItemInserted(i + 1);
        }
    }

    /**
     * Tries the market: scheme first; if no app handles it, ActivityNotFoundException falls back
     * to the web store page for the same package.
     */
    private void openStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Spreads the ads evenly, with offset computed once as items.size()/ads+1 before any insert.
     * For example, 10 entries and 3 ads give offset 4, so ads land at indexes 1, 5 and 9 of the
     * growing list. The early return with no ads also keeps the division from hitting zero. An
     * exception from any insert is logged, and the loop stops there.
     */
    private void insertAdmobNativeAds() {
        if (nativeAds.size() <= 0) {
            return;
        }
        try {
            int offset = (items.size() / nativeAds.size()) + 1;
            int index = 1;
            for (UnifiedNativeAd ad : nativeAds) {
                items.add(index, ad);
                index = index + offset;
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("TAGSeriesActivity", "Native not replace correct : " + e);
        }
    }

    private void toggleDrawer(View v) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }

    }

    /**
     * Opens this app's store page, then empties AppConfig.guideList and items, dismisses the
     * dialog and finishes.
     */
    private void rateAndExit(AlertDialog dialog, View v) {
        openStore();
        AppConfig.guideList.clear();
        items.clear();
        dialog.dismiss();
        finish();
    }

    /**
     * Same teardown as rateAndExit, without opening the store.
     */
    private void exitWithoutRate(AlertDialog dialog, View v) {
        AppConfig.guideList.clear();
        items.clear();
        dialog.dismiss();
        finish();
    }

    /**
     * Requests AppConfig.numberOfAdmbNativeAds ads for the given unit id. Each loaded ad is
     * appended to nativeAds, but insertion waits until the loader reports it is no longer loading,
     * so the batch is spread over the list in one pass.
     */
    private void loadAdmobNativeAds(String nativeId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, nativeId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(@NonNull UnifiedNativeAd unifiedNativeAd) {
                nativeAds.add(unifiedNativeAd);
                if (!nativeAdLoader.isLoading()) {
                    insertAdmobNativeAds();
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged.
                Log.e("TAGSeriesActivity", "The previous native ad failed to load. Attempting to load another.");
            }
        });
        // Must be assigned before loadAds, since the loaded callback reads this field.
        nativeAdLoader = builder.build();
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), AppConfig.numberOfAdmbNativeAds);
    }

    /**
     * Same market-then-web fallback as openStore, but for the developer page named by
     * AppConfig.storeName.
     */
    private void openDeveloperPage() {
        try {
            Uri uri = Uri.parse("market://details?id=" + AppConfig.storeName);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.storeName)));
        }
    }

    /**
     * Builds the exit dialog from dialog_rate_exit. Both of its text views end the activity, and
     * the rate one opens the store first. Because it is cancelable, back or an outside touch just
     * closes the dialog.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate_exit, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The listeners are attached after show() and capture dialog so each handler can dismiss
        // it.
        TextView rateTv = dialogView.findViewById(R.id.rate_me);
        TextView noTv = dialogView.findViewById(R.id.rate_no);
        rateTv.setOnClickListener(v -> rateAndExit(dialog, v));
        noTv.setOnClickListener(v -> exitWithoutRate(dialog, v));
    }

    /**
     * Sends plain text made of the share_txt string followed by this package's store page link,
     * through a chooser; any failure is logged instead of thrown.
     */
    private void shareApp() {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "APPLICATION " + getString(R.string.app_name));
            String shareMessage = getString(R.string.share_txt);
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "اختيار التطبيق :"));
        } catch (Exception e) {
            Log.d("share", e.toString());
        }

    }
    /**
     * Opens a chooser for a mailto: intent addressed to the gmail string resource.
     */
    void contactUs(){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + getString(R.string.gmail)));
        startActivity(Intent.createChooser(intent,getString(R.string.app_name) ));
    }

    /**
     * Asks a NativeAdsManager for adCount ads, using the third id in AppConfig.fanIds. On success
     * it pulls adCount ads and hands each to insertFbAd with its slot number, so slot i lands at
     * index 3i+1. A null from nextNativeAd is dropped there.
     */
    void loadFbNativeAds() {
        fbAdsManager = new NativeAdsManager(getApplicationContext(), AppConfig.fanIds.get(2), adCount);
        fbAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                fbAdsManager.getUniqueNativeAdCount();
                for (int i = 0; i < adCount; i++) {
                    NativeAd ad = fbAdsManager.nextNativeAd();
                    insertFbAd(i, ad);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("TAGSeriesActivity", "error fb native in recycler :" + adError.getErrorMessage());
            }
        });
        fbAdsManager.loadAds();
    }

    /**
     * Closes the drawer first, then routes the item; unknown ids do nothing, and true is returned
     * either way to mark the item handled.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
            switch (item.getItemId()) {
                case R.id.rate_app:
                    openStore();
                    break;
                case R.id.contact_us:
                    contactUs();
                    break;
                case R.id.moreapps:
                    // Needs the flag and a non-null storeName, which the page opened is built from.
                    if (AppConfig.openStoreLinks) {
                        if (AppConfig.storeName != null) openDeveloperPage();
                    }
                    break;
                case R.id.share:
                    shareApp();
                    break;
            }
            return true;
    }

    /**
     * Closes an open drawer first; only with the drawer closed does the rate/exit dialog appear,
     * and the activity is not finished here directly.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showRateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawerLayout);

        // A fresh list is built on each create, so inserted ads go into this copy and never into
        // AppConfig.guideList.
        items = new ArrayList<>();
        items.addAll(AppConfig.guideList);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));



        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);

        navigationView.setNavigationItemSelectedListener(this);

        // The toggle draws the drawer icon on the toolbar, and syncState matches it to the
        // drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();

        // Replaces the toolbar's navigation click so the icon opens or closes the drawer.
        toolbar.setNavigationOnClickListener(v -> toggleDrawer(v));

        // Passes the tapped position as idguide; with ads enabled, the intent goes to
        // bannerAds.showInterstitialThen instead of being started directly.
        adapter = new GuideAdapter(getApplicationContext(), items, new AppClickListener() {
            @Override
            public void onItemClick(View v,final int position) {
                Intent intent=new Intent(getApplicationContext(),GuideActivity.class);
                intent.putExtra("idguide",position);
                if(!AppConfig.adsEnabled){
                    startActivity(intent);
                }else{
                    bannerAds.showInterstitialThen(intent);
                }

            }
        });

        recyclerView.setAdapter(adapter);
        // Taken before any ad is inserted, so 10 entries give 5.
        adCount = items.size() / 2;
        // Built after the adapter, but the click listener only reads it on a tap, which comes
        // later.
        bannerAds = new BannerAdManager(MainActivity.this,MainActivity.this);
        bannerAds.initialize();
        // AdMob wins: FB native ads load only when admobEnabled is false and fanEnabled is true.
        // Both use the third id in their list.
        if (AppConfig.admobEnabled) {
            loadAdmobNativeAds(AppConfig.admobIds.get(2));
        } else if (AppConfig.fanEnabled) {
            loadFbNativeAds();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Same actions as the drawer, except that more opens the developer page without checking
     * openStoreLinks or a null storeName. The result comes from super.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.rate:
                openStore();
                break;
            case R.id.share:
                shareApp();
                break;
            case R.id.contactus:
                contactUs();
                break;
            case R.id.more:
                openDeveloperPage();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
