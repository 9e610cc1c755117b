/*
 * Shows a themed clock view in a fragment, with an optional FlakeView layer, and redraws both from
 * one endlessly repeating ValueAnimator. onCreateView reads the display settings, opens the theme
 * database and wires the animator's per-frame callback to flakeView.Update and gv.Update. onResume
 * applies the active theme and starts the animator, and onPause cancels it and closes the
 * database, so the theme is applied again on every return. The hosting activity calls UgasiSliku,
 * UpaliSliku and the indicator setters to change window brightness and the alarm marker.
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

public class FragmentAnalogDigital extends Fragment
{


	/**
	 * Null unless the SWI setting is non-zero, which is why every use checks for null.
	 */
	FlakeView flakeView = null;
	private	GlowViewMain gv;
	private View v;

	ValueAnimator animator= ValueAnimator.ofFloat(0,1);

	private String font = "fonts/ds.TTF";
	private Typeface tf;
	private int color = Color.WHITE;
	private int colorMask = 0;
	private float oldY  = 0;
	private float brightness = 0;
	WindowManager.LayoutParams layout;
	private float brightnessFirst = 0;
	private boolean menuPrik  = false;
	private boolean animStart  = false;
	private int vremeAnim = 200;
	private boolean mrak = false;
	private ThemeDBDataSource themeBaza  = null;
	private int idTheme  = 0;
	private boolean temaSetovana  = false;
	private int dim  = 0;
	private int weatherInfo = 0;
	private int nextAlarm = 0;
	private int mode24h = 0;
	private int showSec = 0;
	private String animId = "A1";
	/**
	 * Starts different from animId so that the first theme whose animation id is not B2 triggers
	 * SetAnimationResource; after that it holds the id last applied.
	 */
	private String animIdPredhodni = "B2";
	private boolean hasAlarm = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		v = inflater.inflate(R.layout.activity_analog_digital, container, false);
		// Must run before the weatherInfo check below, which decides whether a FlakeView is
		// created at all.
		UcitajPodesavanja();
		themeBaza = new ThemeDBDataSource(getActivity());
		themeBaza.open();
		dim = ((SoftAlarmClock)getActivity().getApplication()).getDim();
		if(weatherInfo != 0)
		{
			LinearLayout containerAnim = (LinearLayout) v.findViewById(R.id.container);
			flakeView = new FlakeView(getActivity(), animId);
			containerAnim.addView(flakeView);
		}
		// SetujTemu and the animator callback both dereference gv, so it has to be bound before
		// onResume runs.
		gv = (GlowViewMain) v.findViewById(R.id.img_glow);
		gv.SetWH(dim);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				// Advance the animations on every frame
				if(flakeView!=null)
					flakeView.Update();
				if (menuPrik == true)
				{
					vremeAnim--;
					if (vremeAnim == 0)
					{
					}
				}
				gv.Update();
			}
		});

		// INFINITE repeats of a 1000 ms cycle keep the callback firing every frame while resumed;
		// the animated fraction itself is never read.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(1000);
		animator.setStartDelay(50);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * A positive value forces that window brightness and dims the system bars with LOW_PROFILE;
	 * any other value restores VISIBLE bars, and below Honeycomb only the brightness changes. For
	 * example, UgasiSliku passes 0.1f, giving 10% brightness, while UpaliSliku passes -1f, which
	 * Android treats as no override, so the user's own brightness returns.
	 */
	private void adjustBright(float value)
	{
		layout = getActivity().getWindow().getAttributes();
		layout.screenBrightness = value;
		getActivity().getWindow().setAttributes(layout);
		if(value > 0.0f)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
			else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}
	public void UgasiSliku()
	{
		adjustBright(0.1f);
	}
	public void UpaliSliku()
	{
		adjustBright(-1f);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(!themeBaza.isOpen())
			themeBaza.open();
		SetujTemu();
		animator.start();
		if(flakeView!=null)
			flakeView.ResetTime();
		Log.d("Reasume","Resumme");
		Log.d("Dimenzija ekrana", Integer.toString(dim));
	}
	/**
	 * Only stores the flag, which reaches gv at the next SetujTemu, so this can be called before
	 * the view exists.
	 */
	public void SetIndikator(boolean in)
	{
		hasAlarm = in;
	}
	/**
	 * Pushes the flag straight to gv, so onCreateView must already have run.
	 */
	public void SetIndikatorOnButton(boolean in)
	{
		hasAlarm = in;
		gv.SetAlarmActive(hasAlarm);
	}
	private void SetujTemu()
	{
		// CM value 1 selects 24-hour display and 0 selects 12-hour; any other value leaves gv's
		// current mode unchanged.
		if(mode24h==1){
			gv.Set12HMode(false);
		}else if(mode24h==0){
			gv.Set12HMode(true);
		}
		gv.SetShowSec(showSec);
		gv.SetAlarmActive(hasAlarm);
			// Argument 2 matches the clockType value FragmentChangeActivity uses for this
			// fragment; a null result keeps the current theme and background.
			Theme t = themeBaza.getItemThemeAkt(2);
			if (t == null)
				Log.d("Nema novih tema", "Nema novih tema");
			else {
				animId = t.getAnimacija();
				if(flakeView!=null)
				if (animId.compareTo(animIdPredhodni) != 0) {
					flakeView.SetAnimationResource(animId);
					animIdPredhodni = animId;
				}
				gv.SetTheme(t);
				idTheme = t.getIdTheme();
				// BOTTOM_TOP with the theme colour listed first paints that colour at the bottom,
				// fading to black at the top.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
						new int[] { t.getPozadinaBoja() , Color.BLACK});
				gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					v.setBackground(gd);
				else
					v.setBackgroundDrawable(gd);

			}
	}
	@Override
	public void onPause(){
		super.onPause();
		animator.cancel();
		themeBaza.close();

	}

	private void UcitajPodesavanja()
	{
		// Each read falls back to the field's current value, so a missing key keeps the initial 0.
		SharedPreferences settings1 = getActivity().getSharedPreferences("Podesavnja", Context.MODE_PRIVATE);
		weatherInfo = settings1.getInt("SWI",weatherInfo);
		nextAlarm = settings1.getInt("SNA",nextAlarm);
		mode24h = settings1.getInt("CM",mode24h);
		showSec = settings1.getInt("SHSE",showSec);
	}
}
