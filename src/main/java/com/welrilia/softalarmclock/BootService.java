package com.welrilia.softalarmclock;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// BootService
public class BootService extends Service {

	private ThemeDBDataSource themeBaza;

	private SimpleDateFormat mojFormatVremeString;
	private int mode24h = 0;

	/**
	 * Returns null because the service is only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Ucitaj podesavanja
		UcitajPodesavanja();

		themeBaza = new ThemeDBDataSource(this);
		themeBaza.open();

		// mode24h must already be loaded by UcitajPodesavanja. A value of 1 gives a 24-hour clock;
		// anything else gives a 12-hour clock with English AM/PM markers.
		if (mode24h == 1) {
			mojFormatVremeString = new SimpleDateFormat("HH:mm");
		}
		else {
			mojFormatVremeString = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
		}

	}

	// Ucitavanje podesavanja
	public void UcitajPodesavanja() {
		// Getting Settings
		SharedPreferences settings1 = getSharedPreferences("Podesavnja", MODE_PRIVATE);
		// The stored value is used only if the key exists; otherwise the current field value, 0,
		// stays.
		mode24h = settings1.getInt("CM", mode24h);

	}

	/**
	 * Each start reschedules every alarm from the database. The service then stops itself, and
	 * onDestroy closes the database.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Reload all alarms from DB
		LoadNotificationsFromDB();

		return super.onStartCommand(intent, flags, startId);
	}

	// LoadNotifications
	private void LoadNotificationsFromDB() {
		// Ucitaj sve zakazane alarme iz baze
		List<Alarm> sviAlarmi = themeBaza.getAllAlarms();

		// Obrisi sve notifikacije prvo
		CancelNotification();

		// Ako ima alarma
		if (sviAlarmi.size() > 0) {
			// Ponovo zakazi sve aktivne alarme
			for (int i = 0; i < sviAlarmi.size(); i++) {
				// The notification was cancelled first, so none stays if no alarm is active. Of the
				// rescheduled alarms, the earliest is shown.
				if (sviAlarmi.get(i).isAktivan() == 1) {
					SetujAlarm(sviAlarmi.get(i));
				}
			}
			if (sledeciAlarm != null)
				ShowNotification(sledeciAlarm);
		}
		stopSelf();
	} // End LoadNotifications

	// The earliest alarm that SetujAlarm scheduled
	private Alarm sledeciAlarm = null;

	// SetujAlarm
	private void SetujAlarm(Alarm alarm) {
		// Id alarma iz baze i repeat
		int idAlarma = alarm.getIdAlarm();
		int repeat = alarm.getRepeat();

		// Objekat klase repeat
		Repeat rep = new Repeat(repeat);

		// Intent za BroadCastReceiver
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
		// The alarm id is both the extra the receiver reads and the PendingIntent request code.
		// Each alarm gets its own pending broadcast, and setting it again replaces the earlier one
		// in AlarmManager.
		intent.putExtra("idAlarma", idAlarma);

		// Alarm manager
		PendingIntent sender;

		boolean otkazi = false;

		// Kada je alarm zakazan
		Calendar cal = Calendar.getInstance(); 
		cal.setTimeInMillis(alarm.getZakazanU());

		Log.d("ADD DAY", Integer.toString(rep.ProvaliRepeat(cal)));

		// Uporedi cal sa trenutnim kalendarom
		Calendar trenutnoVreme = Calendar.getInstance();

		// A past trigger is dropped if the alarm does not repeat. Otherwise it is pushed forward
		// by the day count from ProvaliRepeat.
		if (cal.getTimeInMillis() < trenutnoVreme.getTimeInMillis()) {
			if (rep.GetRepeat() == 0) {
				// Alarm ce biti otkazan
				otkazi = true;
			}
			else {
				cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
			}
		} // If cal is > trenutno vreme
		else {
			// Proveri da li je u repeatu
			if (rep.GetRepeat() != 0) {
				// A future trigger on a repeating alarm is still moved when its day is not one of
				// the set days.
				if (!rep.ProveriPodeseniDan(cal)) {
					cal.add(Calendar.DAY_OF_MONTH, rep.ProvaliRepeat(cal));
				}
			}
		}

		// A cancelled alarm is switched off and its snooze state cleared in the database. Nothing
		// is scheduled and no notification is shown for it.
		if (otkazi) {
			// Otkazi alarm
			alarm.setIsSnoozing(0);
			alarm.setSnozeTimeMiliseconds(0);
			alarm.setSnozeNumCur(0);
			alarm.setAktivan(0);
			themeBaza.azurirajAlarm(alarm);
		}
		else {
			// Podesi alarm
			sender = PendingIntent.getBroadcast(this, idAlarma, intent, PendingIntent.FLAG_ONE_SHOT);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			// RTC_WAKEUP fires at wall-clock time and wakes the device. The moved time is saved so
			// the next reload starts from it.
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
			// Sacuvaj to u alarmu
			alarm.setZakazanU(cal.getTimeInMillis());
			themeBaza.azurirajAlarm(alarm);

			// Zapamti sledeci zakazani alarm za notifikaciju
			if (sledeciAlarm == null || alarm.getZakazanU() < sledeciAlarm.getZakazanU())
				sledeciAlarm = alarm;
		}
	} // End SetujAlarm

	// Otkazivanje notifikacije
	private void CancelNotification() {
		// Id notifikacije
		int mId = 5647;

		// Otkazivanje notifikacije
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Must match the id used in ShowNotification.
		mNotificationManager.cancel(mId);

	}

	// Prikazivanje notifikacije
	private void ShowNotification(Alarm alarm) {
		// Kalendar zakazanog alarma
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(alarm.getZakazanU());

		// Format za datum
		SimpleDateFormat mojFormatdatum = new SimpleDateFormat("EEE dd.MM.yyyy");
		// Vreme i datum
		String vreme = mojFormatVremeString.format(cal.getTime());
		String datum = mojFormatdatum.format(cal.getTime());

		vreme = "Next alarm set for " + vreme + " " + datum;

		// Id notifikacije
		int mId = 5647;

		// Pravljenje i slanje notifikacije
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.alarm_icon_not).setContentTitle("Alarm clock") // first
																						// row
				.setOngoing(true).setAutoCancel(false).setPriority(Notification.PRIORITY_MAX).setWhen(0) // Notification when was	            					 
				.setContentText(vreme); // second row

		// Intent to open alarm
		Intent resultIntent = new Intent(this, SwipeDismissActivity.class);

		int FlagsNot = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP; 
		resultIntent.setFlags(FlagsNot);
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one shared pending intent, updated on each
		// call.
		PendingIntent pending = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pending);

		Notification not = mBuilder.build();
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(mId, not);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		themeBaza.close();
	} // End onDestroy
}
