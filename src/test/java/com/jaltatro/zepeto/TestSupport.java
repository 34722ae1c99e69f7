/*
 * Helpers the Robolectric tests here lean on. Tests run on one thread with a paused main looper,
 * so idleUntil is how queued work, network answers and animations get to run. awaitStart and
 * started read Robolectric's record of started intents, which hands out each intent only once.
 */
package com.jaltatro.zepeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jaltatro.zepeto.config.AppConfig;
import com.jaltatro.zepeto.model.GuideEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh AppConfig, guide entries, the main looper and started intents. */
final class TestSupport {

    /** AppConfig as a new process has it: the statics outlive a test in Robolectric. */
    static void resetConfig() throws IllegalAccessException {
        // getFields returns only public fields, and all of AppConfig's are static, so get(null)
        // works. Lists are cleared in place rather than replaced, and primitives get false or 0.
        // Everything else, including the Boolean showApp and the Strings, becomes null.
        for (Field field : AppConfig.class.getFields()) {
            Object value = field.get(null);
            if (value instanceof List) ((List<?>) value).clear();
            else if (field.getType() == boolean.class) field.setBoolean(null, false);
            else if (field.getType() == int.class) field.setInt(null, 0);
            else field.set(null, null);
        }
    }

    /** Adds entries "Entry 0", "Entry 1", ... with content "Text 0", ... as the splash screen does. */
    static void addEntries(int count, String image) {
        for (int i = 0; i < count; i++) {
            GuideEntry entry = new GuideEntry();
            entry.setTitle("Entry " + i);
            entry.setImage(image);
            entry.setContent("Text " + i);
            AppConfig.guideList.add(entry);
        }
    }

    /** Runs the main looper until the condition holds, for at most millis; tells whether it held. */
    static boolean idleUntil(long millis, BooleanSupplier condition) throws InterruptedException {
        // The clock is checked first, so millis 0 returns false without idling. Each round idles
        // the looper, tests the condition, then sleeps 10 ms of real time so other threads such as
        // the HTTP server can answer. With a condition that is always false, it simply pumps for
        // the whole span.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** The next activity that the activity starts within millis, or null. */
    static Intent awaitStart(Activity activity, long millis) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it took, because getNextStartedActivity
        // removes it and it cannot be read again.
        Intent[] next = new Intent[1];
        idleUntil(millis, () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches displayed text the way the platform method does, as a case-insensitive
        // substring, so a shorter string also finds a longer label.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The next intent the activity started, taken out of its chooser when there is one. */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Shares go through a chooser; the intent inside it carries the data the tests check.
        if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }
}
