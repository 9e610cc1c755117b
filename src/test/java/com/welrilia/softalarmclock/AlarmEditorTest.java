/*
 * Robolectric tests that drive the alarm editor, the advanced settings screen and the tone picker
 * through their views. They then check what was stored through App.db and App.read, what the
 * shadow AlarmManager holds, the FAV preference, toasts and dialogs. Screens are opened through
 * App.fromMenu, or through App.follow with the editor's action, and results between screens are
 * passed by hand. Media answers MediaStore queries, so the picker has one card song and one
 * ringtone to list.
 */
package com.welrilia.softalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrilia.wheel.TimePickerSSoft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditorTest {

    /** Opens the editor the way the menu's New alarm button does. */
    private static Activity newAlarmFromMenu() {
        return App.fromMenu(R.id.btn_menu_new_alarm, 0);
    }

    private static Activity editor(int id) {
        // idAlarma names the row to load; the wheel tests pass 0, the id the list also sends for a
        // new alarm.
        Intent i = new Intent("com.welrilia.softalarmclock.NEW_ALARM").putExtra("idAlarma", id);
        return App.follow(i).get();
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static ThemeDBDataSource seeded() {
        // App.start runs before the data source is fetched; tests that add rows through App.alarm
        // call this first.
        App.start();
        return App.db();
    }

    @Test
    public void newAlarmStoresTheRowSchedulesItsBroadcastAndFinishes() {
        Activity editor = newAlarmFromMenu();
        assertTrue(editor instanceof NewAlarm);
        TimePickerSSoft picker = editor.findViewById(R.id.timePicker);
        // Moves the hour up one step, so the stored time is checked against whatever the wheels
        // show rather than a fixed hour.
        editor.findViewById(R.id.btnUpH).performClick();
        ((EditText) editor.findViewById(R.id.etAlarmName)).setText("Morning");
        // Ticks all seven days, which is stored as the mask 127 with seven bits set.
        editor.findViewById(R.id.btnCkeckAll).performClick();
        editor.findViewById(R.id.check_quick).performClick();
        editor.findViewById(R.id.btnDone).performClick();

        Alarm a = App.db().getAllAlarms().get(0);
        assertEquals("Morning", a.getImeAlarma());
        assertEquals(picker.getHours(), a.getSati());
        assertEquals(picker.getMins(), a.getMinuti());
        assertEquals(127, a.getRepeat());
        assertEquals(1, a.isAktivan());
        // The next scheduled alarm must fire exactly at the stored time and carry this alarm's id
        // to JednokratniAlarmReceiver.
        assertEquals(a.getZakazanU(), shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);
        Intent fired = shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(JednokratniAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(a.getIdAlarm(), fired.getIntExtra("idAlarma", 0));
        // Saving also makes the new alarm the FAV one.
        assertEquals(a.getIdAlarm(), App.prefs().getLong("FAV", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Time remaining: "));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void anEmptyNameIsStoredAsNoNameWithTheDefaultTone() {
        Activity editor = newAlarmFromMenu();
        editor.findViewById(R.id.btnDone).performClick();
        // Only Done was pressed, so these are the stored defaults; a repeat of 0 means no day is
        // ticked.
        Alarm a = App.db().getAllAlarms().get(0);
        assertEquals("No name", a.getImeAlarma());
        assertEquals("Default tone", a.getImePesme());
        assertEquals(0, a.getRepeat());
    }

    @Test
    public void editLoadsUpdatesAndReschedulesThenDeleteRemovesAndCancels() {
        seeded();
        int id = App.alarm("Old", 6, 0, 0, 0, 0L);
        // The alarm is made the FAV one, so deleting it can be seen to reset FAV.
        App.prefs().edit().putLong("FAV", id).commit();
        Activity editor = editor(id);
        EditText name = editor.findViewById(R.id.etAlarmName);
        assertEquals("Old", name.getText().toString());
        assertEquals(6, ((TimePickerSSoft) editor.findViewById(R.id.timePicker)).getHours());
        name.setText("New");
        // Saving an edit keeps the same id and leaves the row active and rescheduled.
        editor.findViewById(R.id.btnDone).performClick();
        assertEquals("New", App.read(id).getImeAlarma());
        assertEquals(1, App.read(id).isAktivan());
        assertEquals(App.read(id).getZakazanU(), shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);

        editor = editor(id);
        editor.findViewById(R.id.btnDelete).performClick();
        // The delete confirmation is the latest dialog, and clicking its btnRing confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRing).performClick();
        assertTrue(App.db().getAllAlarms().isEmpty());
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
        // With the FAV alarm deleted, the preference reads back as the default −1 whether it was
        // removed or set to −1.
        assertEquals(-1, App.prefs().getLong("FAV", -1));
    }

    @Test
    public void anAutoDismissedAlarmWarnsAndTheWarningSurvivesAReturn() {
        seeded();
        int id = App.alarm("Late", 7, 0, 0, 0, 0L);
        ThemeDBDataSource db = App.db();
        Alarm a = db.getAlarm(id);
        // Once an autodismiss time is stored, opening the alarm's editor shows the warning at
        // once.
        a.setAutodismiss("07:05");
        db.azurirajAlarmAutodismiss(a);
        Intent i = new Intent("com.welrilia.softalarmclock.NEW_ALARM").putExtra("idAlarma", id);
        ActivityController<? extends Activity> editor = App.follow(i);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Alarm 'Late' autodismissed at 07:05",
                ((TextView) warning.findViewById(R.id.tvAutoPoruka)).getText().toString());

        // Leaving the editor and returning shows the warning again while the time is still stored.
        editor.pause().stop().restart().start().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // OK clears the stored time to "0", so the next return opens no dialog and the latest
        // dialog is the dismissed one.
        assertEquals("0", App.read(id).getAutodismiss());
        editor.pause().stop().restart().start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void advancedSettingsComeBackIntoTheAlarm() {
        Activity editor = newAlarmFromMenu();
        editor.findViewById(R.id.radio_math).performClick();
        editor.findViewById(R.id.checkBoxNext).performClick();
        // The intent the editor started is read back and opened with App.follow.
        Intent request = App.next(editor);
        assertEquals("com.welrilia.softalarmclock.ADV_SETT", request.getAction());
        Activity advanced = App.follow(new Intent(request)).get();
        assertTrue(advanced instanceof AdvancedSettings);
        // Math was chosen, so the difficulty row shows and the shake sensitivity row is hidden.
        assertEquals(android.view.View.VISIBLE, advanced.findViewById(R.id.layoutMathDiff).getVisibility());
        assertEquals(android.view.View.GONE, advanced.findViewById(R.id.layoutShakeSens).getVisibility());
        advanced.findViewById(R.id.radioMedium).performClick();
        ((SeekBar) advanced.findViewById(R.id.seekBarAutoDuration)).setProgress(3);
        advanced.findViewById(R.id.btnDone).performClick();

        // Robolectric does not pass the result back to the editor, so receiveResult hands it over
        // with the original request.
        assertEquals(Activity.RESULT_OK, shadowOf(advanced).getResultCode());
        Intent result = shadowOf(advanced).getResultIntent();
        // Choosing radioMedium sends advanced = 2.
        assertEquals(2, result.getIntExtra("advanced", 0));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        editor.findViewById(R.id.btnDone).performClick();
        Alarm a = App.db().getAllAlarms().get(0);
        assertEquals(1, a.getDismissMethod());
        assertEquals(2, a.getAdvanced());
        // The editor stores the returned extras as they are, and choosing math gives dismiss
        // method 1.
        assertEquals(result.getIntExtra("autoDismiss", -1), a.getAutoDismissDur());
        assertEquals(result.getIntExtra("maxSnoozes", -1), a.getSnoozeNum());
    }

    /** MediaStore as a phone holds it: one song on the card and one ringtone. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A projection without "title" gets the card song's columns and its one row, whatever
            // the URI.
            if (projection == null || !java.util.Arrays.asList(projection).contains("title")) {
                MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                        MediaStore.Audio.AudioColumns.ALBUM});
                c.addRow(new Object[] {1, "Sunrise.mp3", "/sdcard/Music/Sunrise.mp3", "Dawn"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[c.getColumnCount()];
            // Other projections echo their own columns. _id gives 7, a column written in double
            // quotes, such as "x", gives its text without the quotes, and any other column gives
            // "Bell".
            for (int i = 0; i < row.length; i++)
                row[i] = c.getColumnName(i).equals("_id") ? (Object) 7 : c.getColumnName(i).startsWith("\"")
                        ? c.getColumnName(i).replace("\"", "") : "Bell";
            c.addRow(row);
            return c;
        }

        /**
         * The remaining methods do nothing, since the tests only read from this provider.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void pick(Activity editor, int source, String song) {
        // Opens the tone dialog and chooses the source button. It then clicks the list row whose
        // item equals song; if none does, position stays −1.
        editor.findViewById(R.id.btnPickSong).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        AlertDialog songs = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = findList(songs.getWindow().getDecorView());
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).equals(song))
                position = i;
        // The position also serves as the row id.
        list.performItemClick(null, position, position);
        songs.dismiss();
        App.idle(100);
    }

    /**
     * Searches the view tree depth-first and returns the first ListView met, or null.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null)
                    return l;
            }
        return null;
    }

    @Test
    public void advancedSettingsShowDisabledForNoAutoDismiss() {
        Activity advanced = App.follow(new Intent("com.welrilia.softalarmclock.ADV_SETT").putExtra("autoDismiss", 0)
                .putExtra("dismissMethod", 4)).get();
        // An autoDismiss of 0 is shown as DISABLED.
        assertEquals("DISABLED", ((TextView) advanced.findViewById(R.id.autoValue)).getText().toString());
    }

    @Test
    public void aPickedSongBecomesTheLabelAndTheStoredTone() {
        // Media answers every MediaStore query for this test.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Robolectric's MediaPlayer needs media info for each source it is given; every source
        // gets 1000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The card is mounted, so the SD source lists Sunrise.mp3.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity editor = newAlarmFromMenu();
        pick(editor, R.id.btnSD, "Sunrise.mp3");
        assertEquals("Sunrise.mp3", ((TextView) editor.findViewById(R.id.btnPickSong)).getText().toString());
        editor.findViewById(R.id.btnDone).performClick();
        Alarm a = App.db().getAllAlarms().get(0);
        assertEquals("Sunrise.mp3", a.getImePesme());
        // The stored path is the card song's data column.
        assertEquals("/sdcard/Music/Sunrise.mp3", a.getPutanjaPesme());
    }

    @Test
    public void aRingtoneFromTheRingtoneListBecomesTheLabel() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // No card state is set here, because only the ringtone list is used.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity editor = newAlarmFromMenu();
        pick(editor, R.id.btnRing, "Bell");
        assertEquals("Bell", ((TextView) editor.findViewById(R.id.btnPickSong)).getText().toString());
    }

    @Test
    public void wheelButtonsWrapMinutesAndStopHoursAtTheirEnds() {
        // CM 1 gives 24-hour wheels, which hides the AM/PM row.
        App.prefs().edit().putInt("CM", 1).commit();
        seeded();
        Activity editor = editor(0);
        TimePickerSSoft picker = editor.findViewById(R.id.timePicker);
        assertEquals(android.view.View.GONE, editor.findViewById(R.id.layoutAMPM).getVisibility());
        picker.SetTime(23, 59);
        // From 23:59, minutes wrap to 0 without carrying into the hours, and hours stop at 23.
        editor.findViewById(R.id.btnUpM).performClick();
        editor.findViewById(R.id.btnUpH).performClick();
        App.idle(500);
        assertEquals(0, picker.getMins());
        assertEquals(23, picker.getHours());
        // Down from minute 0 wraps to 59, while down from hour 0 stays at 0.
        editor.findViewById(R.id.btnDownM).performClick();
        assertEquals(59, picker.getMins());
        picker.SetTime(0, 10);
        editor.findViewById(R.id.btnDownH).performClick();
        assertEquals(0, picker.getHours());
    }

    @Test
    public void twelveHourWheelsGiveTheHourOfTheDay() {
        // CM 0 gives 12-hour wheels with an AM/PM row.
        App.prefs().edit().putInt("CM", 0).commit();
        seeded();
        Activity editor = editor(0);
        TimePickerSSoft picker = editor.findViewById(R.id.timePicker);
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.layoutAMPM).getVisibility());
        picker.SetTime(13, 5);
        // getHours keeps the 24-hour day: 13:05 shows as PM and reads back as 13.
        assertEquals(13, picker.getHours());
        assertEquals("PM", picker.getAMPM());
        // Moving AM/PM down to AM takes the same wheel hour to 1.
        editor.findViewById(R.id.btnDownAMPM).performClick();
        assertEquals(1, picker.getHours());
    }
}
