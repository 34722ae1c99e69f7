/*
 * Exercises MainActivity over six entries that setUp places in AppConfig.guideList, after a reset
 * that clears what earlier tests left in the statics. Each test builds a fresh activity through
 * launch, which also pumps the looper so the RecyclerView has rows. Menu and drawer actions are
 * fired by id, and the resulting intent is read back through TestSupport.started. That read
 * consumes the intent, so a null result means the action started nothing.
 */
package com.jaltatro.zepeto;

import static com.jaltatro.zepeto.TestSupport.addEntries;
import static com.jaltatro.zepeto.TestSupport.idleUntil;
import static com.jaltatro.zepeto.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaltatro.zepeto.config.AppConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen over the guide entries that the splash screen left in AppConfig. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String STORE = "market://details?id=com.jaltatro.zepeto";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConfig();
        // Six entries make the native-ad spacing in nativeAdsAreMixedIntoTheList come out even;
        // storeName is the value the more-apps links are checked against.
        addEntries(6, "");
        AppConfig.storeName = "Dev";
    }

    private MainActivity launch() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(100, () -> false);
        return main;
    }

    /** Robolectric draws no frames: slides the drawer as frames would. */
    private void settleDrawer() {
        // 60 steps of 16 ms is about one second of frames, enough for the drawer's open or close
        // animation; computeScroll advances the drag that drawn frames would otherwise drive.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.drawerLayout.computeScroll();
        }
    }

    private Intent choose(Menu menu, int id) {
        menu.performIdentifierAction(id, 0);
        // Actions that go through a chooser, such as share, come back as the intent inside it.
        return started(main);
    }

    private static List<Integer> positionsOf(Class<?> type) {
        List<Integer> positions = new ArrayList<>();
        // Reads the list MainActivity built, so positions count ads and entries in their final
        // order.
        for (int i = 0; i < MainActivity.items.size(); i++) {
            if (type.isInstance(MainActivity.items.get(i))) positions.add(i);
        }
        return positions;
    }

    @Test
    public void listShowsEntriesAndTapOpensGuide() throws Exception {
        View row = launch().recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Entry 2", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("idguide", -1));
    }

    @Test
    public void nativeAdsAreMixedIntoTheList() throws Exception {
        AppConfig.admobEnabled = true;
        AppConfig.admobIds.addAll(List.of("banner", "inters", "native"));
        AppConfig.numberOfAdmbNativeAds = 2;
        launch();
        // Six entries plus two AdMob ads make eight items, with the ads four apart starting at 1,
        // so at positions 1 and 5; row 1 therefore gets the AdMob view type.
        assertEquals(List.of(1, 5), positionsOf(UnifiedNativeAd.class)); // step 6 / 2 + 1
        assertTrue(main.recyclerView.findViewHolderForAdapterPosition(1).itemView instanceof UnifiedNativeAdView);

        AppConfig.admobEnabled = false;
        AppConfig.fanEnabled = true;
        AppConfig.fanIds.addAll(List.of("banner", "inters", "native"));
        // The same six entries on the Audience Network path yield three ads three apart, at 1, 4
        // and 7 in a nine-item list. numberOfAdmbNativeAds still holds 2 here.
        launch();
        assertEquals(List.of(1, 4, 7), positionsOf(NativeAd.class)); // j * 3 + 1 for 6 / 2 ads
    }

    @Test
    public void drawerOpensFromToolbarAndItemsStartTheirIntents() throws Exception {
        ArrayList<View> button = new ArrayList<>();
        // The navigation button is found by its content description, which equals the drawerOpen
        // string.
        launch().toolbar.findViewsWithText(button, main.getString(R.string.drawerOpen), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        settleDrawer();
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        Menu drawer = main.navigationView.getMenu();
        assertEquals(STORE, choose(drawer, R.id.rate_app).getDataString());
        assertEquals("mailto:contact@example.com", choose(drawer, R.id.contact_us).getDataString());
        assertTrue(choose(drawer, R.id.share).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jaltatro.zepeto"));
        // With openStoreLinks false the more-apps drawer item starts nothing; once true, it opens
        // the store page for storeName.
        assertNull(choose(drawer, R.id.moreapps));
        AppConfig.openStoreLinks = true;
        assertEquals("market://details?id=Dev", choose(drawer, R.id.moreapps).getDataString());
        // Choosing items closes the drawer; settling the animation lets isDrawerOpen report it.
        settleDrawer();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void optionsMenuItemsStartTheirIntents() throws Exception {
        Menu menu = launch().toolbar.getMenu();
        assertEquals(STORE, choose(menu, R.id.rate).getDataString());
        assertTrue(choose(menu, R.id.share).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jaltatro.zepeto"));
        assertEquals("mailto:contact@example.com", choose(menu, R.id.contactus).getDataString());
        // Unlike the drawer item, the options-menu entry opens the storeName page even though
        // openStoreLinks is false after the reset.
        assertEquals("market://details?id=Dev", choose(menu, R.id.more).getDataString());
    }

    @Test
    public void backClosesDrawerThenAsksToRateOrExit() throws Exception {
        launch().drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer and shows no dialog; the second back, with
        // the drawer closed, opens the rate-or-exit dialog.
        main.onBackPressed();
        settleDrawer();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_me).performClick();
        assertEquals(STORE, started(main).getDataString());
        assertTrue(main.isFinishing());
        // Both exits empty the shared guide list and MainActivity.items, which is why entries are
        // added again before the second launch.
        assertTrue(AppConfig.guideList.isEmpty() && MainActivity.items.isEmpty());

        addEntries(1, "");
        launch().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_no).performClick();
        assertNull(started(main));
        // rate_no starts nothing, dismisses the dialog and still finishes the activity.
        assertTrue(main.isFinishing() && !dialog.isShowing());
        assertTrue(AppConfig.guideList.isEmpty() && MainActivity.items.isEmpty());
    }
}
