/*
 * Robolectric tests that drive the main clock screen the way a user would. Each test gets a fresh
 * activity from App.start(), clicks views by id and lets delayed work run with App.idle. It then
 * checks the window, the shared preferences, the alarm database (read through App.read and App.db)
 * and the shadows of the alarm, notification and power services. Intents the screen starts are
 * read back with App.next and followed into a new activity with App.follow only where a test needs
 * that screen. The noise test installs a fake microphone source, which tearDown removes again.
 */
package com.welrilia.softalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() {
        // Removes the fake source that the noise test sets through the static
        // ShadowAudioRecord.setSource, so it does not reach the next test.
        ShadowAudioRecord.clearSource();
    }

    private static View clockRoot(Activity main) {
        // The view holding content_frame is tapped to stand for a tap on the clock area itself.
        return (View) main.findViewById(R.id.content_frame).getParent();
    }

    private static Fragment content(Activity main) {
        // Returns whichever fragment fills content_frame now, so tests can compare instances
        // before and after a rebuild or check its class.
        return ((FragmentChangeActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void tapShowsTheIconBarWhichHidesAfterFiveSecondsAndMenuButtonTogglesTheSideMenu() {
        Activity main = App.start().get();
        View otvori = main.findViewById(R.id.btnOtvori);
        // The icon bar state is read through btnOtvori being clickable: true after a tap on the
        // clock area, false once the bar has hidden.
        clockRoot(main).performClick();
        App.idle(1000);
        assertTrue(otvori.isClickable());
        // Idling 5.5 seconds goes past the five-second hide delay the test name gives, so the bar
        // is hidden again and a new tap must bring it back.
        App.idle(5500);
        assertFalse(otvori.isClickable());
        clockRoot(main).performClick();
        App.idle(1000);
        assertTrue(otvori.isClickable());

        View menu = main.findViewById(R.id.menu_frame);
        // isShown is false while any ancestor is hidden, so it tracks the side menu opening and
        // closing on each btnOtvori click.
        assertFalse(menu.isShown());
        otvori.performClick();
        assertTrue(menu.isShown());
        otvori.performClick();
        assertFalse(menu.isShown());
    }

    @Test
    public void lightButtonDimsAndTheNextTapUndims() {
        Activity main = App.start().get();
        View bright = main.findViewById(R.id.viewBright);
        main.findViewById(R.id.btnSvetlo).performClick();
        App.idle(600);
        // Dimmed state: window brightness 0.1 and a half-transparent black overlay (alpha 0x80)
        // behind viewBright.
        assertEquals(0.1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0x80000000, ((ColorDrawable) bright.getBackground()).getColor());
        clockRoot(main).performClick();
        App.idle(600);
        // -1 is the window's "no override" brightness and colour 0 is fully transparent, so the
        // next tap on the clock area undoes both.
        assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0, ((ColorDrawable) bright.getBackground()).getColor());
    }

    @Test
    public void themeButtonOpensTheEditorOfTheActiveThemeOfTheClockType() {
        Activity main = App.start().get();
        main.findViewById(R.id.btnTheme).performClick();
        Intent i = App.next(main);
        assertEquals("com.welrilia.softalarmclock.THEME_ANALOG_DIGITAL", i.getAction());
        ThemeDBDataSource db = App.db();
        // Category 2 is the analog-digital group here: idT must carry that category's active theme
        // id, and the package manager must resolve the custom action to ThemeAnalogDigital, which
        // also checks the manifest's intent filter.
        assertEquals(db.getItemThemeAkt(2).getIdTheme(), i.getIntExtra("idT", -1));
        assertEquals("com.welrilia.softalarmclock.ThemeAnalogDigital", RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(i, 0).activityInfo.name);
    }

    @Test
    public void favouriteShortcutSwitchesItsAlarmOnAndOff() {
        int id = App.alarm("Work", 7, 30, 0, 0, 0L);
        // The alarm starts switched off, as the first tap is expected to turn it on. Storing its
        // id under FAV before the screen starts is what gives btnPrecica VISIBLE.
        App.prefs().edit().putLong("FAV", id).commit();
        Activity main = App.start().get();
        View shortcut = main.findViewById(R.id.btnPrecica);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        // One tap must do all of this together: mark the alarm active, schedule AlarmManager at
        // the stored getZakazanU time, show a "Time remaining" toast, post notification 5647 and
        // put the name into txtNextNaziv.
        shortcut.performClick();
        assertEquals(1, App.read(id).isAktivan());
        assertEquals(App.read(id).getZakazanU(), shadowOf(am).getNextScheduledAlarm().triggerAtTime);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Time remaining"));
        assertNotNull(shadowOf(nm).getNotification(5647));
        assertEquals("Work", ((TextView) main.findViewById(R.id.txtNextNaziv)).getText().toString());

        // The second tap reverses it: nothing stays scheduled and notification 5647 is gone.
        shortcut.performClick();
        assertEquals(0, App.read(id).isAktivan());
        assertNull(shadowOf(am).getNextScheduledAlarm());
        assertNull(shadowOf(nm).getNotification(5647));
    }

    @Test
    public void nextAlarmLabelOpensTheAlarmOrTheListWhenThereIsNone() {
        Activity empty = App.start().get();
        // With no alarms the label has nothing to open, so it goes to the alarm list in
        // SwipeDismissActivity.
        empty.findViewById(R.id.layoutNextAlarm).performClick();
        assertEquals(SwipeDismissActivity.class.getName(), App.next(empty).getComponent().getClassName());

        // An alarm due 3600000 ms (one hour) from now becomes the next alarm, so the label shows
        // "Gym" and opens NEW_ALARM with its id in idAlarma.
        int id = App.alarm("Gym", 6, 15, 1, 0, System.currentTimeMillis() + 3600000L);
        Activity main = App.start().get();
        assertEquals("Gym", ((TextView) main.findViewById(R.id.txtNextNaziv)).getText().toString());
        main.findViewById(R.id.layoutNextAlarm).performClick();
        Intent i = App.next(main);
        assertEquals("com.welrilia.softalarmclock.NEW_ALARM", i.getAction());
        assertEquals(id, i.getIntExtra("idAlarma", 0));
    }

    @Test
    public void menuButtonsStartTheirScreens() {
        Activity main = App.start().get();
        main.findViewById(R.id.btn_menu_new_alarm).performClick();
        Intent i = App.next(main);
        assertEquals("com.welrilia.softalarmclock.NEW_ALARM", i.getAction());
        // idAlarma 0 here, against a real id from the next-alarm label, separates a new alarm from
        // an existing one.
        assertEquals(0, i.getIntExtra("idAlarma", -1));
        main.findViewById(R.id.btn_menu_all_alarms).performClick();
        assertEquals(SwipeDismissActivity.class, App.resolve(App.next(main)));
        main.findViewById(R.id.btn_menu_theme).performClick();
        assertEquals(ThemeListActivity.class, App.resolve(App.next(main)));
        main.findViewById(R.id.btn_menu_about).performClick();
        // About is the only intent followed, to check that the started screen builds its content
        // view.
        Activity about = App.follow(App.next(main)).get();
        assertTrue(about instanceof About);
        assertNotNull(about.findViewById(android.R.id.content));
    }

    @Test
    public void menuTogglesAreSavedAndRebuildTheClock() {
        Activity main = App.start().get();
        Fragment before = content(main);
        // Each box starts checked, so one click each turns all four settings off and their keys
        // end at 0.
        for (int id : new int[] {R.id.checkBoxWeather, R.id.checkBoxSeconds, R.id.checkBox24hMode,
                R.id.checkBoxNextAlarm})
            main.findViewById(id).performClick();
        App.idle(1000);
        assertEquals(0, App.prefs().getInt("SWI", -1));
        assertEquals(0, App.prefs().getInt("SHSE", -1));
        assertEquals(0, App.prefs().getInt("CM", -1));
        assertEquals(0, App.prefs().getInt("SNA", -1));
        // A new fragment instance shows the clock was rebuilt rather than updated in place.
        assertTrue(content(main) != before);
        assertEquals(View.GONE, main.findViewById(R.id.layoutNextAlarm).getVisibility());
    }

    @Test
    public void clockTypeRadiosSaveTheTypeAndSwitchTheClock() {
        Activity main = App.start().get();
        main.findViewById(R.id.radio_digi_cla).performClick();
        App.idle(1000);
        // CT is 0 for the digital classic radio and 1 for the analog classic one, and each choice
        // swaps the fragment class; the analog one must hold an ana_light view.
        assertEquals(0, App.prefs().getInt("CT", -1));
        assertTrue(content(main) instanceof FragmentDigitalClassic);
        main.findViewById(R.id.radio_ana_cla).performClick();
        App.idle(1000);
        assertEquals(1, App.prefs().getInt("CT", -1));
        assertTrue(content(main) instanceof FragmentAnalogClassic);
        assertNotNull(main.findViewById(R.id.ana_light));
    }

    @Test
    public void keepScreenDialogSavesAndSetsTheTimeout() {
        Activity main = App.start().get();
        main.findViewById(R.id.btn_menu_keep_screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking 10 minutes stores 600000 ms both in KSON and in the system SCREEN_OFF_TIMEOUT
        // setting, closes the dialog and ends the menu button's label with "10 min.".
        dialog.findViewById(R.id.rb10Min).performClick();
        assertEquals(600000, App.prefs().getInt("KSON", 0));
        assertEquals(600000, Settings.System.getInt(main.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertFalse(dialog.isShowing());
        assertTrue(((TextView) main.findViewById(R.id.btn_menu_keep_screen)).getText().toString()
                .endsWith("10 min."));
    }

    @Test
    public void noiseCalibrationShowsTheLevelAndNoiseWithTheScreenOffWakesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        // Every buffer is filled with samples alternating between +20000 and -20000, so any level
        // computed from the input is high; the test only needs the shown value above 60.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++)
                    data[offset + i] = (short) (i % 2 == 0 ? 20000 : -20000);
                return size;
            }
        });
        Activity main = App.start().get();
        main.findViewById(R.id.checkBoxCalibrate).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutCalib).getVisibility());
        // Thread.sleep gives the recording real time to run, and App.idle afterwards lets the
        // level it posts reach tv_menu_noise_level.
        Thread.sleep(1500);
        App.idle(100);
        TextView level = main.findViewById(R.id.tv_menu_noise_level);
        assertTrue(Integer.parseInt(level.getText().toString()) > 60);
        // Clicking the box again stops calibration before the noise trigger is armed.
        main.findViewById(R.id.checkBoxCalibrate).performClick();

        main.findViewById(R.id.checkBoxNoiseAct).performClick();
        assertEquals(1, App.prefs().getInt("NACT", 0));
        // With NACT at 1, a screen-off broadcast starts listening. The loud fake input must then
        // set FLAG_TURN_SCREEN_ON and hold a wake lock, and screen-on must release that lock.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        App.idle(10);
        Thread.sleep(1500);
        App.idle(100);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        App.idle(10);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void recreatingTheMainScreenHandsTheMenuTheNextAlarmLabel() {
        ActivityController<? extends Activity> controller = App.start();
        // recreate() replaces the activity, so the click goes to the instance got afterwards; its
        // next-alarm box must act on its own screen's label.
        controller.recreate();
        Activity main = controller.get();
        main.findViewById(R.id.checkBoxNextAlarm).performClick();
        App.idle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.layoutNextAlarm).getVisibility());
    }

    @Test
    public void analogFaceShowsTheNewDateAfterMidnight() throws Exception {
        Calendar now = Calendar.getInstance();
        // The clock is set one second before midnight and moved one second on, so the second
        // Update crosses into the next day and datum must show that day's weekday and date.
        now.set(2025, Calendar.MARCH, 3, 23, 59, 59);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        App.start();
        // App.start() only sets up the app; the face is built by hand and given size 320.
        AnalogLight face = new AnalogLight(RuntimeEnvironment.getApplication());
        face.SetWH(320);
        face.Update(true);
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis() + 1000);
        face.Update(false);
        // datum is private, so it is read by reflection; its text is also the assertion message,
        // to show the wrong value on failure.
        Field datum = AnalogLight.class.getDeclaredField("datum");
        datum.setAccessible(true);
        assertTrue(datum.get(face).toString(), datum.get(face).toString().startsWith("TUE, 4. MAR"));
    }
}
