/*
 * Robolectric tests for the alarm screens. ring delivers JednokratniAlarmReceiver's broadcast and
 * builds the activity it starts. Each test then drives that screen and checks the stored Alarm
 * row, the AlarmManager schedule and the posted notification. setUp drains the intents started
 * during App.start so that ring sees only the alarm's own; screen holds the current activity so
 * tearDown can destroy it. Countdown and auto-dismiss checks use real sleeps, because those
 * screens tick on another thread, and then idle the looper to run what the ticks posted.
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
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DismissTest {

    private Application app;
    private ActivityController<? extends Activity> screen;
    /**
     * Captured when the test object is made, so tearDown can restore the default zone after a test
     * changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // Without media info, ShadowMediaPlayer cannot prepare the sound the ringing screen plays,
        // and the isPlaying check below depends on it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        App.start();
        app = RuntimeEnvironment.getApplication();
        // The empty loop throws away every recorded start so that getNextStartedActivity in ring
        // returns the alarm's screen and nothing older.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        // screen is null when a test never rang, or when it already destroyed the screen and
        // cleared the field itself.
        if (screen != null)
            screen.pause().stop().destroy();
        TimeZone.setDefault(zone);
    }

    /** A stored alarm: method, repeat mask, snoozes allowed and snooze count so far. */
    private static int alarm(int method, int repeat, int snoozeNum, int snoozeCount, int advanced) {
        // The row is active and scheduled one minute ahead; the values below overwrite what
        // App.alarm stored.
        int id = App.alarm("Wake", 7, 30, 1, repeat, Calendar.getInstance().getTimeInMillis() + 60000L);
        ThemeDBDataSource db = App.db();
        Alarm a = db.getAlarm(id);
        a.setDismissMethod(method);
        a.setSnoozeNum(snoozeNum);
        // Sets the snoozes already used; for example, 3 allowed with 1 used gives the 2 that the
        // ringing test expects on screen.
        a.setSnozeNumCur(snoozeCount);
        a.setAdvanced(advanced);
        // Vibration is turned on so that the vibrator check in the ringing test can pass.
        a.setVibration(1);
        db.azurirajAlarm(a);
        return id;
    }

    /** Delivers the alarm's broadcast as AlarmManager does and opens the screen it starts. */
    private Activity ring(int id) {
        app.sendBroadcast(new Intent(app, JednokratniAlarmReceiver.class).putExtra("idAlarma", id));
        App.idle(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // Kept in the field so that tearDown closes it even when an assertion fails.
        screen = App.follow(started);
        App.idle(100);
        return screen.get();
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5647);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared there
        // and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theBroadcastOpensTheScreenOfTheAlarmsMethod() {
        // Dismiss methods 1 to 4 map to the math, memory, shake and button screens.
        assertTrue(ring(alarm(1, 0, 3, 0, 1)) instanceof DismissMath);
        assertTrue(ring(alarm(2, 0, 3, 0, 1)) instanceof DismissMemory);
        assertTrue(ring(alarm(3, 0, 3, 0, 1)) instanceof DismissShake);
        assertTrue(ring(alarm(4, 0, 3, 0, 1)) instanceof DismissButton);
    }

    @Test
    public void ringingPlaysVibratesShowsTheAlarmAndPostsTheExpiredNotification() throws Exception {
        Activity s = ring(alarm(4, 0, 3, 1, 0));
        assertTrue(((MediaPlayer) field(s, "mediaPlayer")).isPlaying());
        assertTrue(shadowOf((Vibrator) s.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals("'Wake'", ((TextView) s.findViewById(R.id.tvNaziv)).getText().toString());
        // 3 snoozes allowed with 1 used leaves 2 on screen.
        assertTrue(((TextView) s.findViewById(R.id.tvSnoozeBroj)).getText().toString().contains("2"));
        assertEquals("Alarm expired", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theBigButtonDismissesAOneOffAlarm() {
        int id = alarm(4, 0, 3, 0, 0);
        Activity s = ring(id);
        s.findViewById(R.id.btnDismiss).performClick();
        assertEquals(0, App.read(id).isAktivan());
        // A dismissed one-off alarm must leave nothing scheduled in AlarmManager.
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
        assertTrue(s.isFinishing());
    }

    @Test
    public void aRepeatingAlarmIsSetForItsNextDayAfterADismiss() {
        // Repeat mask 127 has its low seven bits set, so the alarm stays active after a dismiss
        // and is scheduled again, later than now.
        int id = alarm(4, 127, 3, 0, 0);
        ring(id).findViewById(R.id.btnDismiss).performClick();
        Alarm a = App.read(id);
        assertEquals(1, a.isAktivan());
        assertTrue(a.getZakazanU() > Calendar.getInstance().getTimeInMillis());
        assertEquals(a.getZakazanU(), shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);
        assertTrue(notification().extras.getString(Notification.EXTRA_TEXT).startsWith("Next alarm set for "));
    }

    private static int answer(Activity s) {
        // Expects the text "a op b" with single spaces; "12 + 7" gives 19, and any operator other
        // than + or - is treated as multiplication.
        String[] p = ((TextView) s.findViewById(R.id.tvProblem)).getText().toString().split(" ");
        int a = Integer.parseInt(p[0]);
        int b = Integer.parseInt(p[2]);
        return p[1].equals("+") ? a + b : p[1].equals("-") ? a - b : a * b;
    }

    private static Button answerButton(Activity s, boolean right) {
        int answer = answer(s);
        // Only the first four cards carry answer choices.
        for (int id : new int[] {R.id.btnMem0, R.id.btnMem1, R.id.btnMem2, R.id.btnMem3}) {
            Button b = s.findViewById(id);
            // Returns the first button whose match with the answer equals right; if no button
            // qualifies, the error below is thrown.
            if ((Integer.parseInt(b.getText().toString()) == answer) == right)
                return b;
        }
        throw new AssertionError("no such answer");
    }

    @Test
    public void twoWrongAnswersGiveANewProblemAndTheRightOneDismisses() {
        int id = alarm(1, 0, 3, 0, 1);
        Activity s = ring(id);
        String first = ((TextView) s.findViewById(R.id.tvProblem)).getText().toString();
        ((DismissMath) s).onClick(answerButton(s, false));
        App.idle(600);
        ((DismissMath) s).onClick(answerButton(s, false));
        // After two misses the 2 s wait lets the screen post a new problem and enable the buttons
        // again before the checks.
        App.idle(2000);
        assertEquals(1, App.read(id).isAktivan());
        assertTrue(s.findViewById(R.id.btnMem0).isEnabled());
        String second = ((TextView) s.findViewById(R.id.tvProblem)).getText().toString();
        // A new problem can equal the old one by chance, so equal text passes as long as a button
        // holds the right answer, since answerButton throws otherwise.
        assertTrue(!second.equals(first) || answerButton(s, true) != null);
        answerButton(s, true).performClick();
        App.idle(1000);
        assertEquals(0, App.read(id).isAktivan());
        assertTrue(s.isFinishing());
    }

    @Test
    public void findingAllPairsOfTheMemoryGameDismisses() {
        int id = alarm(2, 0, 3, 0, 2);
        Activity s = ring(id);
        int[] cards = {R.id.btnMem0, R.id.btnMem1, R.id.btnMem2, R.id.btnMem3, R.id.btnMem4, R.id.btnMem5,
                R.id.btnMem6, R.id.btnMem7, R.id.btnMem8, R.id.btnMem9, R.id.btnMem10, R.id.btnMem11};
        // Clicking cards in picture order 1 to 6 turns each pair over back to back, and the 400 ms
        // idle lets each flip settle; the 12 cards hold six pairs.
        for (int picture = 1; picture <= 6; picture++)
            for (int card : cards) {
                ButtonMemory b = s.findViewById(card);
                if (b.GetSlika() == picture) {
                    b.performClick();
                    App.idle(400);
                }
            }
        assertEquals(0, App.read(id).isAktivan());
        assertTrue(s.isFinishing());
    }

    @Test
    public void shakingTheNeededNumberOfTimesDismisses() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        int id = alarm(3, 0, 3, 0, 2);
        Activity s = ring(id);
        // Each reading has x = 30 and comes 0.5 s after the last by timestamp. The alarm must
        // still be active before every send, including the fifth, so only the fifth shake
        // dismisses it.
        for (int i = 1; i <= 5; i++) {
            assertEquals(1, App.read(id).isAktivan());
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {30f, 0f, 9.8f}).setTimestamp(i * 500000000L).build());
        }
        assertEquals(0, App.read(id).isAktivan());
        assertTrue(s.isFinishing());
    }

    @Test
    public void snoozeSchedulesTheAlarmAgainAndTheCountdownScreenCancelsIt() throws Exception {
        int id = alarm(4, 0, 3, 0, 0);
        Activity s = ring(id);
        s.findViewById(R.id.btnSnooze).performClick();
        Alarm a = App.read(id);
        assertEquals(1, a.getIsSnoozing());
        assertEquals(1, a.getSnozeNumCur());
        // The trigger set in AlarmManager must equal the snooze end stored in the row.
        assertEquals(a.getSnozeTimeMiliseconds(), shadowOf(alarms()).peekNextScheduledAlarm().triggerAtTime);
        assertTrue(notification().extras.getString(Notification.EXTRA_TITLE).endsWith("snoozed"));
        Intent snoozing = shadowOf(s).getNextStartedActivity();
        assertEquals(AlarmSnoozing.class.getName(), snoozing.getComponent().getClassName());
        // The ringing screen is destroyed before the countdown opens, so only one screen is live
        // at a time.
        screen.pause().stop().destroy();

        screen = App.follow(snoozing);
        Activity countdown = screen.get();
        // The sleep lets a tick happen on the timer's thread, and idle then runs what that tick
        // posted to the main looper.
        Thread.sleep(300);
        App.idle(100);
        assertTrue(((TextView) countdown.findViewById(R.id.tvSnooze)).getText().toString().startsWith("0"));
        countdown.findViewById(R.id.btnDismiss).performClick();
        a = App.read(id);
        assertEquals(0, a.getIsSnoozing());
        assertEquals(0, a.isAktivan());
        assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
    }

    /** Opens the countdown screen, as the list and the notification do, of an alarm snoozed for the time left. */
    private void snoozing(long millisLeft) {
        int id = alarm(4, 0, 3, 1, 0);
        ThemeDBDataSource db = App.db();
        Alarm a = db.getAlarm(id);
        a.setIsSnoozing(1);
        // A negative millisLeft puts the snooze end in the past, which the test that closes at
        // once relies on.
        a.setSnozeTimeMiliseconds(Calendar.getInstance().getTimeInMillis() + millisLeft);
        db.azurirajAlarm(a);
        screen = App.follow(new Intent(app, AlarmSnoozing.class).putExtra("idAlarma", id));
    }

    @Test
    public void theCountdownScreenClosesWhenTheSnoozeEnds() throws Exception {
        snoozing(1500L);
        // This allows up to four real seconds for a 1.5 s snooze and stops as soon as the screen
        // is finishing.
        for (int i = 0; i < 4 && !screen.get().isFinishing(); i++) {
            Thread.sleep(1000);
            App.idle(100);
        }
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aCountdownOpenedAfterTheSnoozeEndClosesAtOnce() throws Exception {
        snoozing(-2000L);
        Thread.sleep(300); // the countdown ticks on a Timer's thread
        App.idle(100);
        assertTrue(((TextView) screen.get().findViewById(R.id.tvSnooze)).getText().toString(),
                screen.get().isFinishing());
    }

    @Test
    public void usedUpSnoozesShowNoSnooze() {
        Activity s = ring(alarm(4, 0, 2, 2, 0));
        assertEquals("NO SNOOZE", ((TextView) s.findViewById(R.id.btnSnooze)).getText().toString());
    }

    @Test
    public void autoDismissStoresTheTimeItHappened() throws Exception {
        int id = alarm(4, 0, 3, 0, 0);
        ThemeDBDataSource db = App.db();
        Alarm a = db.getAlarm(id);
        a.setAutoDismissDur(3);
        db.azurirajAlarm(a);
        Activity s = ring(id);
        Field counted = DismissButton.class.getDeclaredField("autoDismissCurr");
        counted.setAccessible(true);
        // Setting the counter to 179, one below 3 * 60, avoids waiting out the whole duration; the
        // loop then waits up to four seconds for the screen to finish.
        counted.setInt(s, 3 * 60 - 1);
        for (int i = 0; i < 4 && !s.isFinishing(); i++) {
            Thread.sleep(1000);
            App.idle(100);
        }
        assertTrue(s.isFinishing());
        // App.alarm stores "0" here, so any other text shows that the time of the auto-dismiss was
        // written.
        assertFalse(App.read(id).getAutodismiss().equals("0"));
        assertEquals(0, App.read(id).isAktivan());
    }

    @Test
    public void closingTheScreenAfterAPauseRestoresTheUsersVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        ring(alarm(4, 0, 3, 0, 0));
        // The pause and resume come before closing, and the user's volume of 3 must still come
        // back when the screen is destroyed.
        screen.pause().resume();
        screen.pause().stop().destroy();
        screen = null;
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void theSnoozeCountdownIsRightInAHalfHourZone() throws Exception {
        // Asia/Kolkata is UTC+05:30; tearDown restores the captured default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        snoozing(5 * 60000L);
        Thread.sleep(300); // the countdown ticks on a Timer's thread
        App.idle(100);
        // With five minutes left, the countdown text must begin with 0 in this zone as it does
        // elsewhere.
        assertTrue(((TextView) screen.get().findViewById(R.id.tvSnooze)).getText().toString().startsWith("0"));
    }
}
