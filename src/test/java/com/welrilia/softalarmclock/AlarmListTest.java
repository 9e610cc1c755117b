/*
 * Robolectric tests of the alarm list opened from the menu. They check how rows show time, name,
 * days and marks, and what the active toggle, a swipe, Delete all and a tap on a row do to the
 * stored alarms, the shadow AlarmManager and notification 5647. One test sends a boot broadcast to
 * check that BootReceiver and BootService reschedule the stored alarms. Alarms are seeded through
 * App.alarm with planned times built by inHours.
 */
package com.welrilia.softalarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    private static long inHours(double hours) {
        // Hours from now as a wall-clock time: 2 gives now plus 7,200,000 ms, and a negative count
        // lies in the past.
        return Calendar.getInstance().getTimeInMillis() + (long) (hours * HOUR);
    }

    /** Opens the list the way the menu's All alarms button does. */
    private static Activity listFromMenu() {
        return App.fromMenu(R.id.btn_menu_all_alarms, 2000);
    }

    private static ListView listView(Activity list) {
        return list.findViewById(R.id.activity_mylist_listview);
    }

    private static View row(Activity list, int position) {
        ListView lv = listView(list);
        // A ListView holds child views only for visible rows, so the position is taken relative to
        // the first visible one.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String notificationText() {
        Notification n = shadowOf(notifications()).getNotification(5647);
        // Gives null when notification 5647 is not posted, otherwise its text.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void listShowsEachAlarmWithItsTimeNameDaysAndMarks() {
        // CM 1 makes the row time 24-hour, matching the %02d:%02d check below.
        App.prefs().edit().putInt("CM", 1).commit();
        App.start();
        int fav = App.alarm("Work", 7, 5, 1, 1, inHours(2));
        App.prefs().edit().putLong("FAV", fav).commit();
        int snoozing = App.alarm("Nap", 14, 30, 0, 0, inHours(3));
        ThemeDBDataSource db = App.db();
        Alarm a = db.getAlarm(snoozing);
        a.setIsSnoozing(1);
        // Marks the second alarm as snoozing in its stored row.
        db.azurirajAlarm(a);

        Activity list = listFromMenu();
        assertTrue(list instanceof SwipeDismissActivity);
        assertEquals(View.GONE, list.findViewById(R.id.layoutNoAlarms).getVisibility());
        assertEquals(2, listView(list).getAdapter().getCount());
        View work = row(list, 0);
        assertEquals("Work", ((TextView) work.findViewById(R.id.txtNaziv)).getText().toString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(App.read(fav).getZakazanU());
        // The row shows the stored planned time as hours and minutes.
        assertEquals(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
                ((TextView) work.findViewById(R.id.txtVreme)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) work.findViewById(R.id.txtMon)).getCurrentTextColor());
        assertEquals(Color.parseColor("#3d3d3d"), ((TextView) work.findViewById(R.id.txtTue)).getCurrentTextColor());
        // Only the FAV row shows vFav, and only the snoozing row shows vSnoozing, with its name
        // greyed.
        assertEquals(View.VISIBLE, work.findViewById(R.id.vFav).getVisibility());
        View nap = row(list, 1);
        assertEquals(View.VISIBLE, nap.findViewById(R.id.vSnoozing).getVisibility());
        assertEquals(Color.parseColor("#717171"), ((TextView) nap.findViewById(R.id.txtNaziv)).getCurrentTextColor());

        list.findViewById(R.id.addNewAlarm).performClick();
        Intent add = App.next(list);
        assertEquals("com.welrilia.softalarmclock.NEW_ALARM", add.getAction());
        // The add button asks the editor for id 0, which the editor tests also use to open a blank
        // editor.
        assertEquals(0, add.getIntExtra("idAlarma", -1));
    }

    @Test
    public void anEmptyListShowsItsPanel() {
        Activity list = listFromMenu();
        // With no rows the no-alarms panel shows, and its back button finishes the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutNoAlarms).getVisibility());
        list.findViewById(R.id.btnBack).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void theRowToggleSchedulesOrCancelsAndKeepsTheNotificationCurrent() {
        App.start();
        int id = App.alarm("Run", 6, 45, 0, 0, 0L);
        Activity list = listFromMenu();
        // Switching the row on stores it as active, schedules it at its stored time and posts the
        // next-alarm notification.
        row(list, 0).findViewById(R.id.tglActive).performClick();
        assertEquals(1, App.read(id).isAktivan());
        assertEquals(App.read(id).getZakazanU(), shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);
        assertTrue(notificationText().startsWith("Next alarm set for "));

        // Time passes before the second tap, which switches the alarm off, cancels it and removes
        // the notification.
        App.idle(1500);
        row(list, 0).findViewById(R.id.tglActive).performClick();
        assertEquals(0, App.read(id).isAktivan());
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
        assertNull(notificationText());
    }

    private static void swipe(ListView lv, View row) {
        // Makes a right swipe across the whole row: down near the left edge, then ten moves each a
        // tenth of the width and 10 ms apart, then up at the right edge 120 ms after the start.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + i * lv.getWidth() / 10f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, lv.getWidth(), y, 0));
    }

    @Test
    public void aSwipedRowCountsDownThenIsDeletedAndCancelled() throws Exception {
        App.start();
        int id = App.alarm("Swim", 5, 0, 1, 0, inHours(5));
        App.prefs().edit().putLong("FAV", id).commit();
        Activity list = listFromMenu();
        ListView lv = listView(list);
        swipe(lv, row(list, 0));
        App.idle(500);
        // The swiped row turns into an undo row that counts down before the delete.
        TextView countdown = lv.findViewById(R.id.undo_row_texttv);
        assertNotNull(countdown);
        assertTrue(countdown.getText().toString().startsWith("Deleting in "));
        // Waits in real one-second steps, at most eight, until the row is gone.
        for (int i = 0; i < 8 && !App.db().getAllAlarms().isEmpty(); i++) { // the library counts on the real clock
            Thread.sleep(1000);
            App.idle(1000);
        }
        assertTrue(App.db().getAllAlarms().isEmpty());
        // The deleted alarm was the FAV one, so FAV reads −1 and its broadcast is cancelled.
        assertEquals(-1, App.prefs().getLong("FAV", 0));
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }

    @Test
    public void deleteAllAsksThenDeletesEveryAlarm() {
        App.start();
        App.alarm("A", 5, 0, 1, 0, inHours(5));
        App.alarm("B", 6, 0, 0, 0, 0L);
        Activity list = listFromMenu();
        list.findViewById(R.id.btnDelete).performClick();
        // Clicking btnRing in the latest dialog confirms, and the list then falls back to its
        // empty panel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRing).performClick();
        assertTrue(App.db().getAllAlarms().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutNoAlarms).getVisibility());
    }

    @Test
    public void tappingARowOpensItsEditorItsSnoozeScreenOrItsAutoDismissNotice() {
        App.start();
        // Rows 0, 1 and 2 below hold these three alarms in the order they were added.
        int plain = App.alarm("Plain", 5, 0, 1, 0, inHours(1));
        int snoozing = App.alarm("Snoozing", 6, 0, 1, 0, inHours(2));
        int late = App.alarm("Late", 7, 0, 0, 0, 0L);
        ThemeDBDataSource db = App.db();
        Alarm a = db.getAlarm(snoozing);
        a.setIsSnoozing(1);
        db.azurirajAlarm(a);
        a = db.getAlarm(late);
        a.setAutodismiss("07:05");
        db.azurirajAlarmAutodismiss(a);
        Activity list = listFromMenu();
        ListView lv = listView(list);

        lv.performItemClick(row(list, 0), 0, 0);
        Intent edit = App.next(list);
        assertEquals("com.welrilia.softalarmclock.NEW_ALARM", edit.getAction());
        assertEquals(plain, edit.getIntExtra("idAlarma", 0));
        // A snoozing row opens AlarmSnoozing for that alarm instead of the editor.
        lv.performItemClick(row(list, 1), 1, 1);
        Intent snooze = App.next(list);
        assertEquals(AlarmSnoozing.class.getName(), snooze.getComponent().getClassName());
        assertEquals(snoozing, snooze.getIntExtra("idAlarma", 0));
        lv.performItemClick(row(list, 2), 2, 2);
        // A row with a stored autodismiss time shows the notice, and OK clears the time to "0".
        assertEquals("Alarm 'Late' autodismissed at 07:05", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tvAutoPoruka)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals("0", App.read(late).getAutodismiss());
    }

    @Test
    public void afterABootActiveAlarmsAreRescheduledAndTheNotificationShowsTheEarliest() {
        App.start();
        int sooner = App.alarm("Sooner", 8, 0, 1, 0, inHours(10));
        int later = App.alarm("Later", 9, 0, 1, 0, inHours(20));
        // This alarm lies two hours in the past; the test expects the reboot to switch it off
        // rather than schedule it.
        int past = App.alarm("Past", 7, 0, 1, 0, inHours(-2));
        Application app = RuntimeEnvironment.getApplication();
        // The boot broadcast reaches BootReceiver, which only starts BootService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        App.idle(100);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), service.getComponent().getClassName());
        // Robolectric records a started service without running it, so the test builds and starts
        // BootService itself.
        Robolectric.buildService(BootService.class, service).create().startCommand(0, 1);

        List<ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
        // Only the two future alarms are scheduled; the past one is switched off and the later one
        // stays on.
        assertEquals(2, scheduled.size());
        assertEquals(0, App.read(past).isAktivan());
        assertEquals(1, App.read(later).isAktivan());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(App.read(sooner).getZakazanU());
        // The notification ends with the earliest alarm's time, formatted as HH:mm EEE dd.MM.yyyy
        // in the default locale.
        assertTrue(notificationText(), notificationText().endsWith(
                new java.text.SimpleDateFormat("HH:mm EEE dd.MM.yyyy").format(at.getTime())));
    }
}
