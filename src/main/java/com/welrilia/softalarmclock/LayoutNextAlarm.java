/*
 * Implements a compound view that shows the next alarm's time, date, name, day text and an
 * optional AM/PM marker. Each constructor inflates layout_next_alarm into this layout, looks up
 * the five text views and loads a fade-in and a fade-out animation. Outside the layout editor, the
 * constructors also give every text view the same asset font and a white glow. Callers then push
 * preformatted strings through SetDateAndTime, may swap the font with SetFont, and fade the view
 * with ShowView.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LayoutNextAlarm extends LinearLayout {

	
	/**
	 * Holds the typeface the constructors create from the font path. SetFont builds its own local
	 * typeface and does not update this field.
	 */
	private Typeface tf;
	private TextView tvVreme;
	private TextView tvDatum;
	private TextView tvNaziv;
	private TextView tvDanUN;
	private TextView tvAMPM;
	private Animation animMenuIn;
	private Animation animMenuOut;
	/**
	 * Because the inflate call attaches to this layout with attachToRoot true, it returns the
	 * root, so v is this view itself. Visibility and animations applied to v act on the whole
	 * component.
	 */
	private View v;
	/**
	 * Asset path of the default font used by every constructor.
	 */
	private String font = "fonts/ds.TTF";
	
	/**
	 * Code-only constructor; it loads both animations but attaches no listeners, so ShowView here
	 * only plays the fade and never changes visibility.
	 */
	public LayoutNextAlarm(Context context) {
		super(context);

		// create animations for hide/show view
		animMenuIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);     	 
	    animMenuOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
	    
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.layout_next_alarm, this, true);

		tvVreme = (TextView) v.findViewById(R.id.txtNextVreme);
		tvDatum = (TextView) v.findViewById(R.id.txtNextDatum);
		tvNaziv = (TextView) v.findViewById(R.id.txtNextNaziv);
		tvDanUN = (TextView) v.findViewById(R.id.txtNextDanUN);
		tvAMPM = (TextView) v.findViewById(R.id.txtNextVremeAMPM);
		
		// The editor preview skips this block, so it never touches the asset font or casts the
		// application object.
		if (!v.isInEditMode()) {
			// The cast needs the application class to be SoftAlarmClock; any other class throws
			// ClassCastException here. The density it returns scales the glow radius below.
			float density = ((SoftAlarmClock)context.getApplicationContext()).getDensity();
			
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
			
			tvVreme.setTypeface(tf);
			tvDatum.setTypeface(tf);
			tvNaziv.setTypeface(tf);
			tvDanUN.setTypeface(tf);
			tvAMPM.setTypeface(tf);
			
			// The glow radius is 2 times density with no offset, e.g. density 1.5 gives a 3 px
			// white halo centred on the text.
			tvVreme.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvDatum.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvNaziv.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvDanUN.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvAMPM.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
		}
	}

	/**
	 * Constructor used when inflating from XML. It is the only one that wires the animation
	 * listeners, so only views built this way really appear and disappear through ShowView.
	 */
	public LayoutNextAlarm(Context context, AttributeSet attrs) {
		super(context, attrs);

		// create animations for hide/show view
		animMenuIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);     	 
	    animMenuOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
	    
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.layout_next_alarm, this, true);

		tvVreme = (TextView) v.findViewById(R.id.txtNextVreme);
		tvDatum = (TextView) v.findViewById(R.id.txtNextDatum);
		tvNaziv = (TextView) v.findViewById(R.id.txtNextNaziv);
		tvDanUN = (TextView) v.findViewById(R.id.txtNextDanUN);
		tvAMPM = (TextView) v.findViewById(R.id.txtNextVremeAMPM);
		
		if (!v.isInEditMode()) {
			float density = ((SoftAlarmClock)context.getApplicationContext()).getDensity();
			
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
			
			tvVreme.setTypeface(tf);
			tvDatum.setTypeface(tf);
			tvNaziv.setTypeface(tf);
			tvDanUN.setTypeface(tf);
			tvAMPM.setTypeface(tf);
			
			tvVreme.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvDatum.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvNaziv.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvDanUN.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvAMPM.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
		}

		
		// Makes the view visible as the fade-in begins, so a view left GONE by a fade-out can be
		// seen again.
		animMenuIn.setAnimationListener(new Animation.AnimationListener() {

	        @Override
	        public void onAnimationStart(Animation animation) {
	                v.setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {

	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {

	        }
	    });
	    
	    // Sets the view to GONE only after the fade-out ends, so the fade is seen in full before
	    // the view stops taking layout space.
	    animMenuOut.setAnimationListener(new Animation.AnimationListener() {

	        @Override
	        public void onAnimationStart(Animation animation) {

	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	 v.setVisibility(View.GONE);

	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {

	        }
	    });
	}

	
	/**
	 * Style-aware constructor; it does the same setup as the code-only one and also attaches no
	 * animation listeners.
	 */
	public LayoutNextAlarm(Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);

		// create animations for hide/show view
		animMenuIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);     	 
	    animMenuOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
	    
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.layout_next_alarm, this, true);

		tvVreme = (TextView) v.findViewById(R.id.txtNextVreme);
		tvDatum = (TextView) v.findViewById(R.id.txtNextDatum);
		tvNaziv = (TextView) v.findViewById(R.id.txtNextNaziv);
		tvDanUN = (TextView) v.findViewById(R.id.txtNextDanUN);
		tvAMPM = (TextView) v.findViewById(R.id.txtNextVremeAMPM);
		
		if (!v.isInEditMode()) {
			float density = ((SoftAlarmClock)context.getApplicationContext()).getDensity();
			
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
			
			tvVreme.setTypeface(tf);
			tvDatum.setTypeface(tf);
			tvNaziv.setTypeface(tf);
			tvDanUN.setTypeface(tf);
			tvAMPM.setTypeface(tf);
			
			tvVreme.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvDatum.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvNaziv.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvDanUN.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
			tvAMPM.setShadowLayer(2.0f * density, 0.0f, 0.0f, Color.WHITE);
		}
	}
	
	/**
	 * Copies the preformatted strings into the text views as given; nothing is parsed or formatted
	 * here.
	 */
	public void SetDateAndTime(String vreme, String datum, String naziv, String danUN, String ampm, boolean is24){
		tvVreme.setText(vreme);
		tvDatum.setText(datum);
		tvNaziv.setText(naziv);
		tvDanUN.setText(danUN);		
		
		// In 12-hour mode the AM/PM text is set and shown. In 24-hour mode the view is GONE and
		// takes no space, and its previous text is left unchanged.
		if(!is24){
			tvAMPM.setText(ampm);
			tvAMPM.setVisibility(View.VISIBLE);
		} else
			tvAMPM.setVisibility(View.GONE);
		
		invalidate();
	}
	
	/**
	 * Applies a typeface loaded from the given asset path to all five text views. Later
	 * constructor work is not involved, so the change lasts only for this view instance.
	 */
	public void SetFont(String font){
		Typeface tf = Typeface.createFromAsset(getResources().getAssets(), font);
		
		tvVreme.setTypeface(tf);
		tvDatum.setTypeface(tf);
		tvNaziv.setTypeface(tf);
		tvDanUN.setTypeface(tf);
		tvAMPM.setTypeface(tf);

		invalidate();
	}
	
	/**
	 * true fades in and false fades out. Visibility changes only through the listeners that the
	 * two-argument constructor attaches.
	 */
	public void ShowView(boolean show){
		if(show) 
			v.startAnimation(animMenuIn);
		else
			v.startAnimation(animMenuOut);
	}
}
