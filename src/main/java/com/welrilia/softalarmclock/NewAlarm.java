/*
 * Lets the user create or edit one alarm (time, name, tone, volume, vibration, repeat days, snooze
 * and dismiss method), then writes it through ThemeDBDataSource and schedules it with
 * AlarmManager. onCreate reads the alarm id from the launching intent, where 0 means a new alarm,
 * loads stored values into the fields when editing, and wires every widget; the fields hold the
 * working settings that the Done handler copies into an Alarm. SetujAlarm picks the next trigger
 * time with the Repeat helper, registers a one-shot broadcast to JednokratniAlarmReceiver keyed by
 * the alarm id, and toasts the time remaining. Tone previews share one MediaPlayer that StopSong
 * releases, and the alarm stream is raised to maximum on create and restored on destroy. The
 * database is closed in onPause and reopened in onResume or onStart, and one favorite alarm id is
 * kept in shared preferences.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welrilia.wheel.TimePickerSSoft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class NewAlarm extends Activity {

	/**
	 * Hour and minute of the alarm; loaded from the database when editing and overwritten from the
	 * time picker when Done is pressed.
	 */
	private int sati;
	private int minuti;
	/**
	 * Projection for the media query in ListAllSongs; the single "*" asks for every column.
	 */
	private String[] STAR = { "*" };
	/**
	 * Single preview player; null whenever nothing is set up, since StopSong releases it and
	 * PlaySong creates a new one on demand.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Alarm-stream level saved by SetMaxVolumeAudio before raising it, and written back by
	 * SetPreviousVolumeAudio in onDestroy.
	 */
	private int currentVolume = 0;
	/**
	 * Converts the stored repeat integer into seven day flags and back; Done writes the toggle
	 * states into it and SetujAlarm reads it to choose the trigger day.
	 */
	private Repeat rep;
	private boolean[] repeatBool;

	private String imeAlarma = "No name";
	private String imePesme = "";
	private String putanjaPesme = "";
	/**
	 * Volume slider position from 0 to 100 as stored with the alarm; volume holds the same value
	 * mapped through DajVolumeFloat.
	 */
	private int volumeSeek = 50;
	private float volume = 0.0f;
	private int vibration = 0;
	private int incMelody = 1;
	private int incMelodyDuration = 60;
	private int autoDismissDuration = 6;
	private int playInSilent = 1;
	private int repeat = 0;
	private int snoozeDuration = 5;
	/**
	 * Dismiss method code: 1 math, 2 memory, 3 shake, 4 large button, matching the radio group;
	 * any other stored value shows as 4 on screen.
	 */
	private int dismissMethod = 4;
	private int snoozeActive = 1;
	private int isSnoozing = 0;
	private int numOfSnoozes = 0;
	private int advanced = 0;

	/**
	 * Id of the favorite alarm read from shared preferences; stays -1 when none is stored.
	 */
	private long inFavorites = -1;

	private ToggleButton tbPon, tbUto, tbSre, tbCet, tbPet, tbSub, tbNed;
	private Button btnPickSong;
	private CheckBox cbFav;

	private ThemeDBDataSource themeBaza = null;
	private ArrayList<AlarmRingtone> ringtonovi;
	private TimePickerSSoft tpSSoft;

	private SensorManager mSensorManager;
	private boolean isShakeSensorExist = false;
	private boolean isVibratorExist = false;
	/**
	 * 0 means a new alarm is being created; any other value is the database id of the alarm being
	 * edited.
	 */
	private int idAlarma = 0;
	/**
	 * Autodismiss text of the loaded alarm; onStart shows the warning dialog while it differs from
	 * "0".
	 */
	private String autodissString = "0";

	/**
	 * Request code that onActivityResult matches to recognise the advanced-settings result.
	 */
	private static int ADVANCED_REQUEST_CODE = 1752;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read first, because every later step branches on whether an alarm is being edited.
		idAlarma = PokupiId();

		// Default tone
		Uri alert = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// Starts with the system default alarm URI so a new alarm has a playable tone even if none
		// is picked; editing replaces it with the stored path.
		putanjaPesme = alert.toString();

		// Must run before the favorite checkbox is set below, which compares inFavorites with
		// idAlarma.
		UcitajIdFav();

		themeBaza = new ThemeDBDataSource(this);
		// Opened before the edit branch reads the alarm; onPause closes it again and onResume
		// reopens it.
		themeBaza.open();

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Shake dismissal needs an accelerometer; without one the shake option is disabled further
		// down.
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
			isShakeSensorExist = true;
		} else {
			isShakeSensorExist = false;
		}

		Vibrator mVibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		// hasVibrator exists only from Honeycomb on; older versions treat any vibrator service as
		// present.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mVibrator.hasVibrator()) {
				isVibratorExist = true;
			}
		} else {
			if (mVibrator != null) {
				isVibratorExist = true;
			}
		}

		LinearLayout layoutMain = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.activity_new_alarm, null);
		setContentView(layoutMain);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		TextView tvNaslov = (TextView) layoutMain.findViewById(R.id.tvNaslov);

		if (idAlarma == 0)
			tvNaslov.setText(getResources().getString(R.string.create_new_alarm));
		else {

			// Copies every stored setting into the fields, so the widgets set below and the Done
			// handler work from the same values as for a new alarm.
			Alarm alarm = themeBaza.getAlarm(idAlarma);
			tvNaslov.setText(getResources().getString(R.string.edit_alarm));
			sati = alarm.getSati();
			minuti = alarm.getMinuti();
			imeAlarma = alarm.getImeAlarma();
			imePesme = alarm.getImePesme();
			putanjaPesme = alarm.getPutanjaPesme();
			volumeSeek = alarm.getVolumeSeek();
			vibration = alarm.getVibration();
			incMelody = alarm.getIncMelody();
			repeat = alarm.getRepeat();
			incMelodyDuration = alarm.getIncMelodyDur();
			autoDismissDuration = alarm.getAutoDismissDur();
			playInSilent = alarm.getPlayInSilent();
			snoozeDuration = alarm.getSnoozeDuration();
			dismissMethod = alarm.getDismissMethod();
			snoozeActive = alarm.getSnoozeActive();
			numOfSnoozes = alarm.getSnoozeNum();
			advanced = alarm.getAdvanced();
			autodissString = alarm.getAutodismiss();
		}

		// Built after the edit branch so it uses the stored repeat value; a new alarm starts from
		// 0.
		rep = new Repeat(repeat);
		repeatBool = rep.GetRepeatBool();

		LinearLayout layoutMainContent = (LinearLayout) this
				.findViewById(R.id.layoutMainContent);
		// Any press on the content area stops a playing preview; returning false leaves the touch
		// unconsumed so the touched widget still handles it.
		layoutMainContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					StopSong();
				}
				return false;
			}
		});

		// Raises the alarm stream to its maximum for previews after saving the old level in
		// currentVolume; onDestroy restores it.
		SetMaxVolumeAudio();

		tpSSoft = (TimePickerSSoft) this.findViewById(R.id.timePicker);

		Button btnBack = (Button) this.findViewById(R.id.btnBack);
		Button btnDone = (Button) this.findViewById(R.id.btnDone);
		Button btnCancel = (Button) this.findViewById(R.id.btnCancel);
		Button btnDelete = (Button) this.findViewById(R.id.btnDelete);

		// A new alarm has nothing to delete yet.
		if (idAlarma == 0) {
			btnDelete.setEnabled(false);
		}

		final EditText etAlarmName = (EditText) this
				.findViewById(R.id.etAlarmName);
		etAlarmName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The done key hides the keyboard and drops focus; any other editor action only
				// stops the preview.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// keyboard
					InputMethodManager imm = (InputMethodManager) NewAlarm.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etAlarmName.getWindowToken(), 0);
					etAlarmName.clearFocus();
					handled = true;
				} else {
					// Stop song if playing
					StopSong();
				}

				return handled;
			}
		});

		btnPickSong = (Button) this.findViewById(R.id.btnPickSong);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewAlarm.this.PrikaziDialogDelete();
			}
		});
		btnPickSong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StopSong();
				NewAlarm.this.PrikaziDialogPickSong();
			}
		});

		final CheckBox cbSnooze = (CheckBox) this
				.findViewById(R.id.check_snooze);
		cbFav = (CheckBox) this.findViewById(R.id.check_quick);
		// For a new alarm idAlarma is 0, so the box starts unchecked unless 0 was stored as the
		// favorite.
		if (inFavorites == idAlarma)
			cbFav.setChecked(true);
		else
			cbFav.setChecked(false);

		// RADIO BUTONS
		final RadioButton rbMath = (RadioButton) this
				.findViewById(R.id.radio_math);
		final RadioButton rbMemory = (RadioButton) this
				.findViewById(R.id.radio_memory);
		final RadioButton rbShake = (RadioButton) this
				.findViewById(R.id.radio_shake);
		final RadioButton rbLargeButton = (RadioButton) this
				.findViewById(R.id.radio_button_large);
		RadioGroup rgMethod = (RadioGroup) this
				.findViewById(R.id.groupDissMethod);

		if (!isShakeSensorExist) {
			rbShake.setEnabled(false);
		}
		// Selects the radio for the current code before the listener is attached, so this initial
		// selection does not reach the listener.
		switch (dismissMethod) {
		case 1:
			rbMath.setChecked(true);
			break;
		case 2:
			rbMemory.setChecked(true);
			break;
		case 3:
			rbShake.setChecked(true);
			break;
		case 4:
			rbLargeButton.setChecked(true);
			break;
		default:
			rbLargeButton.setChecked(true);
		}

		rgMethod.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Maps the checked radio back to the code kept in dismissMethod; unknown ids leave
				// it unchanged.
				switch (checkedId) {
				case R.id.radio_math:
					dismissMethod = 1;
					break;
				case R.id.radio_memory:
					dismissMethod = 2;
					break;
				case R.id.radio_shake:
					dismissMethod = 3;
					break;
				case R.id.radio_button_large:
					dismissMethod = 4;
					break;
				default:
					break;
				}

			}
		});

		// ----------------------------------------------------------------------------------------------------------------------

		// SEEK BUTONS
		final SeekBar sbSnooze = (SeekBar) this
				.findViewById(R.id.seekBarSnooze);
		final SeekBar sbVolume = (SeekBar) this
				.findViewById(R.id.seekBarVolume);

		final TextView tvVolume = (TextView) this
				.findViewById(R.id.txtVolume);
		final TextView tvVibMain = (TextView) this
				.findViewById(R.id.tvVibrationMain);
		final TextView tvVibSmall = (TextView) this
				.findViewById(R.id.tvVibrationSmall);
		// Volume
		sbVolume.setMax(100);
		sbVolume.setProgress(volumeSeek);
		tvVolume.setText(Integer.toString(sbVolume.getProgress()) + "%");
		// Example: a stored 50 gives 1 - ln 50 / ln 100, about 0.15.
		volume = DajVolumeFloat(sbVolume.getProgress());
		// Toggle vibration
		final ToggleButton tbVibracija = (ToggleButton) this
				.findViewById(R.id.toggleVib);

		final ToggleButton tbIncMelody = (ToggleButton) this
				.findViewById(R.id.toggleIncreasing);

		// Without a vibrator the toggle and its labels are greyed out and a notice replaces the
		// small caption.
		if (!isVibratorExist) {
			tbVibracija.setEnabled(false);
			tvVibMain.setEnabled(false);
			tvVibSmall.setEnabled(false);
			tvVibSmall.setText(getResources().getString(R.string.vibration_is_not));
		}

		// ------------------------------------------------------------------------------------------------------------------------

		// Days of week
		tbPon = (ToggleButton) this.findViewById(R.id.btnPon);
		tbUto = (ToggleButton) this.findViewById(R.id.btnUto);
		tbSre = (ToggleButton) this.findViewById(R.id.btnSre);
		tbCet = (ToggleButton) this.findViewById(R.id.btnCet);
		tbPet = (ToggleButton) this.findViewById(R.id.btnPet);
		tbSub = (ToggleButton) this.findViewById(R.id.btnSub);
		tbNed = (ToggleButton) this.findViewById(R.id.btnNed);

		Button btnCheckAll = (Button) this.findViewById(R.id.btnCkeckAll);
		Button btnExceptWeekend = (Button) this
				.findViewById(R.id.btnCkeckExcWeekend);

		btnCheckAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StopSong();
				tbPon.setChecked(true);
				tbUto.setChecked(true);
				tbSre.setChecked(true);
				tbCet.setChecked(true);
				tbPet.setChecked(true);
				tbSub.setChecked(true);
				tbNed.setChecked(true);
			}
		});
		btnExceptWeekend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StopSong();
				tbPon.setChecked(true);
				tbUto.setChecked(true);
				tbSre.setChecked(true);
				tbCet.setChecked(true);
				tbPet.setChecked(true);
				tbSub.setChecked(false);
				tbNed.setChecked(false);
			}
		});

		// repeatBool indexes 0 to 6 drive tbPon through tbNed in that order, the same order
		// SetujRepeatFinal receives them in on Done.
		if (repeatBool[0]) {
			tbPon.setChecked(true);
		}
		if (repeatBool[1]) {
			tbUto.setChecked(true);
		}
		if (repeatBool[2]) {
			tbSre.setChecked(true);
		}
		if (repeatBool[3]) {
			tbCet.setChecked(true);
		}
		if (repeatBool[4]) {
			tbPet.setChecked(true);
		}
		if (repeatBool[5]) {
			tbSub.setChecked(true);
		}
		if (repeatBool[6]) {
			tbNed.setChecked(true);
		}
		// Stored value 1 checks the toggle; other values leave it as the layout created it.
		if (vibration == 1) {
			tbVibracija.setChecked(true);
		}

		if (incMelody == 1) {
			tbIncMelody.setChecked(true);
		}

		final TextView tvSnoozeFix = (TextView) this
				.findViewById(R.id.txtSnoozeDurFix);
		final TextView tvSnoozeOpis = (TextView) this
				.findViewById(R.id.txtOpisSnooze);
		final TextView tvSnoozeValue = (TextView) this
				.findViewById(R.id.txtSnoozeDur);
		// Snooze controls start disabled; the snooze checkbox listener enables them when snooze is
		// active.
		sbSnooze.setEnabled(false);
		sbSnooze.setProgress(snoozeDuration);
		tvSnoozeFix.setEnabled(false);
		tvSnoozeOpis.setEnabled(false);
		tvSnoozeValue.setEnabled(false);
		tvSnoozeValue.setText(Integer.toString(sbSnooze.getProgress()) + " min.");

		sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The volume is taken and previewed only when the thumb is released; while
				// dragging only the percentage text changes.
				int volumeLoc = seekBar.getProgress();
				tvVolume.setBackgroundResource(R.drawable.rect_seek);
				tvVolume.setTextColor(0xffb7b7b7);
				Log.d("Progress volume", Integer.toString(volumeLoc));
				volumeSeek = volumeLoc;
				volume = DajVolumeFloat(volumeLoc);
				// isSeek true means a preview that is already playing just changes its volume
				// instead of restarting.
				PlaySong(putanjaPesme, volumeLoc, true);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tvVolume.setBackgroundResource(R.drawable.rect_seek_act);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvVolume.setText(Integer.toString(progress) + "%");
				tvVolume.setTextColor(Color.WHITE);
			}
		});

		sbSnooze.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int minuti = seekBar.getProgress();
				// Zero minutes is not kept: releasing at 0 snaps the bar back to 1, so
				// snoozeDuration set here is at least 1.
				if (minuti < 1) {
					minuti = 1;
					seekBar.setProgress(minuti);
				}
				snoozeDuration = minuti;
				tvSnoozeValue
						.setBackgroundResource(R.drawable.rect_seek);
				tvSnoozeValue
						.setTextColor(getResources().getColor(R.color.color_cha));
				Log.d("Progress snooze", Integer.toString(minuti));

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tvSnoozeValue
						.setBackgroundResource(R.drawable.rect_seek_act);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tvSnoozeValue.setText(Integer.toString(progress) + " min.");
				tvSnoozeValue.setTextColor(Color.WHITE);
			}
		});

		// Keeps snoozeActive as 1 or 0 and enables or greys the snooze bar and its labels to
		// match.
		cbSnooze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					sbSnooze.setEnabled(true);
					tvSnoozeFix.setEnabled(true);
					tvSnoozeOpis.setEnabled(true);
					tvSnoozeValue.setEnabled(true);
					snoozeActive = 1;
				} else {
					sbSnooze.setEnabled(false);
					tvSnoozeFix.setEnabled(false);
					tvSnoozeOpis.setEnabled(false);
					tvSnoozeValue.setEnabled(false);
					snoozeActive = 0;
				}

			}

		});

		// Set after the listener is attached, so a change of checked state here runs the listener
		// and updates snoozeActive and the controls.
		if (snoozeActive == 1) {
			cbSnooze.setChecked(true);
		} else {
			cbSnooze.setChecked(false);
		}

		// BUTTON DONE
		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Collects the remaining widget states into the fields; the dialogs and seek bars
				// already wrote the tone, volume, snooze and dismiss settings.
				sati = tpSSoft.getHours();
				minuti = tpSSoft.getMins();
				String naziv = etAlarmName.getText().toString();
				// An empty name is stored as "No name".
				if (naziv.isEmpty() || naziv.compareTo("") == 0) {
					imeAlarma = "No name";
				} else
					imeAlarma = naziv;

				// The tone name is taken from the button caption, which ShowDialogSongs sets to
				// the picked name or "Default tone".
				imePesme = btnPickSong.getText().toString();

				if (tbVibracija.isChecked()) {
					vibration = 1;
				} else {
					vibration = 0;
				}

				if (tbIncMelody.isChecked()) {
					incMelody = 1;
				} else {
					incMelody = 0;
				}

				rep.SetujRepeatFinal(tbPon.isChecked(), tbUto.isChecked(),
						tbSre.isChecked(), tbCet.isChecked(),
						tbPet.isChecked(), tbSub.isChecked(),
						tbNed.isChecked());

				// New alarm: inserted with id -1 and active flag 1, then read back so SetujAlarm
				// gets the database id needed for the broadcast request code.
				if (idAlarma == 0) {

					Alarm newAlarm = new Alarm(-1, sati, minuti, imeAlarma,
							imePesme, putanjaPesme, volumeSeek, vibration,
							incMelody, rep.GetRepeat(),
							snoozeDuration, dismissMethod, 1, isSnoozing,
							numOfSnoozes, 0, 0, advanced, incMelodyDuration,
							autoDismissDuration, playInSilent, 0, "0",
							snoozeActive);

					// upisi u bazu
					long insertId = themeBaza.CreateNewAlarm(newAlarm);
					int idAlarm = (int) insertId;
					// povuci iz baze i prikazi
					Alarm alarm = themeBaza.getAlarm(idAlarm);

					Log.d("Id alarma", Integer.toString(alarm.getIdAlarm()));
					Log.d("Sati", Integer.toString(alarm.getSati()) + " : "
							+ Integer.toString(alarm.getMinuti()));
					Log.d("Ime alarma", alarm.getImeAlarma());
					Log.d("Ime pesme", alarm.getImePesme());
					Log.d("Putanja pesme", alarm.getPutanjaPesme());
					Log.d("Volume seek", Integer.toString(alarm.getVolumeSeek()));
					Log.d("Volume", Float.toString(volume));
					Log.d("Snooze duration",
							Integer.toString(alarm.getSnoozeDuration()));
					Log.d("Dismiss method",
							Integer.toString(alarm.getDismissMethod()));
					Log.d("Vibration", Integer.toString(alarm.getVibration()));
					Log.d("Increasing melody",
							Integer.toString(alarm.getIncMelody()));

					// setuj alarmManager
					long zakazan = SetujAlarm(alarm);
					// azuriraj mu vreme zakazivanja
					alarm.setZakazanU(zakazan);
					// azuriraj alarm u bazi
					themeBaza.azurirajAlarm(alarm);

					// Favoriti
					// Ako je cek, upisi u pref.
					if (cbFav.isChecked()) {
						UpisiIdFav(idAlarm);
					}
					// Ako nije cek, ali je id jednak tvojem u pref.
					else if (!cbFav.isChecked() && inFavorites == idAlarm) {
						UpisiIdFav(-1);
					}

				} else {

					// Edit: the stored row is updated in place, marked active again and its
					// current snooze count and time reset to 0 before rescheduling.
					Alarm alarm = themeBaza.getAlarm(idAlarma);
					alarm.setSati(sati);
					alarm.setMinuti(minuti);
					alarm.setImeAlarma(imeAlarma);
					alarm.setImePesme(imePesme);
					alarm.setPutanjaPesme(putanjaPesme);
					alarm.setVolumeSeek(volumeSeek);
					alarm.setVibration(vibration);
					alarm.setIncMelody(incMelody);
					alarm.setRepeat(rep.GetRepeat());
					alarm.setSnoozeDuration(snoozeDuration);
					alarm.setDismissMethod(dismissMethod);
					alarm.setAktivan(1);
					alarm.setIsSnoozing(0);
					alarm.setSnoozeNum(numOfSnoozes);
					alarm.setSnozeNumCur(0);
					alarm.setSnozeTimeMiliseconds(0);
					alarm.setAdvanced(advanced);
					alarm.setIncMelodyDur(incMelodyDuration);
					alarm.setAutoDismissDur(autoDismissDuration);
					alarm.setPlayInSilent(playInSilent);
					alarm.setSnoozeActive(snoozeActive);

					// setuj alarmManager
					long zakazan = SetujAlarm(alarm);
					// Stores the new trigger time so a single database update saves it with the
					// other settings.
					alarm.setZakazanU(zakazan);
					// azuriraj alarm u bazi
					themeBaza.azurirajAlarm(alarm);

					Log.d("Increasing melody",
							Integer.toString(alarm.getIncMelody()));
					Log.d("Repeat", Integer.toString(alarm.getRepeat()));

					// Favoriti
					// Ako je cek, upisi u pref.
					if (cbFav.isChecked()) {
						UpisiIdFav(idAlarma);
					}
					// Ako nije cek, ali je id jednak tvojem u pref.
					else if (!cbFav.isChecked() && inFavorites == idAlarma) {
						UpisiIdFav(-1);
					}
				}

				// Closing returns to the caller; onPause then stops any preview and closes the
				// database.
				finish();
			}
		});

		// -----------------------------------------------------------------------------------------------------------------------

		// Advenced settings
		RadioButton rbAdvancedSettings = (RadioButton) this
				.findViewById(R.id.checkBoxNext);
		rbAdvancedSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("RadioNextAdvanced", "CLICKED");

				// incMelody is otherwise read from the toggle only on Done, so it is synced here
				// before being handed to the advanced screen.
				if (tbIncMelody.isChecked()) {
					incMelody = 1;
				} else {
					incMelody = 0;
				}

				// Starts the advanced-settings screen by action string; its answer arrives in
				// onActivityResult under ADVANCED_REQUEST_CODE.
				Intent intent = new Intent("com.welrilia.softalarmclock.ADV_SETT");
				intent.putExtra("dismissMethod", dismissMethod);
				intent.putExtra("snoozeActive", snoozeActive);
				intent.putExtra("incMelody", incMelody);
				intent.putExtra("advanced", advanced);
				intent.putExtra("snoozeNum", numOfSnoozes);
				intent.putExtra("incMelodyDur", incMelodyDuration);
				intent.putExtra("autoDismiss", autoDismissDuration);
				intent.putExtra("playInSilent", playInSilent);
				startActivityForResult(intent, ADVANCED_REQUEST_CODE);
			}
		});

		// Loaded values go into the picker, name field and tone button last, after all widgets are
		// wired.
		if (idAlarma != 0) {
			// prikazi podatke iz baze
			tpSSoft.SetTime(sati, minuti);
			etAlarmName.setText(imeAlarma);
			btnPickSong.setText(imePesme);
		}
	}

	/**
	 * Shows the autodismiss warning for the alarm being edited. Only the OK button clears the
	 * value, in the object, in autodissString and in the database, so cancelling the dialog lets
	 * onStart show it again.
	 */
	private void PrikaziDialogAutodismised(final Alarm alarm) {

		final Dialog dialog = new Dialog(NewAlarm.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_autodismised);
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		TextView tvPoruka = (TextView) dialog.findViewById(R.id.tvPoruka);
		tvPoruka.setText("Warrning!");
		TextView tvAutoPoruka = (TextView) dialog.findViewById(R.id.tvAutoPoruka);
		tvAutoPoruka.setText("Alarm '" + alarm.getImeAlarma()
				+ "' autodismissed at " + alarm.getAutodismiss());

		Button btnOk = (Button) dialog.findViewById(R.id.btnOK);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alarm.setAutodismiss("0");
				autodissString = "0";
				themeBaza.azurirajAlarmAutodismiss(alarm);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADVANCED_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Log.d("OnActivityResult", "PRIMIO");
				// Each value keeps its current setting when the extra is absent. Only these five
				// are read back; dismissMethod, snoozeActive and incMelody that were sent stay as
				// they are here.
				numOfSnoozes = data.getIntExtra("maxSnoozes", numOfSnoozes);
				advanced = data.getIntExtra("advanced", advanced);
				incMelodyDuration = data.getIntExtra("incMelodyDur",
						incMelodyDuration);
				autoDismissDuration = data.getIntExtra("autoDismiss",
						autoDismissDuration);
				playInSilent = data.getIntExtra("playInSilent", playInSilent);

				Log.d("Result",
						Integer.toString(numOfSnoozes) + ", "
								+ Integer.toString(advanced) + ", "
								+ Integer.toString(incMelodyDuration) + ", "
								+ Integer.toString(autoDismissDuration) + ", "
								+ Integer.toString(playInSilent));
			}
		}
	}

	/**
	 * Saves the current alarm-stream level, then sets the stream to its maximum without a sound or
	 * vibration cue.
	 */
	private void SetMaxVolumeAudio() {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		int streamType = AudioManager.STREAM_ALARM;
		int maxVolume = audioManager.getStreamMaxVolume(streamType);
		currentVolume = audioManager.getStreamVolume(streamType);
		audioManager.setStreamVolume(streamType, maxVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Writes back the level saved by SetMaxVolumeAudio; called from onDestroy.
	 */
	private void SetPreviousVolumeAudio() {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		int streamType = AudioManager.STREAM_ALARM;
		audioManager.setStreamVolume(streamType, currentVolume,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	/**
	 * Schedules the next run of the alarm and returns its trigger time in milliseconds. The date
	 * starts as today at the alarm's hour and minute, moves forward by the Repeat helper when
	 * needed, and the remaining time is shown in a toast.
	 */
	private long SetujAlarm(Alarm alarm) {
		// Proveriti kada ce alarm sledeci put da ide i zakaze ga
		int idAlarma = alarm.getIdAlarm();

		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
		// upisi u intent id alarma (kada ga kreira aktivira se broadcast receiver)
		intent.putExtra("idAlarma", idAlarma);
		// Today's date with the alarm's hour and minute; seconds are zeroed, the millisecond field
		// keeps the current value.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, alarm.getSati());
		cal.set(Calendar.MINUTE, alarm.getMinuti());
		// Past time: a non-repeating alarm moves to tomorrow, a repeating one by the day count
		// from ProvaliRepeat. Both branches read the activity's rep, which the Done handler fills
		// just before this call.
		cal.set(Calendar.SECOND, 0);

		// Ako je trenutno vreme pre zakazanog onda zakazi danasnji dan
		Calendar trenutnoVreme = Calendar.getInstance();
		// trenutno vreme >= zakazanom vremenu
		if (cal.getTimeInMillis() < trenutnoVreme.getTimeInMillis()) {
			// ukoliko zakazanim vremenom nije predvidjeno ponavljanje, zakazi
			// za sutra
			if (rep.GetRepeat() == 0)
				cal.add(Calendar.DATE, 1);
			// inace proveri repeat kolko dana je ukljuceno i dodaj tebi toliko
			else
				cal.add(Calendar.DATE, rep.ProvaliRepeat(cal));

		}
		// ako si uleteo onda proveri da li je danas ili kasnije podeseno da se
		// aktivira
		else {

			// Time still ahead today: with repeat days set, ProveriPodeseniDan decides whether
			// today counts, and otherwise ProvaliRepeat gives the days to add.
			if (rep.GetRepeat() != 0) {
				if (!rep.ProveriPodeseniDan(cal)) {
					Log.d("Proveri podeseni dan", "False");
					cal.add(Calendar.DATE, rep.ProvaliRepeat(cal));
				}
			}
		}

		// Taken after any day shift; it is both the returned value and the AlarmManager trigger
		// time.
		long zakazanU = cal.getTimeInMillis();

		// idAlarma kao jedinstveni ID
		PendingIntent sender = PendingIntent.getBroadcast(this, idAlarma,
				intent, PendingIntent.FLAG_ONE_SHOT);

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		// RTC - tap to real time clock (RTC_WAKEUP, trebalo bi da budi korisnika)
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);

		// Remaining time is worked out field by field from day of year, hour and minute rather
		// than from the millisecond difference.
		int daniT = trenutnoVreme.get(Calendar.DAY_OF_YEAR);
		int satiT = trenutnoVreme.get(Calendar.HOUR_OF_DAY);
		int minutiT = trenutnoVreme.get(Calendar.MINUTE);

		int daniP = cal.get(Calendar.DAY_OF_YEAR);
		int satiP = cal.get(Calendar.HOUR_OF_DAY);
		int minutiP = cal.get(Calendar.MINUTE);

		// Across a year end the day difference is negative and is wrapped by the length of the
		// current year: from day 365 of a 365-day year to day 1 gives 1 - 365 + 365 = 1.
		daniP = daniP - daniT;
		if (daniP < 0)
			daniP = daniP + trenutnoVreme.getActualMaximum(Calendar.DAY_OF_YEAR);
		satiP = satiP - satiT;
		minutiP = minutiP - minutiT;

		// Borrows carry down: at 23:50 on day 100 with the alarm at 00:10 on day 101, days 1,
		// hours -23, minutes -40 become minutes 20 and hours -24, then hours 0 and days 0.
		if (minutiP < 0) {
			satiP = satiP - 1;
			minutiP = minutiP + 60;
		}
		if (satiP < 0) {
			daniP = daniP - 1;
			satiP = satiP + 24;
		}

		Log.d("Dani,  Sati, Minuti", Integer.toString(daniP) + ", "
				+ Integer.toString(satiP) + ", " + Integer.toString(minutiP));

		// Prikazati poruku koliko do alarma

		if (daniP == 0 && satiP == 0) {
			// With no days or hours left, the example above toasts "Time remaining: 20 min".
			Toast.makeText(
					this,
					"Time remaining: " + Integer.toString(minutiP) + " min",
					Toast.LENGTH_LONG).show();
		} else if (daniP == 0 && satiP > 0) {
			// Hours and minutes only when under a day; otherwise all three parts.
			Toast.makeText(
					this,
					"Time remaining: " + Integer.toString(satiP) + " h "
							+ Integer.toString(minutiP) + " min ",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					this,
					"Time remaining: " + Integer.toString(daniP) + " d "
							+ Integer.toString(satiP) + " h "
							+ Integer.toString(minutiP) + " min ",
					Toast.LENGTH_LONG).show();
		}

		return zakazanU;
	}

	/**
	 * Fills ringtonovi from storage media when isOnSD is true, or from the RingtoneManager list
	 * otherwise, and shows the names in a list dialog. The list stays in the field so the click
	 * handler can look up the tapped entry by position.
	 */
	private void ShowDialogSongs(boolean isOnSD) {
		if (isOnSD)
			ringtonovi = ListAllSongs();
		else
			ringtonovi = ListAllSongsFromRingtone();
		String[] names = new String[ringtonovi.size()];
		for (int i = 0; i < ringtonovi.size(); i++)
			names[i] = ringtonovi.get(i).getNaziv();

		AlertDialog.Builder builder = new Builder(NewAlarm.this);
		builder.setTitle("Songs");

		ListView list = new ListView(NewAlarm.this);
		list.setAdapter(new ArrayAdapter<String>(NewAlarm.this,
				android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Zapamti si naziv pesme i putanju
				imePesme = ringtonovi.get(position).getNaziv();
				putanjaPesme = ringtonovi.get(position).getPutanja();
				// isSeek false restarts the player with the new tone at the stored slider volume.
				PlaySong(putanjaPesme, volumeSeek, false);
			}
		});
		builder.setView(list);
		AlertDialog dialog1 = builder.create();
		dialog1.setCanceledOnTouchOutside(true);
		dialog1.show();
		// Closing the dialog stops the preview and shows the picked name on the button, or
		// "Default tone" while no name has been picked.
		dialog1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				StopSong();
				if (imePesme.compareTo("") == 0)
					btnPickSong.setText("Default tone");
				else
					btnPickSong.setText(imePesme);
			}
		});
	}

	/**
	 * Maps a 0 to 100 slider value onto a logarithmic 0 to 1 player volume, 1 - ln(100 - v) / ln
	 * 100: 0 gives 0, 50 gives about 0.15, 90 gives 0.5 and 99 gives 1. 100 is lowered to 99
	 * because ln 0 is negative infinity and would make the result infinite.
	 */
	private float DajVolumeFloat(int volume) {
		if (volume == 100)
			volume = 99;
		float vol = (float) (1 - (Math.log(100 - volume) / Math.log(100)));
		return vol;
	}

	/**
	 * Plays pesma, a URI string, through the alarm stream at the given slider volume. With isSeek
	 * true and a preview already playing, only the volume changes; otherwise the player is reset,
	 * loaded, prepared and started from the beginning without looping.
	 */
	private void PlaySong(String pesma, int volume, boolean isSeek) {

		if (volume == 100)
			volume = 99;

		float vol = DajVolumeFloat(volume);

		Log.d("Volume u playSong", Float.toString(vol));

		// A null player means StopSong released the last one, so a new one is made.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();

		if (isSeek == true) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.setVolume(vol, vol);
			} else {
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				Uri song = Uri.parse(pesma);
				// Data source failures are only logged; prepare then throws on the unloaded player
				// and the method returns without starting.
				try {
					mediaPlayer.setDataSource(this, song);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				mediaPlayer.setVolume(vol, vol);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		} else {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			// reset brings the player back to the idle state so a new data source can be set even
			// after a finished or stopped preview.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			Uri song = Uri.parse(pesma);
			try {
				mediaPlayer.setDataSource(this, song);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mediaPlayer.setVolume(vol, vol);
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
		}
	}

	/**
	 * Releases the player whether or not it is playing and sets it to null, so PlaySong must
	 * create a fresh one afterwards.
	 */
	private void StopSong() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	// MUSIC FROM SD CARD
	public ArrayList<AlarmRingtone> ListAllSongs() {

		// Returns an empty list when external storage is not mounted or the query gives no cursor.
		ArrayList<AlarmRingtone> listaPesama = new ArrayList<AlarmRingtone>();
		Uri allsongsuri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

		if (isSdPresent()) {

			// All columns of entries flagged as music; each row gives a display name and the file
			// path in DATA.
			Cursor cursor = getContentResolver().query(allsongsuri, STAR, selection, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						// Information about the music on the SDcard
						String songname = cursor.getString(cursor
								.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
						String fullpath = cursor.getString(cursor
								.getColumnIndex(MediaStore.MediaColumns.DATA));
						Log.d("Pesma", songname);
						// The path becomes the tone path that PlaySong later parses as a URI.
						listaPesama.add(new AlarmRingtone(fullpath, songname, ""));

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return listaPesama;
	}

	// MUSIC FROM RINGTONE MANAGER
	public ArrayList<AlarmRingtone> ListAllSongsFromRingtone() {

		// TYPE_ALL lists alarm, notification and ringtone sounds together.
		RingtoneManager ringtoneMgr = new RingtoneManager((Context) this);
		ringtoneMgr.setType(RingtoneManager.TYPE_ALL);
		ArrayList<AlarmRingtone> listaPesama = new ArrayList<AlarmRingtone>();

		Cursor cursor = ringtoneMgr.getCursor();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					// The title is read from column 1 of the manager's cursor; the URI comes from
					// the manager for the cursor's current position.
					String songname = cursor.getString(cursor
							.getColumnIndex(cursor.getColumnName(1)));
					String putanja = ringtoneMgr.getRingtoneUri(
							cursor.getPosition()).toString();
					Log.d("Pesma", putanja);
					listaPesama.add(new AlarmRingtone(putanja, songname, ""));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listaPesama;
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED.
	 */
	public static boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	// DIALOG PICK SONG
	private void PrikaziDialogPickSong() {

		// Asks where to pick a tone from: btnRing opens the system tone list, btnSD the music on
		// storage. The chooser closes before the list dialog opens.
		final Dialog dialog = new Dialog(NewAlarm.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_pick_song);
		dialog.setCancelable(true);

		Button btnRing = (Button) dialog.findViewById(R.id.btnRing);
		btnRing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NewAlarm.this.ShowDialogSongs(false);
			}
		});

		Button btnSD = (Button) dialog.findViewById(R.id.btnSD);
		btnSD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				NewAlarm.this.ShowDialogSongs(true);
			}
		});

		dialog.show();
	}

	// ONPAUSE , ONDESTROY
	@Override
	protected void onPause() {
		// Leaving the screen stops any preview and closes the database; onResume reopens it.
		super.onPause();

		StopSong();
		if (themeBaza.isOpen())
			themeBaza.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!themeBaza.isOpen())
			themeBaza.open();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any autodismiss value other than "0" means the alarm was auto-dismissed. After the
		// warning is confirmed, it is reset to "0". On a return the database that onPause closed
		// is opened here, ahead of onResume.
		if (autodissString.compareTo("0") != 0) {
			if (!themeBaza.isOpen())
				themeBaza.open();
			// autodissString leaves "0" only when an existing alarm is loaded, so idAlarma names a
			// stored alarm here.
			Alarm alarm = themeBaza.getAlarm(idAlarma);
			PrikaziDialogAutodismised(alarm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the alarm-stream level saved in onCreate.
		SetPreviousVolumeAudio();
	}

	// POMOCNE METODE ...

	protected int PokupiId() {
		// Returns 0 when there are no extras or no idAlarma extra, which means create mode.
		Bundle extras = getIntent().getExtras();
		int id = 0;
		if (extras != null) {
			id = extras.getInt("idAlarma");
		}
		return id;
	}

	/**
	 * Rebuilds a PendingIntent with the same receiver and the alarm id as request code, matching
	 * the one SetujAlarm registered, then cancels it in AlarmManager and the pending intent
	 * itself.
	 */
	protected void CancelAlarm(Alarm alarm) {
		// Zaustaviti alarm ako postoji nastavi dalje
		Intent intent = new Intent(this, JednokratniAlarmReceiver.class);
		PendingIntent sender = PendingIntent
				.getBroadcast(this, alarm.getIdAlarm(), intent,
						PendingIntent.FLAG_ONE_SHOT);
		sender.cancel();

		// Get the AlarmManager service
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
		sender.cancel();
	}

	private void ObrisiAlarmIzBaze(Alarm alarm) {
		themeBaza.deleteAlarm(alarm);
	}

	// DIALOG DELETE
	private void PrikaziDialogDelete() {

		// Reuses the pick-song dialog layout with a delete icon, a question and relabelled
		// buttons: btnRing confirms, btnSD cancels.
		final Dialog dialog = new Dialog(NewAlarm.this, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.dialog_pick_song);
		dialog.setCancelable(true);

		View v = dialog.findViewById(R.id.ikona);
		v.setBackgroundResource(R.drawable.delete);

		TextView tvPoruka = (TextView) dialog.findViewById(R.id.tvPoruka);
		tvPoruka.setText(getResources().getString(R.string.are_you_sure_));

		Button btnRing = (Button) dialog.findViewById(R.id.btnRing);
		btnRing.setText(getResources().getString(R.string.yes));
		btnRing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v) {
				// Only an active alarm has a pending broadcast to cancel; the row is deleted
				// either way.
				Alarm alarm = themeBaza.getAlarm(idAlarma);
				if (alarm.isAktivan() == 1) {
					CancelAlarm(alarm);
				}
				ObrisiAlarmIzBaze(alarm);

				// Clears the favorite preference when it points at this alarm; inFavorites above 0
				// means one is stored.
				if (inFavorites > 0) {
					if (inFavorites == idAlarma) {
						UpisiIdFav(-1);
					}
				}

				dialog.dismiss();
				NewAlarm.this.finish();
			}
		});

		Button btnSD = (Button) dialog.findViewById(R.id.btnSD);
		btnSD.setText(getResources().getString(R.string.cancel));
		btnSD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Favorites use the private preferences file "Podesavnja" under key "FAV".
	 */
	private void UcitajIdFav() {
		SharedPreferences settings = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		// if no event default value is -1.
		inFavorites = settings.getLong("FAV", inFavorites);
	}

	private void UpisiIdFav(long id) {
		SharedPreferences settings = getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("FAV", id);
		// commit writes synchronously, so the value is stored before the activity finishes.
		editor.commit();
	}

}
