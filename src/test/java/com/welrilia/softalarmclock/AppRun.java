/*
 * Drives the app screen by screen in a single test and saves a PNG of each, without asserting
 * anything. Every step builds the started activity with setup, idles the main looper so delayed
 * posts and animations run, then draws the window's decor view into a bitmap. Later steps depend
 * on state left by earlier ones: the alarm with id 1, which is rung twice and edited between
 * rings, and the dialog that was shown last.
 */
package com.welrilia.softalarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does (SplashScreen, then the intent it starts, resolved through the manifest)
 * and writes a picture of each screen to target/screen-*.png. Not part of the test suite: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Half a second lets the splash draw before its picture, and the further 3 s below lets it
        // start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        picture(splash, "splash");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(App.resolve(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        picture(main, "main");
        main.findViewById(R.id.btnOtvori).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        picture(main, "menu");
        // The same button is clicked again before the menu items are used through open.
        main.findViewById(R.id.btnOtvori).performClick();
        // The broadcasts and getAlarm(1) below use alarm id 1, so the run relies on Done having
        // stored a row with that id.
        open(main, R.id.btn_menu_new_alarm, "new-alarm").findViewById(R.id.btnDone).performClick();
        open(main, R.id.btn_menu_all_alarms, "alarms");
        // Gives every data source a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer has media info when the ringing screen plays its sound.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        android.app.Application app = main.getApplication();
        app.sendBroadcast(new Intent(app, JednokratniAlarmReceiver.class).putExtra("idAlarma", 1));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // The receiver starts the ringing screen from the application context, so the intent is
        // read from the application's shadow, not from an activity's.
        Activity ringing = show(shadowOf(app).getNextStartedActivity(), "ringing");
        ringing.findViewById(R.id.btnSnooze).performClick();
        show(shadowOf(ringing).getNextStartedActivity(), "snoozed");
        ThemeDBDataSource db = App.db();
        Alarm memory = db.getAlarm(1);
        // Method 2 opens DismissMemory, as DismissTest checks. With advanced set to 2 the second
        // ring shows the game pictured as memory-3x4.
        memory.setDismissMethod(2);
        memory.setAdvanced(2);
        db.azurirajAlarm(memory);
        app.sendBroadcast(new Intent(app, JednokratniAlarmReceiver.class).putExtra("idAlarma", 1));
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        show(shadowOf(app).getNextStartedActivity(), "memory-3x4");
        Activity themes = open(main, R.id.btn_menu_theme, "themes");
        themes.findViewById(R.id.btnNewTheme).performClick();
        // Clicking new theme shows a dialog; after Cancel is clicked on it, the editor intent is
        // read from the themes screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        Activity editor = show(shadowOf(themes).getNextStartedActivity(), "theme-editor");
        editor.findViewById(R.id.btnPalete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        // The colour dialog is dismissed so that getLatestDialog returns the save dialog opened
        // next.
        pictureDialog("colour-panel").dismiss();
        editor.findViewById(R.id.btnSaveApply).performClick();
        ((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.etNameTheme))
                .setText("Blue night");
        pictureDialog("save-as");
        // Opening new alarm again pictures the form with a typed name and then the song picker
        // dialog.
        Activity newAlarm = open(main, R.id.btn_menu_new_alarm, "new-alarm");
        ((android.widget.EditText) newAlarm.findViewById(R.id.etAlarmName)).setText("Morning run");
        picture(newAlarm, "new-alarm-named");
        newAlarm.findViewById(R.id.btnPickSong).performClick();
        pictureDialog("pick-song");
    }

    private static android.app.Dialog pictureDialog(String name) throws Exception {
        // The 500 ms wait lets the dialog finish showing before its window is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picture(dialog.getWindow().getDecorView(), name);
        return dialog;
    }

    /** Clicks a menu button and pictures the screen that it opens. */
    private static Activity open(Activity from, int button, String name) throws Exception {
        from.findViewById(button).performClick();
        return show(shadowOf(from).getNextStartedActivity(), name);
    }

    private static Activity show(Intent intent, String name) throws Exception {
        // The 1500 ms wait covers each screen's startup posts before the picture is taken.
        Activity a = Robolectric.buildActivity(App.resolve(intent), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        picture(a, name);
        return a;
    }

    static void picture(Activity activity, String name) throws Exception {
        picture(activity.getWindow().getDecorView(), name);
    }

    static void picture(View root, String name) throws Exception {
        // A view that has not been laid out has zero size, and createBitmap rejects zero sizes, so
        // only shown windows can be pictured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
