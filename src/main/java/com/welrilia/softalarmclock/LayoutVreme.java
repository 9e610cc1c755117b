/*
 * Implements a weather panel that shows description, temperature, humidity, a fourth value and
 * location next to a frame-by-frame weather image. Each constructor inflates layout_vreme into
 * this layout, finds the panel, progress bar and image, and sets an animation-list background
 * whose AnimationDrawable StartAnimation and StopAnimation drive. Callers usually call
 * ShowProgressBar(true) while data loads, then SetWeatherConditons with preformatted text and
 * ShowProgressBar(false), which swaps the bar for the panel and fades the panel in.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Simple vreme layout
 *
 */
public class LayoutVreme extends RelativeLayout { 

	/**
	 * Frame animation taken from the image background. It is valid only because the constructors
	 * set an animation-list drawable just before reading it.
	 */
	AnimationDrawable weatherAnimation;
	private TextView tvWaetherDesc;
	private TextView tvWaetherTemp;
	private TextView tvWaetherHum;
	private TextView tvWaetherPressure;
	private TextView tvWaetherLocation;
	private ImageView imgVemeAnim;
	private LinearLayout layVremeMain;
	private Animation animMenuIn;
	private ProgressBar pBar;

	/**
	 * As in any inflate attached to this layout, this is the root returned by the inflater, i.e.
	 * this view itself.
	 */
	View v;

	public LayoutVreme(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.layout_vreme, this, true);

		layVremeMain = (LinearLayout) v.findViewById(R.id.layVremeMain);
		pBar = (ProgressBar) v.findViewById(R.id.pBar);
		imgVemeAnim = (ImageView) v.findViewById(R.id.imgVremeAnim);
		imgVemeAnim.setBackgroundResource(R.drawable.anim_sun);
		// The cast requires the background resource to be a frame animation; another drawable type
		// throws ClassCastException.
		weatherAnimation = (AnimationDrawable) imgVemeAnim.getBackground();
		animMenuIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);

		tvWaetherDesc = (TextView) v.findViewById(R.id.wDesc);
		tvWaetherTemp = (TextView) v.findViewById(R.id.wTemp);
		tvWaetherHum = (TextView) v.findViewById(R.id.wHum);
		tvWaetherPressure = (TextView) v.findViewById(R.id.wWind);
		tvWaetherLocation = (TextView) v.findViewById(R.id.wLocation);
			
		// Skipped in the editor preview. Shadows use raw pixels: radius 1 and offset 1 px right
		// and 1 px down, not scaled by density.
		if (!v.isInEditMode()) {
			tvWaetherDesc.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherTemp.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherHum.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherPressure.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherLocation.setShadowLayer(1, 1, 1, Color.BLACK);
		}
	}

	/**
	 * Style-aware constructor; it starts with the sun frames and attaches no listener to the
	 * fade-in.
	 */
	public LayoutVreme(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.layout_vreme, this, true);

		layVremeMain = (LinearLayout) v.findViewById(R.id.layVremeMain);
		pBar = (ProgressBar) v.findViewById(R.id.pBar);
		imgVemeAnim = (ImageView) v.findViewById(R.id.imgVremeAnim);
		imgVemeAnim.setBackgroundResource(R.drawable.anim_sun);
		weatherAnimation = (AnimationDrawable) imgVemeAnim.getBackground();
		animMenuIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);

		tvWaetherDesc = (TextView) v.findViewById(R.id.wDesc);
		tvWaetherTemp = (TextView) v.findViewById(R.id.wTemp);
		tvWaetherHum = (TextView) v.findViewById(R.id.wHum);
		tvWaetherPressure = (TextView) v.findViewById(R.id.wWind);
		tvWaetherLocation = (TextView) v.findViewById(R.id.wLocation);

		if (!v.isInEditMode()) {
			tvWaetherDesc.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherTemp.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherHum.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherPressure.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherLocation.setShadowLayer(1, 1, 1, Color.BLACK);
		}
	}

	/**
	 * XML constructor; unlike the other two, it starts with the broken-clouds frames.
	 */
	public LayoutVreme(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.layout_vreme, this, true);

		layVremeMain = (LinearLayout) v.findViewById(R.id.layVremeMain);
		pBar = (ProgressBar) v.findViewById(R.id.pBar);
		imgVemeAnim = (ImageView) v.findViewById(R.id.imgVremeAnim);
		imgVemeAnim.setBackgroundResource(R.drawable.anim_broken_clouds);
		weatherAnimation = (AnimationDrawable) imgVemeAnim.getBackground();

		tvWaetherDesc = (TextView) v.findViewById(R.id.wDesc);
		tvWaetherTemp = (TextView) v.findViewById(R.id.wTemp);
		tvWaetherHum = (TextView) v.findViewById(R.id.wHum);
		tvWaetherPressure = (TextView) v.findViewById(R.id.wWind);
		tvWaetherLocation = (TextView) v.findViewById(R.id.wLocation);
		
		if (!v.isInEditMode()) {
			tvWaetherDesc.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherTemp.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherHum.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherPressure.setShadowLayer(1, 1, 1, Color.BLACK);
			tvWaetherLocation.setShadowLayer(1, 1, 1, Color.BLACK);
		}

		// ShowProgressBar(false) starts animMenuIn, which every constructor creates.
		animMenuIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
		// Shows the panel as the fade-in starts, so the fade runs on a visible panel.
		animMenuIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				layVremeMain.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	/**
	 * Starts cycling the frames of the current background animation.
	 */
	public void StartAnimation() {
		weatherAnimation.start();
	}

	/**
	 * Stops the frame animation on its current frame.
	 */
	public void StopAnimation() {
		weatherAnimation.stop();
	}

	/**
	 * Hides with INVISIBLE rather than GONE, so the panel keeps its space in the parent and the
	 * layout around it does not shift.
	 */
	public void SetGlobalVisibility(boolean vis) {
		if (!vis)
			v.setVisibility(View.INVISIBLE);
		else
			v.setVisibility(View.VISIBLE);
	}

	/**
	 * While loading, the panel is INVISIBLE and keeps its size under the spinner. Afterwards the
	 * bar is GONE and the panel is shown and faded in with animMenuIn.
	 */
	public void ShowProgressBar(boolean show) {
		if (show) {
			pBar.setVisibility(View.VISIBLE);
			layVremeMain.setVisibility(View.INVISIBLE);
		} else {
			pBar.setVisibility(View.GONE);
			layVremeMain.setVisibility(View.VISIBLE);
			layVremeMain.startAnimation(animMenuIn);
		}
	}

	/**
	 * Writes the strings exactly as given into the five text views and does not change visibility;
	 * ShowProgressBar(false) is what reveals them.
	 */
	public void SetWeatherConditons(String wDesc, String temp, String hum,
			String pressure, String location) {
		tvWaetherDesc.setText(wDesc);
		tvWaetherTemp.setText(temp);
		tvWaetherHum.setText(hum);
		tvWaetherPressure.setText(pressure);
		tvWaetherLocation.setText(location);		
	}

}
