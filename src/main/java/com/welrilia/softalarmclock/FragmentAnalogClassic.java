package com.welrilia.softalarmclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.welrilia.anim.FlakeView;

/**
 * Analog clock screen. One ValueAnimator drives the clock redraws and, when enabled, the flake
 * animation.
 */
public class FragmentAnalogClassic extends Fragment {

	// Flakeview
	private FlakeView flakeView = null;

	// Animacija
	ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

	// WindowManager attribute
	WindowManager.LayoutParams layout;

	// Color
	private int color = Color.WHITE;
	private int colorMask = 0;
	private float oldY = 0;

	// Jacina ekrana
	private float brightness = 0;
	private float brightnessFirst = 0;

	// Menu prikazan
	private boolean menuPrik = false;
	private boolean animStart = false;
	private int vremeAnim = 200;
	private boolean mrak = false;

	// Tema Baza
	private ThemeDBDataSource themeBaza = null;
	private int idTheme = 0;
	private boolean temaSetovana = false;
	// Dimenzije ekrana
	private int dim = 0;
	// Tekuca animacija
	private String animId = "A1";
	private String animIdPredhodni = "B2";

	// Podesavanja aplikacije
	private int weatherInfo = 0;
	private int nextAlarm = 0;
	private int mode24h = 0;
	private int showSec = 0;
	private boolean hasAlarm = false;
	
	private AnalogLight al;

	private View v;

	/**
	 * Always returns 1.
	 */
	public int GetColor() {
		return 1;
	} // End GetColor

	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_analog_classic, container, false);

		// Ucitavanje podesavanja
		UcitajPodesavanja();

		if (nextAlarm == 0) {
		}

		// Tema baza
		themeBaza = new ThemeDBDataSource(getActivity());
		themeBaza.open();

		// Widht i height
		dim = ((SoftAlarmClock) getActivity().getApplication()).getDim();

		// Jacina ekrana
		layout = getActivity().getWindow().getAttributes();
		// The window starts at 80% brightness.
		brightnessFirst = 0.80f;
		brightness = 0.80f;
		layout.screenBrightness = brightness;
		getActivity().getWindow().setAttributes(layout);
		// Maska koja se skida
		View vMaska = v.findViewById(R.id.viewMaska);
		vMaska.setBackgroundColor(0x00000000);

		// Da li ima animacija ili ne
		if (weatherInfo != 0) {
			// Container za flakeview
			LinearLayout containerAnim = (LinearLayout) v.findViewById(R.id.container);
			// Created only when weatherInfo is nonzero, so every later use checks flakeView for
			// null. UcitajPodesavanja must run before this check.
			flakeView = new FlakeView(getActivity(), animId);
			containerAnim.addView(flakeView);
		}

		al = (AnalogLight) v.findViewById(R.id.ana_light);
		al.SetWH(dim);

		// Updater
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator anim) {
				// OnAnimationUpdate
				if (flakeView != null) {
					flakeView.Update();
				}

				// Menu animacija
				if (menuPrik) {
					vremeAnim--;
					if (vremeAnim == 0) {
					}
				}

				// Novi update radi kasnije
				al.Update(false);

			}
		});

		// Podesavanje animacije
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// Repeats without end in 1 s cycles, and the update listener runs every frame. It is
		// started in onResume and cancelled in onPause.
		animator.setDuration(1000);
		animator.setStartDelay(50);
		return v;
	} // End onCreateView

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private void adjustBright(float value) {
		// Jacina ekrana
		layout = getActivity().getWindow().getAttributes();
		// A negative value, as passed by UpaliSliku, hands brightness back to the system setting.
		layout.screenBrightness = value;
		getActivity().getWindow().setAttributes(layout);

		// Ako je pun
		if (value > 0) {
			// Za honeycomb i novije
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// While a brightness is forced the system bars go low-profile; restoring it makes
				// the status bar visible again. Both SDK branches do the same.
				getActivity().getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
		else {
			// Za honeycomb i novije
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);

			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_VISIBLE);
			}
		} // End else

	}

	public void UgasiSliku() {
		// Dims the screen to 10%.
		adjustBright(0.1f);
	}

	public void UpaliSliku() {
		adjustBright(-1f);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Baza
		if (!themeBaza.isOpen()) {
			// onPause closes the database, so it is reopened here on every later resume.
			themeBaza.open();

		}
		// Setuj temu
		SetujTemu();

		// Update prikaz
		al.Update(false);

		// ReSTART animaciju
		animator.start();

		if (flakeView != null) {
			flakeView.ResetTime();
		}

		Log.d("Reasume", "Resumme");
		Log.d("Dimenzija ekrana", Integer.toString(dim));

	} // End onResume

	// Setuj ne dugme samo
	public void SetIndikator(boolean in) {
		// Only stores the flag. The clock shows it on the next SetujTemu, which runs on resume.
		hasAlarm = in;
	}
	
	// Postavi indikator na dugme
	public void SetIndikatorOnButton(boolean in) {
		hasAlarm = in;
		al.SetAlarmActive(hasAlarm);

	} // End SetIndikatorOnButton

	// SetujTemu
	private void SetujTemu() {
		al.SetAlarmActive(hasAlarm);
		al.SetShowSec(showSec);
		// Uzmi tekucu temu sa onom koja je akt
		Theme t = themeBaza.getItemThemeAkt(1);

		// Ako je ostao null nema nova tema
		if (t == null) {
			// With no active theme the current look is kept.
			Log.d("Nema novih tema", "Nema novih tema");
		}
		else {
			animId = t.getAnimacija();
			// Ako je ista kao pre, nma potrebe promeniti je
			if (flakeView != null) {
				// The resource changes only when the theme's animation id differs from the last
				// one set. animIdPredhodni starts as B2, while the view is created with A1.
				if (animId.compareTo(animIdPredhodni) != 0) {
					flakeView.SetAnimationResource(animId);
					animIdPredhodni = animId;

				}
			}
			al.SetTheme(t);
		
			idTheme = t.getIdTheme();
			// Set background
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { t.getPozadinaBoja(),
					Color.BLACK });
			// BOTTOM_TOP puts the theme color at the bottom, fading to black at the top.
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			// setBackground exists only from API 16; older releases use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackground(gd);

			}
			else {
				v.setBackgroundDrawable(gd);
			}

		} // End everything is okey

	} // End setujTemu

	@Override
	public void onPause() {
		super.onPause();
		animator.cancel();
		// Zatvaranje baze
		themeBaza.close();
	}

	private void UcitajPodesavanja() {
		// Getting Settings
		SharedPreferences settings1 = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		// Each key falls back to the field's current value when absent.
		weatherInfo = settings1.getInt("SWI", weatherInfo);
		nextAlarm = settings1.getInt("SNA", nextAlarm);
		mode24h = settings1.getInt("CM", mode24h);
		showSec = settings1.getInt("SHSE", showSec);
	}

} // End main class
