/*
 * Helpers shared by the Robolectric tests. start runs SplashScreen, lets the main looper run for
 * three seconds, then builds whatever activity the splash started, resolving its class through the
 * manifest when the intent names no component. fromMenu, follow and next chain the same way from
 * any screen. alarm and read each open their own ThemeDBDataSource and close it afterwards; db
 * leaves the closing to its caller.
 */
package com.welrilia.softalarmclock;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helpers: start the app as the launcher does, follow started intents, make alarm rows. */
final class App {

    private App() {
    }

    /** Runs SplashScreen and follows the intent it starts to the main screen. */
    static ActivityController<? extends Activity> start() {
        // Must run before any activity is built, so that animators kept by an earlier test in the
        // same sandbox thread are not driven by this one.
        forgetAnimators();
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // idleFor runs every main-looper post due within 3 s, so the splash's start call must come
        // within that time or the assertion below fails.
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("SplashScreen started nothing", next);
        return follow(next);
    }

    /**
     * nineoldandroids keeps its running animators and their Handler in static thread locals, which outlive a
     * test in Robolectric's sandbox; a new test starts without the last one's endless clock animators.
     */
    static void forgetAnimators() {
        try {
            for (String name : new String[] {"sAnimationHandler", "sAnimations", "sPendingAnimations",
                    "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
                // A name missing from ValueAnimator makes getDeclaredField throw, which surfaces
                // as the AssertionError below; remove() clears only the current thread's value.
                Field f = ValueAnimator.class.getDeclaredField(name);
                f.setAccessible(true);
                ((ThreadLocal<?>) f.get(null)).remove();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app and opens the screen that a side menu button starts. */
    static Activity fromMenu(int button, long settleMillis) {
        Activity main = start().get();
        main.findViewById(button).performClick();
        Activity opened = follow(next(main)).get();
        idle(settleMillis);
        return opened;
    }

    /** Builds and shows the activity that an intent resolves to through the manifest. */
    static ActivityController<? extends Activity> follow(Intent intent) {
        return Robolectric.buildActivity(resolve(intent), intent).setup();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> resolve(Intent intent) {
        // An explicit component wins; otherwise the package manager matches the intent against the
        // manifest, and a match that finds nothing fails with a null pointer.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo.name;
        try {
            // The cast is unchecked, so a class that is not an Activity fails only later, when
            // Robolectric builds it.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Intent next(Activity activity) {
        // Each call consumes one recorded intent; a second call returns the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle(long millis) {
        // The main looper is paused under Robolectric, so delayed posts run only when this moves
        // its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
    }

    static ThemeDBDataSource db() {
        ThemeDBDataSource db = new ThemeDBDataSource(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    /** Stores an alarm row (button dismiss, snooze 5 min) and returns its id. */
    static int alarm(String name, int hour, int minute, int active, int repeat, long scheduledAt) {
        ThemeDBDataSource db = db();
        // The constructor arguments give the stored defaults, including the "0" auto-dismiss text
        // that DismissTest compares against; CreateNewAlarm returns a long id, narrowed to int
        // below.
        long id = db.CreateNewAlarm(new Alarm(0, hour, minute, name, "", "", 50, 0, 0, repeat, 5, 4, active,
                0, 3, 0, 0L, 0, 3, 0, 0, scheduledAt, "0", 1));
        db.close();
        return (int) id;
    }

    static Alarm read(int id) {
        ThemeDBDataSource db = db();
        Alarm a = db.getAlarm(id);
        db.close();
        return a;
    }
}
