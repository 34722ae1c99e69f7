/*
 * Runs sp against a local HTTPS backend whose files each test writes into a temporary folder. It
 * checks the outcome through AppConfig, the views and dialogs on screen, and the next started
 * activity. serve writes a config document with fixed ad and store fields plus the test's own
 * fields, and a similar-apps list. launch adds the connectivity broadcast, after which the tests
 * expect loading to begin.
 */
package com.jaltatro.zepeto;

import static com.jaltatro.zepeto.TestSupport.idleUntil;
import static com.jaltatro.zepeto.TestSupport.shows;
import static com.jaltatro.zepeto.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltatro.zepeto.config.AppConfig;
import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The splash screen against the backend stand-in, serving what each test writes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Each row is flag, title, package suffix, package owner. The tests expect rows with a false
     * flag to be dropped, so Notes and Maps remain and Maps sits at index 1.
     */
    private static final String APPS = "[[true, 'Notes', 'notes', 'owner'], [false, 'Off', 'off', 'owner'], [true, 'Maps', 'maps', 'owner']]";
    /**
     * Starts with a comma because it is appended after the other fields; each entry's content
     * becomes GuideEntry.content, checked as Second at index 1.
     */
    private static final String GUIDE = ", 'guide': [{'title': 'One', 'image': '', 'content': 'First'}, {'title': 'Two', 'image': '', 'content': 'Second'}]";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpsServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetConfig();
        // The folder is empty at first, so a test that builds sp without calling serve gets no
        // backend data; failedVersionCheckShowsSuspendedMessage relies on this.
        server = Backend.start(folder.getRoot().toPath());
    }

    @After
    public void tearDown() throws Exception {
        idleUntil(300, () -> false); // lets answers still on their way land in this test
        server.stop(0);
    }

    /** Serves the config document (with these fields) and APPS, then starts sp. */
    private sp serve(String fields, String apps) throws Exception {
        // createDirectories makes the nested com folder for the apps file, and getParent gives the
        // folder that holds the config file, both under the served root.
        Path app = Files.createDirectories(folder.getRoot().toPath().resolve("jaltatro/zepeto/com")).getParent();
        // Single quotes are swapped for double quotes to form JSON, so values must not contain an
        // apostrophe, and fields is spliced in last without a leading comma. ADS false and zero
        // native ads keep ads out of the main list.
        Files.writeString(app.resolve("zepeto.com"), ("{'unity': false, 'admob': true, 'fan': false, 'mopub': false, "
                + "'adsadmb': {'admb_banner': 'b', 'admb_inters': 'i', 'nativeadmb': 'n'}, 'com': true, 'STORENAME': 'Dev', "
                + "'ADS': false, 'numberOfAdmbNativeAds': 0, " + fields + "}").replace('\'', '"'));
        Files.writeString(app.resolve("com/com.com"), apps.replace('\'', '"'));
        return Robolectric.buildActivity(sp.class).setup().get();
    }

    private sp launch(String fields) throws Exception {
        sp splash = serve(fields, APPS);
        // Sent after setup(), so the activity is already resumed when the broadcast arrives.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return splash;
    }

    /** sp waits about 5 seconds before it navigates. */
    private static Intent awaitStart(sp splash) throws InterruptedException {
        return TestSupport.awaitStart(splash, 7000);
    }

    private static boolean shows(sp splash, int text) {
        return TestSupport.shows(splash.getWindow().getDecorView(), splash.getString(text));
    }

    @Test
    public void offlineLaunchShowsBarAndLoadsOnceConnected() throws Exception {
        sp splash = serve("'show': true, 'version': 1, 'newAppLink': ''" + GUIDE, APPS);
        ConnectivityManager connectivity = splash.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The live network is kept so it can be restored. With none active, the broadcast only
        // brings the not-connected message and no answer arrives, so showApp stays null.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(500, () -> false);
        assertTrue(shows(splash, R.string.you_are_not_connected));
        assertNull(AppConfig.showApp);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Restoring the network and broadcasting again is enough to load and reach MainActivity.
        assertEquals(MainActivity.class.getName(), awaitStart(splash).getComponent().getClassName());
    }

    @Test
    public void onlineLaunchLoadsAllAndOpensMainWithGuide() throws Exception {
        sp splash = launch("'show': true, 'version': 1, 'newAppLink': ''" + GUIDE);
        Intent next = awaitStart(splash);
        assertTrue(splash.isFinishing());
        // The adsadmb ids arrive in banner, interstitial, native order.
        assertEquals(List.of("b", "i", "n"), AppConfig.admobIds);
        assertEquals("Second", AppConfig.guideList.get(1).getContent());
        assertEquals("Maps", AppConfig.similarApps.get(1).getTitle());
        assertEquals(2, AppConfig.similarApps.size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Two items and no ads: with ADS false the adapter count equals the number of guide
        // entries.
        assertEquals(2, main.adapter.getItemCount());
    }

    @Test
    public void secondConnectedEventDuringWaitOpensMainOnce() throws Exception {
        sp splash = launch("'show': true, 'version': 1, 'newAppLink': ''" + GUIDE);
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(awaitStart(splash));
        // The first awaitStart consumed the only start; any second start within a second would
        // mean the extra broadcast navigated twice.
        assertNull(TestSupport.awaitStart(splash, 1000));
    }

    @Test
    public void suspendedAppShowsMessageAndSimilarAppsAndMailsContact() throws Exception {
        sp splash = launch("'show': false, 'version': 1, 'newAppLink': ''" + GUIDE);
        // With show false nothing starts: the suspended message appears along with a dialog
        // listing the two enabled similar apps.
        assertTrue(idleUntil(5000, () -> shows(splash, R.string.app_suspended)));
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNull(awaitStart(splash));

        // With an empty newAppLink the snackbar action composes an email to the contact address.
        splash.findViewById(R.id.snackbar_action).performClick();
        assertEquals("mailto:contact@example.com", started(splash).getDataString());
    }

    @Test
    public void suspendedAppWithNewAppLinkOpensIt() throws Exception {
        sp splash = launch("'show': false, 'version': 1, 'newAppLink': 'https://example.com/new'" + GUIDE);
        assertTrue(idleUntil(5000, () -> shows(splash, R.string.suspendedbtn)));
        splash.findViewById(R.id.snackbar_action).performClick();
        assertEquals("https://example.com/new", started(splash).getDataString());
    }

    @Test
    public void updateRequiredListsSimilarAppsWithStoreLinks() throws Exception {
        // The config holds version 2, where the other tests use version 1 and navigate, and the
        // expected result is the upgrade dialog instead of navigation.
        sp splash = launch("'show': true, 'version': 2, 'newAppLink': ''" + GUIDE);
        assertTrue(idleUntil(5000, () -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.shows(dialog.getWindow().getDecorView(), splash.getString(R.string.upgrade)));
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Grid child 1 is Maps, so its store page uses the package com.owner.maps, made from owner
        // and suffix.
        grid.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.owner.maps", started(splash).getDataString());
        // to_upgrade opens this app's own store page and dismisses the dialog.
        dialog.findViewById(R.id.to_upgrade).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltatro.zepeto", started(splash).getDataString());
        assertFalse(dialog.isShowing());
        assertNull(awaitStart(splash));

        // Leaving with back clears the similar-apps list.
        splash.onBackPressed();
        assertTrue(AppConfig.similarApps.isEmpty());
    }

    @Test
    public void failedVersionCheckShowsSuspendedMessage() throws Exception {
        // serve is never called, so no config exists: the failed check shows the suspended message
        // and leaves showApp null, not false.
        sp splash = Robolectric.buildActivity(sp.class).setup().get();
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(idleUntil(5000, () -> shows(splash, R.string.app_suspended)));
        assertNull(AppConfig.showApp);
    }

    @Test
    public void noGuideEntriesBlocksNavigation() throws Exception {
        // An empty guide array still sets showApp true, yet no activity starts.
        sp splash = launch("'show': true, 'version': 1, 'newAppLink': '', 'guide': []");
        assertNull(awaitStart(splash));
        assertTrue(AppConfig.showApp);
    }
}
