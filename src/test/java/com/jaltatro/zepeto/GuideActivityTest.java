/*
 * Drives GuideActivity the way a user reaches it. A real MainActivity is built over guide entries
 * put into AppConfig, a row is tapped, and the Intent that the tap started is fed to a new
 * GuideActivity. AppConfig is reset before each test because its statics survive between
 * Robolectric tests. The ad tests switch network flags and id lists between steps, relying on
 * BannerAdManager reading them when each activity is created.
 */
package com.jaltatro.zepeto;

import static com.jaltatro.zepeto.TestSupport.addEntries;
import static com.jaltatro.zepeto.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaltatro.zepeto.config.AppConfig;
import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The guide screen as the main list opens it, and the ads of BannerAdManager on both screens. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConfig();
        // All three entries share one image path that the local backend serves, so
        // showsChosenEntryWithImageFromBackend can wait for a real Glide load.
        addEntries(3, "https://backend.example.com/guide.png");
    }

    private View tapEntry(int position) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pumps the main looper for about 100 ms so RecyclerView lays out its rows; before that,
        // findViewHolderForAdapterPosition returns null.
        idleUntil(100, () -> false);
        View row = main.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return row;
    }

    private GuideActivity openEntry(int position) throws InterruptedException {
        tapEntry(position);
        // getNextStartedActivity consumes the intent the tap started, and that intent is the only
        // link between the two activities here.
        return Robolectric.buildActivity(GuideActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsChosenEntryWithImageFromBackend() throws Exception {
        HttpsServer server = Backend.start(Paths.get(Backend.DATA));
        try {
            GuideActivity guide = openEntry(1);
            assertEquals("Text 1", guide.guideText.getText().toString());
            assertTrue(idleUntil(5000, () -> guide.guideImage.getDrawable() != null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void recreatedAfterProcessDeathClosesWithoutList() {
        // A null list models a process restored without MainActivity's data; GuideActivity is
        // expected to finish rather than index it.
        MainActivity.items = null;
        Intent intent = new Intent().putExtra("idguide", 1);
        assertTrue(Robolectric.buildActivity(GuideActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void bannerShowsOnlyWhenANetworkIsOn() throws Exception {
        AppConfig.admobEnabled = true;
        // Ids are given in the order BannerAdManager reads them: banner, interstitial, native.
        AppConfig.admobIds.addAll(List.of("banner", "inters", "native"));
        assertTrue(openEntry(0).adContainer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        AppConfig.admobEnabled = false;
        AppConfig.fanEnabled = true;
        AppConfig.fanIds.addAll(List.of("banner", "inters", "native"));
        assertTrue(openEntry(0).adContainer.getChildAt(0) instanceof com.facebook.ads.AdView);

        AppConfig.fanEnabled = false;
        // The id lists are not cleared between steps, so this step shows the flags alone decide;
        // with both off no banner is added.
        assertEquals(0, openEntry(0).adContainer.getChildCount());
    }

    @Test
    public void interstitialOpensGuideOnceClosed() throws Exception {
        AppConfig.adsEnabled = true;
        AppConfig.admobEnabled = true;
        AppConfig.admobIds.addAll(List.of("banner", "inters", "native"));
        tapEntry(2);
        // Nothing starts on the tap itself. The test expects the interstitial path, where the
        // GuideActivity intent appears only once the looper runs the close callback.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("idguide", -1));
    }
}
