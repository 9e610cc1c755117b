/*
 * Draws a digital clock face as a custom Android View: hours and minutes, a smaller seconds field,
 * AM/PM, weekday, date and an alarm glyph, each with its own Paint in a typeface loaded from the
 * app's assets. Update reads the current time and date into strings and invalidates. It runs once
 * at the first global layout and again after every SetWH, which the measure and layout passes call
 * after PostaviDimenzije has recomputed text sizes and positions from the view width. When
 * SoftAlarmClock.EnableFake allows it for the font, a faint backdrop string is drawn in the same
 * place, under the real digits. A pinch scales the face between 0.4 and 1.0: during the gesture
 * the canvas is scaled, and at the end the result is stored in scaleT and applied as the view's
 * own scale.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class DigitalClassicTheme extends View {

	//ViewTreeObserver
	ViewTreeObserver observer = getViewTreeObserver();
	
	private int sati = 0;
	private int minuti = 0;
	
	/**
	 * Initial colour of the lit digits and their glows; SetNumbersColor changes the paints but not
	 * this field.
	 */
	private int numberColor = 0xffffffff;
	/**
	 * Starting sizes only; PostaviDimenzije replaces both from the view width once a size is
	 * known.
	 */
	private float textSizeClock = 130, textSizeClockSec = 70;
	/**
	 * Multiplier for the pixel gaps in PostaviDimenzije; nothing here assigns it, so those gaps
	 * are plain pixels (10, 5 and 30).
	 */
	private float density = 1;
	//Pozicije
	private int xPosMain = 0, yPosMain = 0;
	/**
	 * Baseline coordinates filled by PostaviDimenzije and read by onDraw; the x values are centres
	 * for the centre-aligned paints, while pAM draws left-aligned from xPosMainSec.
	 */
	private float xPosMainSec = 0, xPosDan = 0, yPosDan = 0, xPosDanUG = 0, yPosAM = 0, yPosAlarm = 0, xPosAlarm = 0;
	//Stringovi
	private String timeMain = "88:88", newTime = "88:88", fakeTime = "88:88";
	/**
	 * timeMainSec only feeds measurement, setting the width of the seconds slot in
	 * PostaviDimenzije; newTime and newTimeSec hold the shown digits, fakeTime and fakeTimeSec the
	 * faint backdrop strings.
	 */
	private String timeMainSec = "88", newTimeSec = "88", fakeTimeSec = "88";
	/**
	 * Weekday label and day-month label; SetDate overwrites both, and the literals show the
	 * expected shape.
	 */
	private String dan = "MON", danUG = "22. JAN.";
	/**
	 * Last size handed to SetWH; the fade-out listener and SetFont reuse it to re-run
	 * PostaviDimenzije after a typeface change.
	 */
	private int width1 = 0, height1 = 0;
	Calendar c;
	Time now;
	NumberFormat nf;
	/**
	 * Scale applied to the canvas in onDraw; it is 1 outside a pinch, because the committed scale
	 * lives in scaleT and on the view itself.
	 */
	private float mScaleFactor = 1.f;
	/**
	 * Timestamps taken around onDraw, used only to log how long a draw took.
	 */
	long startTime;
    long stopTime;
    
    /**
     * Asset path of the current typeface; SetFont replaces it and every Typeface.createFromAsset
     * call here reads it.
     */
    private String font = "fonts/ds.TTF";
    private String vremeS = "00";
    
    //Boje
    int color = 0xFFFF7301;
    int color1 = 0xFFFFFFFF;
    
  	DisplayMetrics metrics = getResources().getDisplayMetrics();
  	float densityDpi = metrics.density;
  	
  	/**
  	 * Written by Proracunaj; parentWidth also sets the margin subtracted in setTextSizeForWidth.
  	 */
  	int parentWidth = 0, parentHeight = 0;
  	float radius = 100;
  	
  	Rect rect1 = new Rect(), rect2 = new Rect();
  	int resetkaMinutiWidth = 0, resetkaMinutiHeight = 0;
  	int resetkaSekundeWidth = 0, resetkaSekundeHeight = 0;
  	float dimen2dp = 3*densityDpi;
  	
  	//Prikazao dialog
  	boolean prikazaoDialog = false, pickerActive = false;
    
  	/**
  	 * enableFake gates the backdrop in onDraw; enableFakeLocal holds the value for a newly chosen
  	 * font until its typeface is in place, so an animated change keeps the old backdrop setting
  	 * during the fade-out.
  	 */
  	private boolean enableFake = true, enableFakeLocal = true;
  	
    Typeface tf; 
	/**
	 * pFakeClock is created here; the other paints are created in the constructors before they are
	 * configured.
	 */
	private Paint pFakeClock = new Paint(), pFakeClockSec, pNewTime, pNewTimeSec, pAlarm, pDan, pAM;
	
	/**
	 * scaleT is the committed pinch scale, also set from a Theme and reported by GetScaleFactor;
	 * isScaling marks that onScale has already seeded mScaleFactor for the current gesture.
	 */
	private float scaleT;
	private boolean isScaling;
	
	/**
	 * Fade pair for font changes: the end listener of the out animation swaps the font and then
	 * starts the in animation.
	 */
	private Animation animHelpTextIn, animHelpTextOut;
	
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mDetector;
    
    /**
     * While a picker is active no event reaches the scale detector and false is returned, so the
     * touch is not consumed here. Otherwise every event goes to the scale detector and the method
     * returns true whether or not a pinch is in progress, which keeps the rest of the gesture
     * coming to this view.
     */
    @Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		boolean returnTrue = false;
		if (!pickerActive){
			mScaleDetector.onTouchEvent(ev);
			returnTrue = mScaleDetector.isInProgress();
			if (!returnTrue) {
		    	returnTrue = true;
		    } else if (returnTrue == false) {
		    	returnTrue = super.onTouchEvent(ev);
		    }
		}
	    return returnTrue;
	}
    
    /**
     * While true, onTouchEvent ignores touches, so pinches cannot rescale the clock.
     */
    public void SetPickerActive(boolean act){
    	pickerActive = act;
    }
    public boolean GetPickerActive(){
    	return pickerActive;
    }
  
    /**
     * Stores the sizes carried by two measure specs in parentWidth and parentHeight and returns
     * the larger one; no caller uses the return. MeasureSpec.getSize keeps only the size bits, so
     * a plain pixel count passes through unchanged, which SetWH relies on.
     */
    private int Proracunaj(int widthMeasureSpec,int heightMeasureSpec){
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		Log.d("Pozavo","OnMeasure");
        
        int dimenRing = Math.max(parentWidth, parentHeight);
        
        return dimenRing;
	}
    /**
     * Takes exactly the sizes the parent offers, whatever the spec modes, and then lays out the
     * text for that size; setMeasuredDimension overrides whatever super.onMeasure chose.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Proracunaj(widthMeasureSpec, heightMeasureSpec);
        
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        
		Log.d("Width, height", Integer.toString(parentWidth) + ", " + Integer.toString(parentHeight));
		
        setMeasuredDimension(parentWidth,parentHeight);
        
		//Postavi dimenzije
        SetWH(parentWidth, parentHeight);
	}
    
    /**
     * Recomputes every text size and position for a w by h area, then refreshes the time and date.
     * PostaviDimenzije runs before Proracunaj, so its margin uses parentWidth from the previous
     * measure; Proracunaj then sets both parentWidth and parentHeight to w.
     */
    public void SetWH(int w, int h){
		width1 = w;
       	height1 = h;
       	
    	PostaviDimenzije(width1, height1);
    	
    	Proracunaj(width1, width1);
    	
    	initIn();
	}
	
	/**
	 * Every constructor builds the same paints, reloading tf from the asset before each one. In
	 * the layout editor no asset is loaded and tf stays null, which leaves the default typeface.
	 * The backdrop paints use alpha 0x0F, about 6% opacity, so they show only faintly beneath the
	 * lit digits.
	 */
	public DigitalClassicTheme(Context context) {
		super(context);
		
		if (!isInEditMode()){
	        tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
        
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0FFFFFFF);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);
        
        //Sekunde fake
        pFakeClockSec = new Paint();
        
        if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
	    pFakeClockSec.setAntiAlias(true);
	    pFakeClockSec.setDither(true);
	    pFakeClockSec.setColor(0x0FFFFFFF);
	    pFakeClockSec.setTextSize(textSizeClockSec);
	    pFakeClockSec.setTextAlign(Paint.Align.CENTER);
	    pFakeClockSec.setTypeface(tf);
		        
        //Novo vreme
    	pNewTime = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pNewTime.setAntiAlias(true);
        pNewTime.setDither(true);
        pNewTime.setColor(numberColor);
        pNewTime.setTextSize(textSizeClock);
        pNewTime.setTextAlign(Paint.Align.CENTER);
        pNewTime.setTypeface(tf);
        // The glow uses the digit colour with a 3 px blur radius and no offset; the smaller labels
        // use 2 px.
        pNewTime.setShadowLayer(3f, 0, 0, this.numberColor);
        //Nove sekunde
      	pNewTimeSec = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
	    pNewTimeSec.setAntiAlias(true);
	    pNewTimeSec.setDither(true);
	    pNewTimeSec.setColor(numberColor);
	    pNewTimeSec.setTextSize(textSizeClockSec);
	    pNewTimeSec.setTextAlign(Paint.Align.CENTER);
	    pNewTimeSec.setTypeface(tf);
	    pNewTimeSec.setShadowLayer(2f, 0, 0, this.numberColor);

	   	pAlarm = new Paint();
	        
		if (!isInEditMode()){
		    tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
			
		pAlarm.setAntiAlias(true);
		pAlarm.setDither(true);
		pAlarm.setColor(numberColor);
		pAlarm.setTextSize(textSizeClockSec);
		pAlarm.setTextAlign(Paint.Align.CENTER);
		pAlarm.setTypeface(tf);
		pAlarm.setShadowLayer(2f, 0, 0, this.numberColor);
		
       	pDan = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        // Weekday, date and AM/PM are half the seconds size; PostaviDimenzije keeps that ratio
        // when it resizes.
        pDan.setTextSize(textSizeClockSec/2);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(2f, 0, 0, this.numberColor);
        
       	pAM = new Paint();
        
        if (!isInEditMode()){
        	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        // Left-aligned, unlike the other paints: the AM/PM label starts at the seconds' centre x
        // instead of being centred on it.
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(2f, 0, 0, this.numberColor);
		        
		scaleT = 1f;
		isScaling = false;
		
		// Both animations come from resources; only the out animation's end listener does any
		// work.
		animHelpTextIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
		animHelpTextOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
		
		animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
			}
		});
		
		animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the old font has faded out, this loads the new typeface and hands it to
				// the digit paints. Sizes are rebuilt because they are measured with tf, then the
				// view redraws and fades back in. The backdrop follows the new font.
				SetFakeAndFont();
				enableFake = enableFakeLocal;
	            pFakeClock.setTypeface(tf);
	            pNewTime.setTypeface(tf);
	            pDan.setTypeface(tf);
	            pAM.setTypeface(tf);
	            
	            pFakeClockSec.setTypeface(tf);
	            pNewTimeSec.setTypeface(tf);
	            
	            PostaviDimenzije(width1,height1);
	            invalidate();
				
				startAnimation(animHelpTextIn);
			}
		});

        //Softverski sloj za Canvas
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
			// setLayerType exists only from API 11, hence the version check around it.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);   
        }
        // init must run before the first Update, which reads now, nf and c.
        init();
        
      //MojEvent Detektor
 		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
 		
 		mDetector = new GestureDetector(getContext(), new MyGestureListener());
 		
 		
 		// One-shot listener: it removes itself at the first global layout and then fills in the
 		// time and date. The removal method got its current name in API 16, so older versions use
 		// the earlier name.
 		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		        {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
				else
		        {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
				initIn();
			}
		});
        
	}

    /**
     * Shared entry for refreshes driven by layout; it only runs Update.
     */
    private void initIn() {
    	Update();
	}

	/**
	 * Same setup as the single-argument constructor, with the XML attributes passed on to View.
	 */
	public DigitalClassicTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (!isInEditMode()){
	        tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
        
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0FFFFFFF);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);
        
        //Sekunde fake
        pFakeClockSec = new Paint();
        
        if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
	    pFakeClockSec.setAntiAlias(true);
	    pFakeClockSec.setDither(true);
	    pFakeClockSec.setColor(0x0FFFFFFF);
	    pFakeClockSec.setTextSize(textSizeClockSec);
	    pFakeClockSec.setTextAlign(Paint.Align.CENTER);
	    pFakeClockSec.setTypeface(tf);
		        
        //Novo vreme
    	pNewTime = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pNewTime.setAntiAlias(true);
        pNewTime.setDither(true);
        pNewTime.setColor(numberColor);
        pNewTime.setTextSize(textSizeClock);
        pNewTime.setTextAlign(Paint.Align.CENTER);
        pNewTime.setTypeface(tf);
        pNewTime.setShadowLayer(3f, 0, 0, this.numberColor);
        //Nove sekunde
      	pNewTimeSec = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
	    pNewTimeSec.setAntiAlias(true);
	    pNewTimeSec.setDither(true);
	    pNewTimeSec.setColor(numberColor);
	    pNewTimeSec.setTextSize(textSizeClockSec);
	    pNewTimeSec.setTextAlign(Paint.Align.CENTER);
	    pNewTimeSec.setTypeface(tf);
	    pNewTimeSec.setShadowLayer(2f, 0, 0, this.numberColor);

	   	pAlarm = new Paint();
	        
		if (!isInEditMode()){
		    tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
			
		pAlarm.setAntiAlias(true);
		pAlarm.setDither(true);
		pAlarm.setColor(numberColor);
		pAlarm.setTextSize(textSizeClockSec);
		pAlarm.setTextAlign(Paint.Align.CENTER);
		pAlarm.setTypeface(tf);
		pAlarm.setShadowLayer(2f, 0, 0, this.numberColor);
		
       	pDan = new Paint();
       	
       	
        if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec/2);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(2f, 0, 0, this.numberColor);
        
       	pAM = new Paint();
        
        if (!isInEditMode()){
        	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(2f, 0, 0, this.numberColor);
		        
		scaleT = 1f;
		isScaling = false;
		
		animHelpTextIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
		animHelpTextOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
		
		animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
			}
		});
		
		animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SetFakeAndFont();
				
				enableFake = enableFakeLocal;
				
	            pFakeClock.setTypeface(tf);
	            pNewTime.setTypeface(tf);
	            pDan.setTypeface(tf);
	            pAM.setTypeface(tf);
	            
	            pFakeClockSec.setTypeface(tf);
	            pNewTimeSec.setTypeface(tf);
	            
	            PostaviDimenzije(width1,height1);
	            invalidate();
				
				startAnimation(animHelpTextIn);
			}
		});

        //Softverski sloj za Canvas
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        init();
        
        
      //MojEvent Detektor
 		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
 		
 		mDetector = new GestureDetector(getContext(), new MyGestureListener());
	
 		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		        {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
				else
		        {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
				initIn();
			}
		});
	}

	/**
	 * Same setup again; here init runs before the animations are loaded, and neither depends on
	 * the other.
	 */
	public DigitalClassicTheme(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()){
	        tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
        
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0FFFFFFF);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);
        
        //Sekunde fake
        pFakeClockSec = new Paint();
        
        if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
	    pFakeClockSec.setAntiAlias(true);
	    pFakeClockSec.setDither(true);
	    pFakeClockSec.setColor(0x0FFFFFFF);
	    pFakeClockSec.setTextSize(textSizeClockSec);
	    pFakeClockSec.setTextAlign(Paint.Align.CENTER);
	    pFakeClockSec.setTypeface(tf);
		        
        //Novo vreme
    	pNewTime = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pNewTime.setAntiAlias(true);
        pNewTime.setDither(true);
        pNewTime.setColor(numberColor);
        pNewTime.setTextSize(textSizeClock);
        pNewTime.setTextAlign(Paint.Align.CENTER);
        pNewTime.setTypeface(tf);
        pNewTime.setShadowLayer(3f, 0, 0, this.numberColor);
        //Nove sekunde
      	pNewTimeSec = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
	    pNewTimeSec.setAntiAlias(true);
	    pNewTimeSec.setDither(true);
	    pNewTimeSec.setColor(numberColor);
	    pNewTimeSec.setTextSize(textSizeClockSec);
	    pNewTimeSec.setTextAlign(Paint.Align.CENTER);
	    pNewTimeSec.setTypeface(tf);
	    pNewTimeSec.setShadowLayer(2f, 0, 0, this.numberColor);

	   	pAlarm = new Paint();
	        
		if (!isInEditMode()){
		    tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
			
		pAlarm.setAntiAlias(true);
		pAlarm.setDither(true);
		pAlarm.setColor(numberColor);
		pAlarm.setTextSize(textSizeClockSec);
		pAlarm.setTextAlign(Paint.Align.CENTER);
		pAlarm.setTypeface(tf);
		pAlarm.setShadowLayer(2f, 0, 0, this.numberColor);
		
       	pDan = new Paint();
        
	    if (!isInEditMode()){
	    	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec/2);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(2f, 0, 0, this.numberColor);
        
       	pAM = new Paint();
        
        if (!isInEditMode()){
        	tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(2f, 0, 0, this.numberColor);
		        
		scaleT = 1f;
		isScaling = false;

        //Softverski sloj za Canvas
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
        }
        init();
		
		animHelpTextIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
		animHelpTextOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
		
		animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				
			}
		});
		
		animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SetFakeAndFont();
				enableFake = enableFakeLocal;
				
	            pFakeClock.setTypeface(tf);
	            pNewTime.setTypeface(tf);
	            pDan.setTypeface(tf);
	            pAM.setTypeface(tf);
	            
	            pFakeClockSec.setTypeface(tf);
	            pNewTimeSec.setTypeface(tf);
	            
	            PostaviDimenzije(width1,height1);
	            invalidate();
				
				startAnimation(animHelpTextIn);
			}
		});
		
		//MojEvent Detektor
 		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
 		
 		mDetector = new GestureDetector(getContext(), new MyGestureListener());
        
 		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		        {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        }
				else
		        {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
				initIn();
			}
		});
	}
	
	/**
	 * now uses the device time zone at creation, and nf pads to two digits with English digits, so
	 * 7 becomes "07"; c is reset to the current time in every Update.
	 */
	private void init(){
        //Vremenska zona
        now = new Time(Time.getCurrentTimezone());
        //Formater vremena "00"
        nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setMinimumIntegerDigits(2);
        c = Calendar.getInstance();
	}
	
	/**
	 * During a pinch the canvas is scaled by mScaleFactor in onDraw; at the end the result moves
	 * to the view's own scaleX and scaleY.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Sets the view's own scale back to 1 and moves the committed scale into the canvas
		 * factor, so the face keeps its size on screen while the gesture takes over.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			setScaleX(1f);
			setScaleY(1f);
			
			mScaleFactor = scaleT;
			
			invalidate();
			isScaling = false;
			return true;
		}
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
        	// Only on the first onScale of a gesture: seeds the running factor from the view's
        	// current scaleX.
        	if (!isScaling){
				mScaleFactor = getScaleX();
				isScaling = true;
			}	
            mScaleFactor *= detector.getScaleFactor();
            
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.4f, Math.min(mScaleFactor, 1.0f));
            invalidate();
            
            Log.d("Scale factor onScale", Float.toString(mScaleFactor));
            
            return true;
        }
        
        @Override
		public void onScaleEnd(ScaleGestureDetector detector) {
        	prikazaoDialog = false;
        	
			scaleT = mScaleFactor;
			mScaleFactor = 1.f;
			invalidate();
			setScaleX(scaleT);
			setScaleY(scaleT);
			isScaling = false;
		}
    }
	
	/**
	 * Sets only the canvas factor; scaleT and the view's own scale stay as they are.
	 */
	public void SetScaleFactor(float scale){
		mScaleFactor = scale;
	}
	
	/**
	 * Derives both text sizes from 90% of dimX, dividing by 100 in integers first: 1080 gives 10
	 * times 90 = 900, and 1099 also gives 900. Every label is then placed relative to the main
	 * time, using widths of the sample "88:88" rather than the current digits.
	 */
	private void PostaviDimenzije(int dimX, int dimY) {
		textSizeClock	= setTextSizeForWidth(dimX/100*(90));
		textSizeClockSec = setTextSizeForWidthSec(dimX/100*(90));
		
		pFakeClock.setTextSize(textSizeClock);
		pNewTime.setTextSize(textSizeClock);
		pFakeClockSec.setTextSize(textSizeClockSec);
		pNewTimeSec.setTextSize(textSizeClockSec);
		pDan.setTextSize(textSizeClockSec/2);
		pAM.setTextSize(textSizeClockSec/2);
		pAlarm.setTextSize(textSizeClockSec);
		
		// Moves the centre of the main time left by half the seconds width, so the time and the
		// seconds together sit roughly centred.
		xPosMain = (int) (dimX/2 - pFakeClockSec.measureText("88")/2);
		// ascent is negative, so subtracting the average of descent and ascent moves the baseline
		// down until the glyphs are centred vertically on dimY/2.
		yPosMain = (int) (dimY/2 - ((pFakeClock.descent() + pFakeClock.ascent()) / 2));
		// Seconds centre = right edge of the main time + half the seconds width + a 10 px gap.
		xPosMainSec = xPosMain + pFakeClock.measureText("88:88")/2 + pFakeClockSec.measureText(timeMainSec)/2 + (density*10);
		// The weekday is centred as if it were three characters ("888") wide, starting 5 px inside
		// the left edge of the main time.
		xPosDan = xPosMain - pFakeClock.measureText("88:88")/2 + pDan.measureText("888")/2 + (5*density);
		// Centred so that the date's right edge meets the right edge of the main time. It is
		// measured from the danUG text current at this call, and SetDate does not recompute it.
		xPosDanUG = xPosMain + pFakeClock.measureText("88:88")/2 - pDan.measureText(danUG)/2;
		// Date row baseline: one line of the small text plus 30 px below the main baseline.
		yPosDan = (yPosMain + ((pDan.descent() - pDan.ascent())) + 30*density);
		
		Rect result = new Rect();
		pFakeClock.getTextBounds("88:88", 0, 5, result );
		
		Rect result1 = new Rect();
		pAM.getTextBounds("PM", 0, 2, result1 );
		
		// If the "88:88" bounds are centred on dimY/2, this puts the AM/PM baseline one "PM"
		// height below their top, so the two tops line up.
		yPosAM = (dimY/2)-(result.height()/2)+result1.height();
		
		Log.d("Top","Top: " + result.top);
		Log.d("Top","Bottom: " + result.bottom);
		Log.d("Top","Width: " + result.width());
		Log.d("Top","Height: " + result.height());
		
		Log.d("Top1","Top: " + result1.top);
		Log.d("Top1","Bottom: " + result1.bottom);
		Log.d("Top1","Width: " + result1.width());
		Log.d("Top1","Height: " + result1.height());
		//Alarm
		yPosAlarm = dimY/2 + ((pFakeClock.descent() + pFakeClock.ascent()) / 2) + (pDan.descent() + pDan.ascent()) - (density*10);
		// Because pAlarm centres "$" at this x, the glyph's left edge lines up with the left edge
		// of the main time.
		xPosAlarm = xPosMain - pFakeClock.measureText("88:88")/2 +  pAlarm.measureText("$")/2;
	}
	
	/**
	 * Every layout pass recomputes sizes and positions from the actual view size and refreshes the
	 * time, even when changed is false.
	 */
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        int width = getWidth();
        int height = getHeight();
        
        width1 = getWidth();
        
       	SetWH(width, height);
    }
	
	/**
	 * Draw order matters: each backdrop string goes down before the lit digits at the same
	 * coordinates, so the lit digits cover it. The canvas scale pivots on the view centre, and
	 * save/restore keeps it from affecting later drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		
        startTime = System.currentTimeMillis();
        
        canvas.scale(mScaleFactor, mScaleFactor,
				 getWidth()/2, getHeight()/2);
        if (enableFake){
        	//Fake
        	canvas.drawText(fakeTime, xPosMain, yPosMain, pFakeClock);
        }
        //novo vreme
        canvas.drawText(newTime, xPosMain, yPosMain, pNewTime);
        canvas.drawText(dan, xPosDan, yPosDan, pDan);
        canvas.drawText(danUG, xPosDanUG, yPosDan, pDan);
        
        // AM/PM comes from the Calendar as last refreshed by Update, not from the moment of
        // drawing.
        canvas.drawText(c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", xPosMainSec, yPosAM, pAM);
        
        // The alarm glyph is always the "$" character drawn in the current typeface.
        canvas.drawText("$", xPosAlarm, yPosAlarm, pAlarm);
        
        if (enableFake){
        	//Sekunde fake
        	canvas.drawText(fakeTimeSec, xPosMainSec, yPosMain, pFakeClockSec);
        }
        //Sekunde nov
        canvas.drawText(newTimeSec, xPosMainSec, yPosMain, pNewTimeSec);
        
        canvas.restore();
        
        stopTime = System.currentTimeMillis();
        
        Log.d("Vreme", Float.toString(stopTime - startTime));
	}
	
	/**
	 * Applies one colour to every lit label and its glow, and the same RGB at alpha 15 (about 6%
	 * opacity) to both backdrop paints. Example: 0xFFFF7301 gives a backdrop of 0x0FFF7301. The
	 * lit seconds change too, and SetSecColor can override them afterwards.
	 */
	public void SetNumbersColor(int color){
		int color22 = Color.argb(15, Color.red(color), Color.green(color), Color.blue(color));
		
        pFakeClock.setColor(color22);
        
        pNewTime.setColor(color);
        pNewTime.setShadowLayer(3f, 0, 0, color);
        pDan.setColor(color);
        pAM.setColor(color);
        pAlarm.setColor(color);
        
        pFakeClockSec.setColor(color22);
        pNewTimeSec.setColor(color);
        pNewTimeSec.setShadowLayer(2f, 0, 0, color);
        pDan.setShadowLayer(2f, 0, 0, color);
        pAM.setShadowLayer(2f, 0, 0, color);
        pAlarm.setShadowLayer(2f, 0, 0, color);
	}
	
	/**
	 * Formats the committed scale with exactly two decimals and English symbols, e.g. 0.7 gives
	 * "0.70" and 1 gives "1.00". The English locale keeps a dot as the separator, which
	 * Float.parseFloat in SetTheme needs to read such a string back.
	 */
	public String GetScaleFactor(){
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
		
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		
		String scale = formatter.format(scaleT);
		
		Log.d("Return scale factor from GlowViewTheme", scale);
		return scale;
	}
	
	/**
	 * Recolours only the lit seconds and their glow; the seconds backdrop keeps the colour from
	 * SetNumbersColor.
	 */
	public void SetSecColor(int color){
        pNewTimeSec.setColor(color);
        pNewTimeSec.setShadowLayer(2f, 0, 0, color);
	}
	
	/**
	 * Order matters: SetSecColor runs after SetNumbersColor, which would otherwise overwrite the
	 * seconds colour. The font changes at once, without fading. If getScale does not parse as a
	 * float, Float.parseFloat throws after the colours and font have already changed.
	 */
	public void SetTheme(Theme t){
		//Boje
		SetNumbersColor(t.getCifreBoja());
		SetSecColor(t.getSekundeBoja());
		//Fontovi
		SetFont(t.getFont(), false, false);
		//Scale
		float scale = Float.parseFloat(t.getScale());
		
		// Stored even below API 11, where the view's scale is not set, so GetScaleFactor still
		// reports it.
		scaleT = scale;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
			setScaleX(scale);
			setScaleY(scale);
        }
        invalidate();
	}
	
	/**
	 * With animate, the view fades out first and the out animation's end listener does the swap;
	 * enableFakeLocal is decided now but copied into enableFake only when the swap happens.
	 * Without animate, the swap runs at once: new typeface and backdrop strings, the paints
	 * updated, then layout recomputed, since the text sizes are measured with tf.
	 */
	public void SetFont(String fon, boolean enableFakeClock, boolean animate){
		font = fon;
		
		enableFakeLocal = SoftAlarmClock.EnableFake(font);

		if (animate){
        	startAnimation(animHelpTextOut);
        }
        else{
        	SetFakeAndFont();
        	fakeTime = SoftAlarmClock.FakeString(font);
			fakeTimeSec = SoftAlarmClock.FakeStringSec(font);
			enableFake = enableFakeLocal;
        	
        	pFakeClock.setTypeface(tf);
            pNewTime.setTypeface(tf);
            pDan.setTypeface(tf);
            pAM.setTypeface(tf);
            pFakeClockSec.setTypeface(tf);
            pNewTimeSec.setTypeface(tf);
        	
            PostaviDimenzije(width1,height1);
            invalidate();
        }
	}
	
	/**
	 * Loads the backdrop strings for font and its typeface from the assets; callers then hand tf
	 * to the paints.
	 */
	private void SetFakeAndFont(){
		fakeTime = SoftAlarmClock.FakeString(font);
        fakeTimeSec = SoftAlarmClock.FakeStringSec(font);
        tf = Typeface.createFromAsset(getResources().getAssets(), font);
	}
	
	/**
	 * Builds "hh:mm" for the main field and keeps the seconds separate; the sizes were computed
	 * for two-digit fields, so zero-padded strings fit.
	 */
	public void SetClock(String sati, String minuti, String sekunde){
    	String minut = minuti;
    	newTime = sati + ":" + minut;
    	newTimeSec = sekunde;
	}
	
	//Osvezava vreme i datum
	public void Update(){
		now.setToNow();
		String minut = nf.format(now.minute);
    	String sekunda = nf.format(now.second);
    	String sat = nf.format(now.hour);
    	SetClock(sat, minut, sekunda); //Podesava novo vreme
    	
        //Osvezi kalendar na trenutno vreme
        c.setTimeInMillis(System.currentTimeMillis());
        int d = c.get(Calendar.DATE);
    	int m = c.get(Calendar.MONTH);
    	int dUN = c.get(Calendar.DAY_OF_WEEK);

    	SetDate(d, m, dUN);
    	invalidate();
	}
	
	//SET DATE
	public void SetDate(int day, int month, int dayUN){
		getResources().getString(R.string.sun);
		
		String danUGO  = Integer.toString(day);
		danUGO = danUGO + ". ";
		
		//"JAN"
		String mesec = getResources().getString(R.string.jan);
		String danUN;
		
		switch (month) {
		case Calendar.JANUARY:
			mesec = getResources().getString(R.string.jan);
			break;
		case Calendar.FEBRUARY:
			mesec = getResources().getString(R.string.feb);
			break;
		case Calendar.MARCH:
			mesec = getResources().getString(R.string.mar);
			break;
		case Calendar.APRIL:
			mesec = getResources().getString(R.string.apr);
			break;
		case Calendar.MAY:
			mesec = getResources().getString(R.string.may);
			break;
		case Calendar.JUNE:
			mesec = getResources().getString(R.string.jun);
			break;
		case Calendar.JULY:
			mesec = getResources().getString(R.string.jul);
			break;
		case Calendar.AUGUST:
			mesec = getResources().getString(R.string.aug);
			break;
		case Calendar.SEPTEMBER:
			mesec = getResources().getString(R.string.sep);
			break;
		case Calendar.OCTOBER:
			mesec = getResources().getString(R.string.oct);
			break;
		case Calendar.NOVEMBER:
			mesec = getResources().getString(R.string.nov);
			break;
		case Calendar.DECEMBER:
			mesec = getResources().getString(R.string.dec);
			break;
		default:
			mesec = getResources().getString(R.string.jan);
			break;
		}
		
		switch (dayUN) {
		case Calendar.SUNDAY:
			danUN = getResources().getString(R.string.sun);
			break;
		case Calendar.MONDAY:
			danUN = getResources().getString(R.string.mon);
			break;
		case Calendar.TUESDAY:
			danUN = getResources().getString(R.string.tue);
			break;
		case Calendar.WEDNESDAY:
			danUN = getResources().getString(R.string.wen);
			break;
		case Calendar.THURSDAY:
			danUN = getResources().getString(R.string.thu);
			break;
		case Calendar.FRIDAY:
			danUN = getResources().getString(R.string.fri);
			break;
		case Calendar.SATURDAY:
			danUN = getResources().getString(R.string.sat);
			break;
		default:
			danUN = getResources().getString(R.string.sun);
			break;
		}
		
		// Both labels change together at the end; their positions are not recomputed here.
		danUGO += mesec;
		dan = danUN;
		danUG = danUGO;
	}
	
	
	/**
	 * Returns the text size at which "88:88" fills seven eighths of the
	 * given width, reduced by a margin based on the parent width.
	 * 
	 * @param desiredWidth
	 *            the desired width
	 */
	private int setTextSizeForWidth(float desiredWidth) {
		
		//Nova uprosecena metoda za postavljanje velicine texta
		float desiredWidth78 = desiredWidth/8*7;
		
		// The size is fixed by the sample "88:88", not by the current time, so it does not change
		// as the digits change.
		final String text = "88:88";
		
		Paint p = new Paint();
		// "Magic Constant" 48px text size
	    p.setTextSize(48);
	    p.setTypeface(tf);
	    
	    Rect bounds = new Rect();
	    p.getTextBounds(text, 0, text.length(), bounds);
	    
	    // Text width grows in proportion to text size, so scaling the 48 px measurement gives the
	    // target. Example: dimX 1080 gives a desiredWidth of 900 and 787.5 here; if "88:88"
	    // measured 100 px at 48 px, this gives 378, and the margin 1080/40 = 27 leaves 351.
	    int desiredTextSize = (int) (48*desiredWidth78/bounds.width());
		
		return desiredTextSize - parentWidth/40;
	}
	
	private float setTextSizeForWidthSec(float desiredWidth) {
		// The seconds get the last tenth of the width: 900 gives 810 here and leaves 90 for them
		// below.
		float desiredWidth78 = desiredWidth/10*9;
		float desiredWidthSekunde = desiredWidth-desiredWidth78;
		
		final String text = "88";
		Paint p = new Paint();
		// "Magic Constant" 48px text size
	    p.setTextSize(48);
	    p.setTypeface(tf);
	    
	    Rect bounds = new Rect();
	    p.getTextBounds(text, 0, text.length(), bounds);
		
	    // Same proportional rule for "88": if it measured 50 px at 48 px, 48 * 90 / 50 = 86.4
	    // truncates to 86.
	    int desiredTextSize = (int) (48*desiredWidthSekunde/bounds.width());
	    
	    // Odd sizes go up by one, so 87 becomes 88 while 86 stays; the seconds size is always
	    // even, so the half-size labels derived from it are whole numbers.
	    if (desiredTextSize%2 != 0){
	    	desiredTextSize++;
	    }
	    
	    float dst = (float) (desiredTextSize * 1.0);
	    
	    Log.d("Zeljena velicina texta", Float.toString(dst));
		return dst;
		
	}
	
	/**
	 * Claims each down event, which GestureDetector needs before it reports the later events of
	 * that gesture, and consumes flings; taps go to the default handling.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		 private static final String DEBUG_TAG = "Gestures"; 

		    @Override
		    public boolean onDown(MotionEvent event) { 
		       return true;
		    }

		    @Override
		    public boolean onDoubleTapEvent(MotionEvent e) {
		    	   return super.onDoubleTapEvent(e);
		    }

		    @Override
		    public boolean onSingleTapConfirmed(MotionEvent e) {
		       return super.onSingleTapConfirmed(e);
		    }

		    @Override
		    public boolean onFling(MotionEvent event1, MotionEvent event2, 
		                float velocityX, float velocityY) {
		        return true;
		    }
		}
}
