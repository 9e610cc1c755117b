/*
 * Shows an options screen filled from the launching Intent's extras. The user can adjust the
 * snooze limit, the rising melody duration, the auto-dismiss time, silent-mode playback and a
 * per-method difficulty, and the values go back to the caller as result extras. onCreate first
 * loads the fields from the extras, then sets each widget from them and attaches listeners that
 * write back into the same fields. Slider values are stored only when touch tracking stops. Done
 * reads the radio buttons, packs every field into an Intent and finishes with RESULT_OK.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

public class AdvancedSettings extends Activity {

	private static int ADVANCED_REQUEST_CODE = 1752;

	/**
	 * Seconds per step of the rising melody slider; 60 seconds maps to progress 6.
	 */
	private static int INC_STEP = 10;

	/**
	 * Minutes per step of the auto-dismiss slider; progress 4 stores 12 minutes.
	 */
	private static int AUTO_STEP = 3;

	private int snoozeActive = 0; // da li je alarm ima snooz (prenet iz
									// glavnog?)

	private int dismissMethod = 0;

	/**
	 * Set by the caller: 1 shows the rising melody row and 0 hides it.
	 */
	private int incMelody = 0;

	/**
	 * Difficulty level within the current dismiss method: 1 or 2 for methods 1 and 2, 1 to 3 for
	 * method 3, and 0 for method 4.
	 */
	private int advanced = 0;

	// vrednost 0 predstavlja neograniceno u korisnickom interfejsu
	private int snoozeNum = 0;

	/**
	 * Rising melody duration in seconds, always a multiple of INC_STEP once the user has moved the
	 * slider.
	 */
	private int incMelodyDur = 60;

	/**
	 * Auto-dismiss time in minutes; 0 is shown as DISABLED.
	 */
	private int autodismiss = 10;

	private int playInSilent = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_alarms_settings);

		// Uzmi podatak da li je snooze aktivan ili ne
		snoozeActive = PokupiSnoozeActive();

		// Pokupi podatk o metodi, advanced i increasing melody
		PokupiPodatke();

		Log.d("Snooze active", Integer.toString(snoozeActive));
		Log.d("Dismiss method", Integer.toString(dismissMethod));

		LinearLayout layoutSnoozeNum = (LinearLayout) findViewById(R.id.layoutMaxSnooze);
		LinearLayout layoutMemory = (LinearLayout) findViewById(R.id.layoutMemoryTable);
		LinearLayout layoutShake = (LinearLayout) findViewById(R.id.layoutShakeSens);
		LinearLayout layoutMath = (LinearLayout) findViewById(R.id.layoutMathDiff);
		LinearLayout layoutInc = (LinearLayout) findViewById(R.id.layoutIncMelody);

		SeekBar sbSnooze = (SeekBar) findViewById(R.id.seekBarSnoozeMax);
		SeekBar sbInc = (SeekBar) findViewById(R.id.seekBarIncDuration);
		SeekBar sbAutodismiss = (SeekBar) findViewById(R.id.seekBarAutoDuration);

		final TextView tvSnoozeValue = (TextView) findViewById(R.id.snoozeMaxValue);
		final TextView tvIncValue = (TextView) findViewById(R.id.incValue);
		final TextView tvAutoValue = (TextView) findViewById(R.id.autoValue);

		final ToggleButton tgSilent = (ToggleButton) findViewById(R.id.toggleSilent);

		// The initial state is set before the listener is attached, so the listener does not fire
		// for it; any value other than 1 keeps the layout's initial state.
		if (playInSilent == 1)
			tgSilent.setChecked(true);

		tgSilent.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked)
					playInSilent = 1;
				else
					playInSilent = 0;

			}

		});

		// VREDNOST ZA SEEKBAR SNOOZE

		sbSnooze.setProgress(snoozeNum);

		tvSnoozeValue.setEnabled(false);

		String snoozeValue;

		// The label mirrors snoozeNum, and 0 shows as UNLIMITED.
		if (snoozeNum == 0)
			snoozeValue = "UNLIMITED";
		else
			snoozeValue = Integer.toString(sbSnooze.getProgress());

		tvSnoozeValue.setText(snoozeValue);

		// Without snooze the row is hidden and no listener is attached, so snoozeNum goes back to
		// the caller unchanged.
		if (snoozeActive == 0)
			layoutSnoozeNum.setVisibility(LinearLayout.GONE);
		else {

			sbSnooze.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

					String snoozeValue;

					// Only the label changes while dragging; snoozeNum is set in
					// onStopTrackingTouch.
					if (progress == 0)
						snoozeValue = "UNLIMITED";
					else
						snoozeValue = Integer.toString(progress);

					tvSnoozeValue.setText(snoozeValue);

					tvSnoozeValue.setTextColor(Color.WHITE);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					tvSnoozeValue
							.setBackgroundResource(R.drawable.rect_seek_act);
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					int times = seekBar.getProgress();

					snoozeNum = times;

					tvSnoozeValue.setBackgroundResource(R.drawable.rect_seek);
					tvSnoozeValue
							.setTextColor(getResources().getColor(
									R.color.color_cha));

					Log.d("Progress snooze", Integer.toString(times));
				}
			});
		}

		// VREDNOST ZA SEEKBAR INCREASING MELODY

		sbInc.setProgress(incMelodyDur / INC_STEP);

		tvIncValue.setEnabled(false);

		String incValue = Integer.toString(incMelodyDur) + " sec.";

		tvIncValue.setText(incValue);

		sbInc.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				String snoozeValue = Integer.toString(progress * INC_STEP)
						+ " sec.";

				tvIncValue.setText(snoozeValue);

				tvIncValue.setTextColor(Color.WHITE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tvIncValue.setBackgroundResource(R.drawable.rect_seek_act);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int time;
				// Progress 0 is pushed up to 1, so the stored duration is at least 10 seconds.
				// setProgress also re-runs onProgressChanged, which rewrites the label and turns
				// it white before the colour below is applied.
				if (seekBar.getProgress() == 0) {
					seekBar.setProgress(1);
					time = 1;
				} else
					time = seekBar.getProgress();

				// For example, progress 4 stores 40 seconds.
				incMelodyDur = time * INC_STEP;

				tvIncValue.setBackgroundResource(R.drawable.rect_seek);
				tvIncValue
						.setTextColor(getResources().getColor(R.color.color_cha));

				Log.d("Progress incresing melody",
						Integer.toString(time * INC_STEP));

			}
		});

		// VREDNOST ZA SEEKBAR AUTODISMISS

		sbAutodismiss.setProgress(autodismiss / AUTO_STEP);

		tvAutoValue.setEnabled(false);

		// The slider got autodismiss / AUTO_STEP with truncation, so 10 gives progress 3, which
		// the listener would show as 9 min., while this label shows the stored 10.
		String autoValue = autodismiss == 0 ? "DISABLED" : Integer.toString(autodismiss) + " min.";

		tvAutoValue.setText(autoValue);

		sbAutodismiss.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				String autoValue;

				if (progress == 0)
					autoValue = "DISABLED";
				else
					autoValue = Integer.toString(progress * AUTO_STEP)
							+ " min.";

				tvAutoValue.setText(autoValue);

				tvAutoValue.setTextColor(Color.WHITE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tvAutoValue.setBackgroundResource(R.drawable.rect_seek_act);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress 0 stores 0, which the label shows as DISABLED.
				int time = seekBar.getProgress();

				autodismiss = time * AUTO_STEP;

				tvAutoValue.setBackgroundResource(R.drawable.rect_seek);
				tvAutoValue.setTextColor(getResources().getColor(
						R.color.color_cha));

				Log.d("Progress incresing melody", Integer.toString(time));

			}
		});

		final RadioButton rb23 = (RadioButton) findViewById(R.id.radio23);
		final RadioButton rb34 = (RadioButton) findViewById(R.id.radio34);
		final RadioButton rb2Mov = (RadioButton) findViewById(R.id.radio2Mov);
		final RadioButton rb5Mov = (RadioButton) findViewById(R.id.radio5Mov);
		final RadioButton rb8Mov = (RadioButton) findViewById(R.id.radio8Mov);
		final RadioButton rbEasy = (RadioButton) findViewById(R.id.radioEasy);
		final RadioButton rbMedium = (RadioButton) findViewById(R.id.radioMedium);

		// Shows only the difficulty row of the chosen method. For methods 1 and 2, an advanced
		// value outside 1..2 is reset to 1 and the first radio is checked.
		if (dismissMethod == 1) {
			layoutMath.setVisibility(LinearLayout.VISIBLE);
			layoutMemory.setVisibility(LinearLayout.GONE);
			layoutShake.setVisibility(LinearLayout.GONE);

			if (advanced == 1)
				rbEasy.setChecked(true);
			else if (advanced == 2)
				rbMedium.setChecked(true);
			else {
				advanced = 1;
				rbEasy.setChecked(true);
			}

		} else if (dismissMethod == 2) {
			layoutMath.setVisibility(LinearLayout.GONE);
			layoutMemory.setVisibility(LinearLayout.VISIBLE);
			layoutShake.setVisibility(LinearLayout.GONE);

			if (advanced == 1)
				rb23.setChecked(true);
			else if (advanced == 2)
				rb34.setChecked(true);
			else {
				advanced = 1;
				rb23.setChecked(true);
			}
		} else if (dismissMethod == 3) {
			layoutMath.setVisibility(LinearLayout.GONE);
			layoutMemory.setVisibility(LinearLayout.GONE);
			layoutShake.setVisibility(LinearLayout.VISIBLE);

			// Method 3 has no fallback: with advanced outside 1..3 no radio is checked, and Done
			// then keeps that value.
			if (advanced == 1)
				rb2Mov.setChecked(true);
			else if (advanced == 2)
				rb5Mov.setChecked(true);
			else if (advanced == 3)
				rb8Mov.setChecked(true);
		} else if (dismissMethod == 4) {
			layoutMath.setVisibility(LinearLayout.GONE);
			layoutMemory.setVisibility(LinearLayout.GONE);
			layoutShake.setVisibility(LinearLayout.GONE);
		}

		// incMelody values other than 0 and 1 keep the row's layout visibility.
		if (incMelody == 0) {
			layoutInc.setVisibility(LinearLayout.GONE);
		} else if (incMelody == 1) {
			layoutInc.setVisibility(LinearLayout.VISIBLE);
		}

		Button done = (Button) findViewById(R.id.btnDone);
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// advanced is re-read only from the radios of the current method; with
				// dismissMethod 0 or any other unknown value it is returned as loaded.
				if (dismissMethod == 1) {
					if (rbEasy.isChecked())
						advanced = 1;
					else if (rbMedium.isChecked())
						advanced = 2;
				} else if (dismissMethod == 2) {
					if (rb23.isChecked())
						advanced = 1;
					else if (rb34.isChecked())
						advanced = 2;
				} else if (dismissMethod == 3) {
					if (rb2Mov.isChecked())
						advanced = 1;
					else if (rb5Mov.isChecked())
						advanced = 2;
					else if (rb8Mov.isChecked())
						advanced = 3;
				} else if (dismissMethod == 4)
					advanced = 0;

				Intent intent = new Intent();
				intent.putExtra("maxSnoozes", snoozeNum);
				intent.putExtra("advanced", advanced);
				intent.putExtra("incMelodyDur", incMelodyDur);
				intent.putExtra("autoDismiss", autodismiss);
				intent.putExtra("playInSilent", playInSilent);

				// Cancel and Back below finish without setResult, so the caller sees
				// RESULT_CANCELED with no extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Uzima info da li je snooze aktivan ili ne
	 * 
	 * @return 1 ako je snooze aktivan, inace 0
	 */
	private int PokupiSnoozeActive() {

		Bundle b = getIntent().getExtras();

		int active;

		// getInt returns 0 when the key is missing, so an absent snoozeActive counts as off.
		if (b != null)
			active = b.getInt("snoozeActive");
		else
			active = 0;

		return active;
	}

	/**
	 * Pokupi info o metodi, advanced, snooze i incresing
	 */
	private void PokupiPodatke() {

		Bundle b = getIntent().getExtras();

		// With extras present, every missing key becomes 0; for example, an absent incMelodyDur
		// puts the slider at 0. The defaults apply only when there are no extras at all, and
		// dismissMethod then stays 0, so no method branch in onCreate matches.
		if (b != null) {
			dismissMethod = b.getInt("dismissMethod");
			incMelody = b.getInt("incMelody");
			advanced = b.getInt("advanced");
			snoozeNum = b.getInt("snoozeNum");
			incMelodyDur = b.getInt("incMelodyDur");
			autodismiss = b.getInt("autoDismiss");
			playInSilent = b.getInt("playInSilent");
		} else {
			// Default vrednosti
			incMelody = 1;
			advanced = 3;
			snoozeNum = 0;
			incMelodyDur = 60;
			autodismiss = 10;
			playInSilent = 1;
		}
	}
}
