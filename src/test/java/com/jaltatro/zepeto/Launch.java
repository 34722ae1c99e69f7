/*
 * Prints rather than asserts. The output is one "== Name" header per screen, then the text of each
 * visible, non-empty TextView indented by two spaces, then a "-- dialog" block when a dialog is
 * still showing. The server is stopped in finally, so a failure in any step still frees its port.
 */
package com.jaltatro.zepeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * The start: Robolectric hosts the app. Starts the backend stand-in on -Dbackend.data (default
 * stubs/backend/data), launches sp as Android launches a launcher, sends the connectivity
 * broadcast (offline with -Doffline=true), starts the screen that sp starts, and prints what
 * each screen shows. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        HttpsServer server = Backend.start(Paths.get(System.getProperty("backend.data", Backend.DATA)));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = Robolectric.buildActivity(sp.class, launcher).setup().get();
            ConnectivityManager connectivity = splash.getSystemService(ConnectivityManager.class);
            // Boolean.getBoolean is true only when the system property reads true in any case;
            // setting a null active network leaves ConnectivityManager reporting no connection.
            if (Boolean.getBoolean("offline")) shadowOf(connectivity).setActiveNetworkInfo(null);
            splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Null when nothing starts in time, for example while offline; the first screen is
            // printed either way.
            Intent next = TestSupport.awaitStart(splash, 7000);
            print(splash);
            if (next != null && next.getComponent() != null) {
                // The target class is loaded by name from the intent, so whatever screen was
                // started gets built; asSubclass throws ClassCastException if it is not an
                // Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                // Gives the new screen about one second of looper time so lists and async loads
                // can appear before printing.
                TestSupport.idleUntil(1000, () -> false);
                print(activity);
            }
        } finally {
            server.stop(0);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        // getLatestDialog is global, so the dialog printed may belong to the first screen when the
        // second opened none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so the dump lists only what is on
        // screen.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
