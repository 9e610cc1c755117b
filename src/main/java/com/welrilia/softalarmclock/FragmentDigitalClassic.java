/*
 * Shows the DigitalClassic clock in a fragment, with an optional FlakeView layer above a
 * transparent mask, and redraws both every frame from a repeating ValueAnimator. Settings come
 * from the Podesavnja preferences when the view is created. The theme database is opened in
 * onResume, the theme with key 0 is applied and the animator is started; onPause closes the
 * database and stops the animator. The hosting activity uses the public setters for the alarm flag
 * and for screen brightness.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class FragmentDigitalClassic extends Fragment
{

	/**
	 * Created only when the SWI setting is non-zero; otherwise it stays null and every call site
	 * skips it.
	 */
	private FlakeView flakeView = null;
	private DigitalClassic dc;
	private View v;

	ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

	private String font = "fonts/ds.TTF";
	private Typeface tf;
	private int color = Color.WHITE;
	private int colorMask = 0;
	private float oldY = 0;
	private float brightness = 0;
	WindowManager.LayoutParams layout;
	private float brightnessFirst = 0;
	private boolean menuPrik = false;
	private boolean animStart = false;
	private int vremeAnim = 200;
	private boolean mrak = false;
	private ThemeDBDataSource themeBaza = null;
	private int idTheme = 0;
	private boolean temaSetovana = false;
	private int dim = 0;
	private boolean hasAlarm = false;
	private int weatherInfo = 0;
	private int nextAlarm = 0;

	private int mode24h = 0;
	private int showSec = 0;
	private String animId = "A1";
	/**
	 * Differs from the initial animId so that the first theme with any id other than B2 loads its
	 * animation resource.
	 */
	private String animIdPredhodni = "B2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.activity_digital_classic, container, false);

		UcitajPodesavanja();
		// Not opened here: isOpen is false at the first onResume, which opens it there.
		themeBaza = new ThemeDBDataSource(getActivity());
		dim = ((SoftAlarmClock) getActivity().getApplication()).getDim();
		View vMaska = v.findViewById(R.id.viewMaska);
		vMaska.setBackgroundColor(Color.TRANSPARENT);
		if(weatherInfo !=0 )
		{
			LinearLayout containerAnim = (LinearLayout) v.findViewById(R.id.container);
			flakeView = new FlakeView(getActivity(), animId);
			containerAnim.addView(flakeView);
		}
		dc = (DigitalClassic) v.findViewById(R.id.digitalClassic);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Advance the animations on every frame
				if(flakeView!=null)
					flakeView.Update();
				if (menuPrik == true) {
					vremeAnim--;
					if (vremeAnim == 0) {
					}
				}
				dc.Update(false);
			}
		});

		// The callback ignores the animated value; infinite one-second cycles just provide a
		// steady frame tick for dc.Update and flakeView.Update.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1000);
		animator.setStartDelay(50);

		return v;
	}

	/**
	 * Stores the flag only; dc receives it at the next SetujTemu.
	 */
	public void SetIndikator(boolean in)
	{
		hasAlarm = in;
	}
	/**
	 * Also applies the flag to dc at once, so dc must already be bound by onCreateView.
	 */
	public void SetIndikatorOnButton(boolean in)
	{
		hasAlarm = in;
		dc.SetAlarmActive(hasAlarm);
	}
	/**
	 * Values above zero pin the window brightness and switch the bars to LOW_PROFILE; zero or less
	 * restores VISIBLE. UgasiSliku passes 0.1f, giving a dim screen, while UpaliSliku passes -1f,
	 * which Android reads as no override, so system brightness returns. Below Honeycomb only the
	 * brightness is set.
	 */
	private void adjustBright(float value) {
		layout = getActivity().getWindow().getAttributes();
		layout.screenBrightness = value;
		getActivity().getWindow().setAttributes(layout);
		if (value > 0.0f) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}

	public void UgasiSliku() {
		adjustBright(0.1f);
	}

	public void UpaliSliku() {
		adjustBright(-1f);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!themeBaza.isOpen())
			themeBaza.open();
		SetujTemu();
		animator.start();
		if(flakeView!=null)
		flakeView.ResetTime();
		Log.d("Reasume", "Resumme");
		Log.d("Dimenzija ekrana", Integer.toString(dim));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing only when open keeps onPause valid even if onResume never opened the database.
		if (themeBaza.isOpen())
			themeBaza.close();
		animator.cancel();

	}

	private void SetujTemu() {
		// 1 shows 24-hour time and 0 shows 12-hour; other values keep dc's current mode.
		if(mode24h==1){
			dc.Set12HMode(false);
		}else if(mode24h==0){
			dc.Set12HMode(true);
		}
		dc.SetShowSec(showSec);
		dc.SetAlarmActive(hasAlarm);
		// Key 0 matches the clockType that FragmentChangeActivity uses for this fragment; null
		// keeps the current theme.
		Theme t = themeBaza.getItemThemeAkt(0);
		if (t == null)
			Log.d("Nema novih tema", "Nema novih tema");
		else {
			animId = t.getAnimacija();
			if(flakeView!=null)
				if (animId.compareTo(animIdPredhodni) != 0) {
					flakeView.SetAnimationResource(animId);
					animIdPredhodni = animId;
				}
			dc.SetTheme(t);
			idTheme = t.getIdTheme();
			// BOTTOM_TOP with the theme colour first fades from that colour at the bottom to black
			// at the top.
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
					new int[]{t.getPozadinaBoja(), Color.BLACK});
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				v.setBackground(gd);
			else
				v.setBackgroundDrawable(gd);

		}
	}

	private void UcitajPodesavanja() {
		// A missing key keeps the field's current value, initially 0.
		SharedPreferences settings1 = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		weatherInfo = settings1.getInt("SWI",weatherInfo);

		nextAlarm = settings1.getInt("SNA",nextAlarm);
		mode24h = settings1.getInt("CM",mode24h);
		showSec = settings1.getInt("SHSE",showSec);
	}
}
