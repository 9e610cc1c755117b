/*
 * Draws a square analog clock face with hour and minute dots, the numerals 12, 3, 6 and 9, a date
 * line, and hour, minute and second hands, each hand painted over its own blurred shadow. The
 * constructors build all the paints, then init() creates the time objects. Measuring (Proracunaj)
 * sizes every ring, stroke and text from the smaller side of the view and fills lookup tables of
 * dot and hand-tip coordinates. Update() reads the clock, copies the matching table entries into
 * the hand positions, builds the date string and invalidates; onDraw() only reads those cached
 * values. The Set...Boja methods, SetTheme() and SetFont() restyle the shared paints, and a pinch
 * gesture resizes the face through a canvas scale while it runs and a view scale once it ends.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class AnalogLightTheme extends View{

	private Bitmap bmp;  
	private Bitmap bmp1;
	/**
	 * Observer taken at construction; the constructors register a one-shot global layout listener
	 * on it that triggers the first Update().
	 */
	ViewTreeObserver observer = this.getViewTreeObserver();

	/**
	 * Default numeral colour; the constructors apply it to both text paints.
	 */
	private int numberColor = Color.WHITE;
	private float density = 1;
	private int width1 = 0;

	int color = 0xFFFF7301;
	int color1 = Color.WHITE;

	/**
	 * Pixels per dp from the display. The dp-based fields below are computed from it once, at
	 * construction, and only some of them are later reassigned by Proracunaj.
	 */
	DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	float densityDpi = metrics.density;

	/**
	 * Starting ring thickness in dp; Proracunaj replaces debljinaKrugDP with a value derived from
	 * the view size, so these two ints matter only before the first measure.
	 */
	int debljinaKrug = 40;
	int debljinaMinuti = 35;


	/**
	 * x,y pairs of the 12 hour dots, filled by PopuniMatricuLinija; 12 pairs use 24 slots, and
	 * onDraw stops at index 24, so the last two slots stay unused.
	 */
	float[] ptsLine = new float[26];
	/**
	 * x,y pairs of 61 minute dots, from 0 to 360 degrees inclusive, filling all 122 slots; the
	 * 61st pair repeats the first and onDraw skips it.
	 */
	float[] ptsLineMin = new float[122];
	/**
	 * Tip of the second and minute hands for each of 61 dial positions. Index 0 points to 3
	 * o'clock and each step turns 6 degrees clockwise on screen, because screen y grows downward.
	 */
	float[] ptsLineKazX = new float[61];
	float[] ptsLineKazY = new float[61];
	/**
	 * Tip of the hour hand per dial position, on a circle one and a half ring thicknesses inside
	 * the minute-hand tip.
	 */
	float[] ptsLineKazXSat = new float[61];
	float[] ptsLineKazYSat = new float[61];
	/**
	 * Tail point of the second hand per position, on the opposite side of the centre, 1.5 times
	 * the hour-centre radius away.
	 */
	float[] ptsLineKazXSup = new float[61];
	float[] ptsLineKazYSup = new float[61];

	/**
	 * Holds the same points as the Sup arrays; it is the start of the thick rounded segment at the
	 * second-hand tail.
	 */
	float[] ptsLineKazXSupRoundStart = new float[61];
	float[] ptsLineKazYSupRoundStart = new float[61];

	/**
	 * End of the rounded tail segment, 2.5 times the hour-centre radius from the centre on the
	 * side opposite the tip.
	 */
	float[] ptsLineKazXSupRoundStop = new float[61];
	float[] ptsLineKazYSupRoundStop = new float[61];

	/**
	 * Fixed 3 dp gap used for text glow and for spacing in Proracunaj; it is never resized with
	 * the view.
	 */
	float dim3dp = 3 * densityDpi;
	float dimKrugoviSati = 8 * densityDpi;
	float dimKrugoviMinuti = 8 * densityDpi;

	float dim1dp = 1 * densityDpi;
	float blurDim = 1 * densityDpi;

	/**
	 * Ring band thickness in pixels; Proracunaj sets it to one sixteenth of the square side, and
	 * most other sizes are derived from it.
	 */
	float debljinaKrugDP = debljinaKrug  * densityDpi;
	float debljinaKrugSatiCentar = 20;
	float debljinaKrugMinutiCentar = 15;
	float debljinaKrugSekundeCentar = 10;


	/**
	 * Left and top inset of rectSec, the square the hands and dots are laid out in; Proracunaj
	 * recomputes both.
	 */
	int resetkaSekundeX = (int)(blurDim + debljinaKrugDP + dim3dp);
	int resetkaSekundeY = (int)(blurDim + debljinaKrugDP + dim3dp);

	int parentWidth = 0;
	int parentHeight = 0;


	/**
	 * With parentWidth and parentHeight still 0 these start out inverted; Proracunaj sets them
	 * before anything is drawn from them.
	 */
	RectF rect = new RectF(blurDim, blurDim, parentWidth - blurDim , parentHeight -blurDim);
	RectF rectSec = new RectF(blurDim, blurDim, parentWidth - blurDim , parentHeight -blurDim);
	float radius = 100;
	int resetkaMinutiWidth = 0;
	int resetkaMinutiHeight = 0;

	/**
	 * Despite the names these end up as the right and bottom coordinates of rectSec, not as
	 * widths; see the rectSec.set call in Proracunaj.
	 */
	int resetkaSekundeWidth = 0;
	int resetkaSekundeHeight = 0;

	/**
	 * Hand end points chosen by Update() from the lookup tables and read by onDraw(); they stay 0
	 * until the first Update().
	 */
	private float pozicijaSekX = 0;
	private float pozicijaSekY = 0;

	private float pozicijaSekXSup = 0;
	private float pozicijaSekYSup = 0;

	private float pozicijaSekXRoundedStart = 0;
	private float pozicijaSekYRoundedStart = 0;

	private float pozicijaSekXRoundedStop = 0;
	private float pozicijaSekYRoundedStop = 0;

	private float pozicijaMinX = 0;
	private float pozicijaMinY = 0;

	private float pozicijaHourX = 0;
	private float pozicijaHourY = 0;

	/**
	 * mScaleFactor scales the canvas in onDraw during a pinch; scaleT is the committed size
	 * applied as the view's scaleX/scaleY; isScaling marks that the first onScale of a gesture has
	 * run.
	 */
	private float mScaleFactor = 1.f;
	private float scaleT = 1;
	private boolean isScaling = false;

	boolean prikazaoDialog = false;
	/**
	 * When true, onTouchEvent returns false without passing events to the pinch detector.
	 */
	boolean pickerActive = false;

	private Paint pNewTime;
	Typeface tf;

	/**
	 * Asset path of the numeral typeface, loaded with Typeface.createFromAsset.
	 */
	private String font = "fonts/ds.TTF";


	/**
	 * Weekday text, day-and-month text and their combination; SetDate() overwrites all three, and
	 * onDraw draws only datum.
	 */
	private String dan = "MON";
	private String danUG = "22. JAN.";
	private String datum = "";

	/**
	 * Faint white circle with an outer blur, forming a soft halo around the face.
	 */
	Paint paint = new Paint();  
	/**
	 * Stroke for the translucent ring band that carries the numerals; its width follows
	 * debljinaKrugDP.
	 */
	Paint paint1;
	/**
	 * paint2 draws the 12 hour dots with a solid blur glow; paint21 draws the minute dots without
	 * blur.
	 */
	Paint paint2;
	Paint paint21;
	/**
	 * paint4 strokes the hour hand with round caps; paint41 fills the disk at the hand's hub.
	 */
	Paint paint4;
	Paint paint41;
	/**
	 * paint5 strokes the minute hand; paint51 fills its smaller hub disk.
	 */
	Paint paint5;
	Paint paint51;
	/**
	 * Second hand paints: a thin line, a thick rounded tail segment and a hub disk, all red by
	 * default.
	 */
	Paint paintSec;
	Paint paintSecRounded;
	Paint paintSecCentar;
	/**
	 * Date text paint; unlike pNewTime it gets the asset typeface only through SetFont().
	 */
	private Paint pNewTimeDatum;

	/**
	 * Shadow paints: each copies a hand paint, then switches to half-transparent black with a
	 * wider normal blur, so drawing it first leaves a soft shadow under the solid stroke.
	 */
	private Paint _paintBlur;  
	private Paint _paintBlur41;  
	private Paint _paintBlur51;  
	private Paint _paintBlur5;  
	private Paint _paintBlurSec;
	private Paint _paintBlurSecRounded;
	private Paint _paintBlurSecCentar;


	/**
	 * Calendar used by Update() for the 12-hour hour, day of month, month and weekday.
	 */
	Calendar c;	

	/**
	 * Builds every paint, loads the typeface, switches to software rendering, creates the time
	 * objects and the pinch detector, and defers the first Update() until layout. init() must run
	 * before any Update(), which reads now and c.
	 */
	public AnalogLightTheme(Context context) {  
		super(context);  

		// The halo paint is a field initializer, so only its colour and mask are set here; blurDim
		// is still its 1 dp default.
		paint.setColor(0x20FFFFFF);
		paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));


		paint1 = new Paint();  
		paint1.setAntiAlias(true);  
		paint1.setDither(true);  
		paint1.setColor(0x0FFFFFFF); 
		paint1.setStyle(Paint.Style.STROKE);
		// Initial stroke only; Proracunaj resets it on each measure.
		paint1.setStrokeWidth(debljinaKrugDP);  

		paint2 = new Paint();  
		paint2.setAntiAlias(true);  
		paint2.setColor(Color.parseColor("#FFFFFFFF")); 
		// A SOLID blur keeps the dot opaque and adds a glow of dim3dp around it.
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp, BlurMaskFilter.Blur.SOLID));

		paint21 = new Paint();  
		paint21.setAntiAlias(true); 
		paint21.setColor(Color.parseColor("#FFFFFFFF")); 

		paint4 = new Paint();  
		paint4.setAntiAlias(true);  
		paint4.setDither(true);  
		paint4.setStrokeWidth(12 * density); 
		paint4.setColor(Color.parseColor("#FFFFFF")); 
		paint4.setStrokeJoin(Paint.Join.ROUND);  
		paint4.setStrokeCap(Paint.Cap.ROUND);  
		paint4.setPathEffect(new CornerPathEffect(12 * density));
		paint4.setStyle(Paint.Style.STROKE);

		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint41 = new Paint();  
		paint41.setAntiAlias(true);  
		paint41.setColor(Color.parseColor("#80000000")); 
		paint41.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint5 = new Paint();  
		paint5.setAntiAlias(true);  
		paint5.setDither(true);  
		paint5.setStrokeWidth(6 * density); 
		paint5.setColor(Color.parseColor("#FFFFFF")); 
		paint5.setStrokeJoin(Paint.Join.ROUND);  
		paint5.setStrokeCap(Paint.Cap.ROUND);  
		paint5.setPathEffect(new CornerPathEffect(6 * density));
		paint5.setStyle(Paint.Style.STROKE);

		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint51 = new Paint();  
		paint51.setAntiAlias(true);  
		paint51.setColor(Color.parseColor("#80000000")); 
		paint51.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSec = new Paint();
		paintSec.setAntiAlias(true);  
		paintSec.setStyle(Paint.Style.STROKE);
		paintSec.setStrokeWidth(2 * density); 
		paintSec.setColor(Color.parseColor("#FF0000")); 
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecRounded = new Paint();
		paintSecRounded.setAntiAlias(true);  
		paintSecRounded.setDither(true);  
		paintSecRounded.setStrokeWidth(12 * density); 
		paintSecRounded.setColor(Color.parseColor("#FF0000")); 
		paintSecRounded.setStrokeJoin(Paint.Join.ROUND);  
		paintSecRounded.setStrokeCap(Paint.Cap.ROUND);  
		paintSecRounded.setPathEffect(new CornerPathEffect(12 * density));
		paintSecRounded.setStyle(Paint.Style.STROKE);
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecCentar = new Paint();
		paintSecCentar.setAntiAlias(true);  
		paintSecCentar.setColor(Color.parseColor("#FF0000")); 
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));


		// In the layout editor isInEditMode() is true, so the asset is not loaded and tf stays
		// null, which leaves the default typeface on the paint.
		pNewTime = new Paint();	
		if(!isInEditMode()){
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		pNewTime.setAntiAlias(true);  
		pNewTime.setDither(true);  
		pNewTime.setColor(numberColor); 
		pNewTime.setTextSize(20*density);  
		pNewTime.setTextAlign(Paint.Align.CENTER);  
		pNewTime.setTypeface(tf);
		// A zero-offset shadow in translucent white makes the numerals glow.
		pNewTime.setShadowLayer(dim3dp, 0.0f, 0.0f,  0xa0ffffff);

		pNewTimeDatum = new Paint();	
		pNewTimeDatum.setAntiAlias(true);  
		pNewTimeDatum.setDither(true);  
		pNewTimeDatum.setColor(numberColor); 
		pNewTimeDatum.setTextSize(24*density);  
		pNewTimeDatum.setTextAlign(Paint.Align.CENTER);  
		pNewTimeDatum.setShadowLayer(dim3dp, 0.0f, 0.0f,  0xa0ffffff);


		_paintBlur = new Paint();  
		_paintBlur = new Paint();  
		// set() copies stroke width, caps, path effect and style from paint4, so the shadow
		// follows the hour hand's shape; colour and mask filter are then overridden.
		_paintBlur.set(paint4);
		_paintBlur.setColor(Color.parseColor("#80000000")); 
		_paintBlur.setMaskFilter(new BlurMaskFilter(4 * densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur41 = new Paint();  
		_paintBlur41 = new Paint();  
		_paintBlur41.set(paint41);
		_paintBlur41.setColor(Color.parseColor("#80000000")); 
		_paintBlur41.setMaskFilter(new BlurMaskFilter(4* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur51 = new Paint();  
		_paintBlur51 = new Paint();  
		_paintBlur51.set(paint51);
		_paintBlur51.setColor(Color.parseColor("#80000000")); 
		_paintBlur51.setMaskFilter(new BlurMaskFilter(3* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur5 = new Paint();  
		_paintBlur5 = new Paint();  
		_paintBlur5.set(paint5);
		_paintBlur5.setColor(Color.parseColor("#80000000")); 
		_paintBlur5.setMaskFilter(new BlurMaskFilter(3* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSec = new Paint();  
		_paintBlurSec = new Paint();  
		_paintBlurSec.set(paintSec);
		_paintBlurSec.setColor(Color.parseColor("#80000000")); 
		_paintBlurSec.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSecRounded = new Paint();  
		_paintBlurSecRounded = new Paint();  
		_paintBlurSecRounded.set(paintSecRounded);
		_paintBlurSecRounded.setColor(Color.parseColor("#80000000")); 
		_paintBlurSecRounded.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSecCentar = new Paint();  
		_paintBlurSecCentar = new Paint();  
		_paintBlurSecCentar.set(paintSecCentar);
		_paintBlurSecCentar.setColor(Color.parseColor("#80000000")); 
		_paintBlurSecCentar.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));




		if(!isInEditMode()){
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		// Blur mask filters are not drawn by hardware-accelerated canvases, so from API 11 the
		// view renders in software to keep the glows and shadows.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		init();

		// Receives touch events from onTouchEvent and calls the ScaleListener below.
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());



		// Runs once after the first layout pass, when the lookup tables have been filled by
		// measuring, then unregisters itself.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout(){
				// API 16 renamed the removal method; older releases only have
				// removeGlobalOnLayoutListener.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					AnalogLightTheme.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else {
					AnalogLightTheme.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				// Reapplies the halo blur with the size-based blurDim from Proracunaj, then places
				// the hands.
				initIn();
			}
		});        


	}  

	/**
	 * Used when the view is inflated from XML; performs the same setup as the single-argument
	 * constructor.
	 */
	public AnalogLightTheme(Context context, AttributeSet attrs) {  
		super(context, attrs);  

		paint.setColor(0x20FFFFFF);
		paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));


		paint1 = new Paint();  
		paint1.setAntiAlias(true);  
		paint1.setDither(true);  
		paint1.setColor(0x0FFFFFFF); 
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(debljinaKrugDP);  

		paint2 = new Paint();  
		paint2.setAntiAlias(true);  
		paint2.setColor(Color.parseColor("#FFFFFFFF")); 
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp, BlurMaskFilter.Blur.SOLID));

		paint21 = new Paint();  
		paint21.setAntiAlias(true); 
		paint21.setColor(Color.parseColor("#FFFFFFFF")); 

		paint4 = new Paint();  
		paint4.setAntiAlias(true);  
		paint4.setDither(true);  
		paint4.setStrokeWidth(12 * density); 
		paint4.setColor(Color.parseColor("#FFFFFF")); 
		paint4.setStrokeJoin(Paint.Join.ROUND);  
		paint4.setStrokeCap(Paint.Cap.ROUND);  
		paint4.setPathEffect(new CornerPathEffect(12 * density));
		paint4.setStyle(Paint.Style.STROKE);

		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint41 = new Paint();  
		paint41.setAntiAlias(true);  
		paint41.setColor(Color.parseColor("#80000000")); 
		paint41.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint5 = new Paint();  
		paint5.setAntiAlias(true);  
		paint5.setDither(true);  
		paint5.setStrokeWidth(6 * density); 
		paint5.setColor(Color.parseColor("#FFFFFF")); 
		paint5.setStrokeJoin(Paint.Join.ROUND);  
		paint5.setStrokeCap(Paint.Cap.ROUND);  
		paint5.setPathEffect(new CornerPathEffect(6 * density));
		paint5.setStyle(Paint.Style.STROKE);

		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint51 = new Paint();  
		paint51.setAntiAlias(true);  
		paint51.setColor(Color.parseColor("#80000000")); 
		paint51.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSec = new Paint();
		paintSec.setAntiAlias(true);  
		paintSec.setStyle(Paint.Style.STROKE);
		paintSec.setStrokeWidth(2 * density); 
		paintSec.setColor(Color.parseColor("#FF0000")); 
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecRounded = new Paint();
		paintSecRounded.setAntiAlias(true);  
		paintSecRounded.setDither(true);  
		paintSecRounded.setStrokeWidth(12 * density); 
		paintSecRounded.setColor(Color.parseColor("#FF0000")); 
		paintSecRounded.setStrokeJoin(Paint.Join.ROUND);  
		paintSecRounded.setStrokeCap(Paint.Cap.ROUND);  
		paintSecRounded.setPathEffect(new CornerPathEffect(12 * density));
		paintSecRounded.setStyle(Paint.Style.STROKE);
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecCentar = new Paint();
		paintSecCentar.setAntiAlias(true);  
		paintSecCentar.setColor(Color.parseColor("#FF0000")); 
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));


		pNewTime = new Paint();	
		if(!isInEditMode()){
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		pNewTime.setAntiAlias(true);  
		pNewTime.setDither(true);  
		pNewTime.setColor(numberColor); 
		pNewTime.setTextSize(20*density);  
		pNewTime.setTextAlign(Paint.Align.CENTER);  
		pNewTime.setTypeface(tf);
		pNewTime.setShadowLayer(dim3dp, 0.0f, 0.0f,  0xa0ffffff);

		pNewTimeDatum = new Paint();	
		pNewTimeDatum.setAntiAlias(true);  
		pNewTimeDatum.setDither(true);  
		pNewTimeDatum.setColor(numberColor); 
		pNewTimeDatum.setTextSize(24*density);  
		pNewTimeDatum.setTextAlign(Paint.Align.CENTER);  
		pNewTimeDatum.setShadowLayer(dim3dp, 0.0f, 0.0f,  0xa0ffffff);


		_paintBlur = new Paint();  
		_paintBlur = new Paint();  
		_paintBlur.set(paint4);
		_paintBlur.setColor(Color.parseColor("#80000000")); 
		_paintBlur.setMaskFilter(new BlurMaskFilter(4 * densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur41 = new Paint();  
		_paintBlur41 = new Paint();  
		_paintBlur41.set(paint41);
		_paintBlur41.setColor(Color.parseColor("#80000000")); 
		_paintBlur41.setMaskFilter(new BlurMaskFilter(4* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur51 = new Paint();  
		_paintBlur51 = new Paint();  
		_paintBlur51.set(paint51);
		_paintBlur51.setColor(Color.parseColor("#80000000")); 
		_paintBlur51.setMaskFilter(new BlurMaskFilter(3* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur5 = new Paint();  
		_paintBlur5 = new Paint();  
		_paintBlur5.set(paint5);
		_paintBlur5.setColor(Color.parseColor("#80000000")); 
		_paintBlur5.setMaskFilter(new BlurMaskFilter(3* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSec = new Paint();  
		_paintBlurSec = new Paint();  
		_paintBlurSec.set(paintSec);
		_paintBlurSec.setColor(Color.parseColor("#80000000")); 
		_paintBlurSec.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSecRounded = new Paint();  
		_paintBlurSecRounded = new Paint();  
		_paintBlurSecRounded.set(paintSecRounded);
		_paintBlurSecRounded.setColor(Color.parseColor("#80000000")); 
		_paintBlurSecRounded.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSecCentar = new Paint();  
		_paintBlurSecCentar = new Paint();  
		_paintBlurSecCentar.set(paintSecCentar);
		_paintBlurSecCentar.setColor(Color.parseColor("#80000000")); 
		_paintBlurSecCentar.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));




		if(!isInEditMode()){
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		init();

		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());



		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout(){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					AnalogLightTheme.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else {
					AnalogLightTheme.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				initIn();
			}
		});        


	}  

	/**
	 * Constructor with a default style attribute; same setup as the others.
	 */
	public AnalogLightTheme(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);  

		paint.setColor(0x20FFFFFF);
		paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));


		paint1 = new Paint();  
		paint1.setAntiAlias(true);  
		paint1.setDither(true);  
		paint1.setColor(0x0FFFFFFF); 
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(debljinaKrugDP);  

		paint2 = new Paint();  
		paint2.setAntiAlias(true);  
		paint2.setColor(Color.parseColor("#FFFFFFFF")); 
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp, BlurMaskFilter.Blur.SOLID));

		paint21 = new Paint();  
		paint21.setAntiAlias(true);  
		paint21.setColor(Color.parseColor("#FFFFFFFF")); 

		paint4 = new Paint();  
		paint4.setAntiAlias(true);  
		paint4.setDither(true);  
		paint4.setStrokeWidth(12 * density); 
		paint4.setColor(Color.parseColor("#FFFFFF")); 
		paint4.setStrokeJoin(Paint.Join.ROUND);  
		paint4.setStrokeCap(Paint.Cap.ROUND);  
		paint4.setPathEffect(new CornerPathEffect(12 * density));
		paint4.setStyle(Paint.Style.STROKE);

		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint41 = new Paint();  
		paint41.setAntiAlias(true);  
		paint41.setColor(Color.parseColor("#80000000")); 
		paint41.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint5 = new Paint();  
		paint5.setAntiAlias(true);  
		paint5.setDither(true);  
		paint5.setStrokeWidth(6 * density); 
		paint5.setColor(Color.parseColor("#FFFFFF")); 
		paint5.setStrokeJoin(Paint.Join.ROUND);  
		paint5.setStrokeCap(Paint.Cap.ROUND);  
		paint5.setPathEffect(new CornerPathEffect(6 * density));
		paint5.setStyle(Paint.Style.STROKE);

		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paint51 = new Paint();  
		paint51.setAntiAlias(true);  
		paint51.setColor(Color.parseColor("#80000000")); 
		paint51.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSec = new Paint();
		paintSec.setAntiAlias(true);  
		paintSec.setStyle(Paint.Style.STROKE);
		paintSec.setStrokeWidth(2 * density); 
		paintSec.setColor(Color.parseColor("#FF0000")); 
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecRounded = new Paint();
		paintSecRounded.setAntiAlias(true);  
		paintSecRounded.setDither(true);  
		paintSecRounded.setStrokeWidth(12 * density); 
		paintSecRounded.setColor(Color.parseColor("#FF0000")); 
		paintSecRounded.setStrokeJoin(Paint.Join.ROUND);  
		paintSecRounded.setStrokeCap(Paint.Cap.ROUND);  
		paintSecRounded.setPathEffect(new CornerPathEffect(12 * density));
		paintSecRounded.setStyle(Paint.Style.STROKE);
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecCentar = new Paint();
		paintSecCentar.setAntiAlias(true);  
		paintSecCentar.setColor(Color.parseColor("#FF0000")); 
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));


		pNewTime = new Paint();	
		if(!isInEditMode()){
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		pNewTime.setAntiAlias(true);  
		pNewTime.setDither(true);  
		pNewTime.setColor(numberColor); 
		pNewTime.setTextSize(20*density);  
		pNewTime.setTextAlign(Paint.Align.CENTER);  
		pNewTime.setTypeface(tf);
		pNewTime.setShadowLayer(dim3dp, 0.0f, 0.0f,  0xa0ffffff);

		pNewTimeDatum = new Paint();	
		pNewTimeDatum.setAntiAlias(true);  
		pNewTimeDatum.setDither(true);  
		pNewTimeDatum.setColor(numberColor); 
		pNewTimeDatum.setTextSize(24*density);  
		pNewTimeDatum.setTextAlign(Paint.Align.CENTER);  
		pNewTimeDatum.setShadowLayer(dim3dp, 0.0f, 0.0f,  0xa0ffffff);


		_paintBlur = new Paint();  
		_paintBlur = new Paint();  
		_paintBlur.set(paint4);
		_paintBlur.setColor(Color.parseColor("#80000000")); 
		_paintBlur.setMaskFilter(new BlurMaskFilter(4 * densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur41 = new Paint();  
		_paintBlur41 = new Paint();  
		_paintBlur41.set(paint41);
		_paintBlur41.setColor(Color.parseColor("#80000000")); 
		_paintBlur41.setMaskFilter(new BlurMaskFilter(4* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur51 = new Paint();  
		_paintBlur51 = new Paint();  
		_paintBlur51.set(paint51);
		_paintBlur51.setColor(Color.parseColor("#80000000")); 
		_paintBlur51.setMaskFilter(new BlurMaskFilter(3* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlur5 = new Paint();  
		_paintBlur5 = new Paint();  
		_paintBlur5.set(paint5);
		_paintBlur5.setColor(Color.parseColor("#80000000")); 
		_paintBlur5.setMaskFilter(new BlurMaskFilter(3* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSec = new Paint();  
		_paintBlurSec = new Paint();  
		_paintBlurSec.set(paintSec);
		_paintBlurSec.setColor(Color.parseColor("#80000000")); 
		_paintBlurSec.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSecRounded = new Paint();  
		_paintBlurSecRounded = new Paint();  
		_paintBlurSecRounded.set(paintSecRounded);
		_paintBlurSecRounded.setColor(Color.parseColor("#80000000")); 
		_paintBlurSecRounded.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));

		_paintBlurSecCentar = new Paint();  
		_paintBlurSecCentar = new Paint();  
		_paintBlurSecCentar.set(paintSecCentar);
		_paintBlurSecCentar.setColor(Color.parseColor("#80000000")); 
		_paintBlurSecCentar.setMaskFilter(new BlurMaskFilter(2* densityDpi, BlurMaskFilter.Blur.NORMAL));


		if(!isInEditMode()){
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		init();

		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());



		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout(){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					AnalogLightTheme.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else {
					AnalogLightTheme.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				initIn();
			}
		});        


	}  

	/**
	 * Called from the layout listener once measuring has set blurDim; the halo mask is rebuilt
	 * because BlurMaskFilter takes its radius only when created.
	 */
	private void initIn(){


		paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));

		Update();
	}

	Time now;  
	NumberFormat nf;  



	/**
	 * Creates the time objects Update() depends on.
	 */
	private void init(){
		now = new Time(Time.getCurrentTimezone());
		nf = NumberFormat.getInstance(Locale.ENGLISH); 
		// Pads integers to two digits, for example 7 becomes "07".
		nf.setMinimumIntegerDigits(2); 


		c = Calendar.getInstance();  



	}

	/**
	 * Frees the pixel memory of both bitmaps when the view leaves its window; the null and
	 * isRecycled checks keep a second detach from recycling twice.
	 */
	@Override  
	protected void onDetachedFromWindow() {  
		super.onDetachedFromWindow();  

		if(bmp != null && !bmp.isRecycled()){ 
			bmp.recycle();  
			bmp = null; 
		} 

		if(bmp1 != null && !bmp1.isRecycled()){ 
			bmp1.recycle();  
			bmp1 = null; 
		}

	}  

	/**
	 * Lets the hosting screen suspend pinch handling, for example while a picker is shown.
	 */
	public void SetPickerActive(boolean act){
		pickerActive = act;
	}

	public boolean GetPickerActive(){
		return pickerActive;
	}

	/**
	 * Derives all geometry from the measure specs and returns the side of the square face. Example
	 * at 800 by 1200 px with densityDpi 2: side 800, ring 50, debljinaMinuti 12, blurDim 20, rect
	 * 20..780, rectSec 94..706 with centre 400. A spec size of 0 makes every derived size 0.
	 */
	private int Proracunaj(int widthMeasureSpec, int heightMeasureSpec){
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		Log.d("Pozavo", "OnMeasure");

		// The face is a square that fits the smaller side.
		int dimenRing = Math.min(parentWidth, parentHeight);

		// Rounding the side up to an even number keeps the centre on a whole pixel, e.g. 801
		// becomes 802 with centre 401.
		if(dimenRing % 2 != 0){
			dimenRing = dimenRing + 1;
		}



		// densityDpi cancels out, so this is side/16: 800 gives a 50 px ring.
		debljinaKrugDP = dimenRing * densityDpi / (16F * densityDpi);

		// A quarter of the ring, truncated and rounded up to even: 50/4 = 12.5 becomes 12, which
		// stays 12.
		debljinaMinuti = (int)(debljinaKrugDP/4);	
		debljinaMinuti = DajParanBroj(debljinaMinuti);

		debljinaKrugSatiCentar = debljinaKrugDP/2;
		// Minute hub is the hour hub divided by 1.3, truncated: 25 gives 19.
		debljinaKrugMinutiCentar = (int)(debljinaKrugSatiCentar/1.3f);
		debljinaKrugSekundeCentar = debljinaKrugDP/4;


		// side/40, made even: 800 gives 20, 820 gives 20.5, truncated to 20.
		blurDim = dimenRing * densityDpi / (40F * densityDpi);

		blurDim = DajParanBroj((int)blurDim);

		// Inset of the hand area: halo margin, ring, a 3 dp gap, the minute-dot band and another
		// gap; 20+50+6+12+6 = 94 at density 2.
		resetkaSekundeX = (int)(blurDim + debljinaKrugDP + dim3dp + debljinaMinuti+ dim3dp);
		resetkaSekundeY = (int)(blurDim + debljinaKrugDP + dim3dp + debljinaMinuti+ dim3dp);

		// Subtracting the same five amounts from the side gives the far edge, 800-94 = 706, so
		// rectSec stays centred on the face.
		resetkaSekundeWidth = (int)(dimenRing - debljinaKrugDP - blurDim - dim3dp  - debljinaMinuti- dim3dp);
		resetkaSekundeHeight = (int)(dimenRing - debljinaKrugDP - blurDim - dim3dp - debljinaMinuti - dim3dp);


		// rect is the outer face inset by the halo width; rectSec is the inner square whose centre
		// is the hub of every hand.
		rect.set(blurDim, blurDim, dimenRing - blurDim, dimenRing - blurDim);
		rectSec.set(resetkaSekundeX, resetkaSekundeY, resetkaSekundeWidth, resetkaSekundeHeight);
		paint1.setStrokeWidth(debljinaKrugDP);  
		// Numerals are half the ring thickness and the date 1.3 times that: 25 and 32.5 px for a
		// 50 px ring.
		pNewTime.setTextSize(debljinaKrugDP / 2);  
		pNewTimeDatum.setTextSize(debljinaKrugDP / 2 * 1.3f);  

		// Hour dots get radius blurDim/2 (10 px at 800) and minute dots half that; the hour and
		// second-hand tail strokes are 1.7 times the hour-dot radius.
		dimKrugoviSati = blurDim/2;
		dimKrugoviMinuti = dimKrugoviSati/2;
		paint4.setStrokeWidth(dimKrugoviSati*1.7f); 
		paintSecRounded.setStrokeWidth(dimKrugoviSati*1.7f); 
		paint5.setStrokeWidth(blurDim/2); 

		// The tables depend on rectSec and the thicknesses just computed, so they must be filled
		// after them and before Update() reads them.
		PopuniMatricuLinija();
		PopuniMatricuLinijaMin();
		PopuniMatricuTacakaKazaljke();
		PopuniMatricuTacakaKazaljkeSati();

		return dimenRing;
	}

	/**
	 * Forces a square measured size and refreshes the hand positions for the new geometry.
	 */
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  

		int dimenRing = Proracunaj(widthMeasureSpec, heightMeasureSpec);

		// The superclass call is made for its side effects, but its measured size is replaced on
		// the next line.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(dimenRing, dimenRing);

		// Triggers Update(), so the hands match the clock as soon as the tables are rebuilt.
		SetWH(dimenRing);		  


	}  



	/**
	 * Stores the width and re-reads the time; called after every measure and layout.
	 */
	public void SetWH(int w){

		width1 = w;

		Update();  

	} 

	public void SetScaleFactor(float scale){
		mScaleFactor = scale;
	}

	/**
	 * Returns the committed pinch scale with exactly two decimals, e.g. 0.8 as "0.80". The English
	 * locale keeps a dot as decimal separator, the form Float.parseFloat expects in SetTheme.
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
	 * Each layout pass refreshes the hand positions through SetWH.
	 */
	@Override  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  

		super.onLayout(changed, left, top, right, bottom);  
		int width = getWidth();  

		SetWH(width); 		


	}  


	/**
	 * Draws the face back to front from cached geometry and hand positions; it does no time or
	 * trigonometry work itself.
	 */
	@Override 
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 

		canvas.save();

		// During a pinch the face is scaled about the view centre; outside a gesture mScaleFactor
		// is 1 and the view's own scaleX/scaleY carry the size.
		canvas.scale(mScaleFactor, mScaleFactor, getWidth()/2,getHeight()/2);

		// Halo radius is half the face minus 2 px (density stays 1 here): 380-2 = 378 at 800 px.
		canvas.drawCircle(rect.centerX(), rect.centerY(), (rect.right - rect.left)/2 - 2*density, paint);

		// The stroke is centred on its radius, so radius half-width minus half the stroke keeps
		// the 50 px band inside rect, covering radii 330 to 380.
		canvas.drawCircle(rect.centerX(), rect.centerY(), (rect.right - rect.left)/2-debljinaKrugDP/2, paint1);  

		// Subtracting the average of descent and ascent centres the glyphs vertically on the
		// band's middle line; ascent is negative, so the offset moves the baseline down.
		canvas.drawText("12", rect.centerX(), (rect.top) + debljinaKrugDP/2 -(pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime);
		canvas.drawText("6",  rect.centerX(), rect.bottom - debljinaKrugDP/2 -(pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime); 
		canvas.drawText("9",  rect.left + debljinaKrugDP/2, rect.centerY() -(pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime); 
		canvas.drawText("3",  rect.right - debljinaKrugDP/2, rect.centerY() -(pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime); 

		// The date baseline sits at 1.5 times the centre y, e.g. 600 for a centre of 400, below
		// the hub.
		canvas.drawText(datum, rectSec.centerX(), (rectSec.centerY()) + rectSec.centerY()/2, pNewTimeDatum);


		// The index is advanced twice per pass, once by ++i to read y and once by the loop, so i
		// walks the x slots 0, 2, ..., 22.
		for(int i=0;i < ptsLine.length;i++){
			if(i < 24){
				canvas.drawCircle(ptsLine[i] ,ptsLine[++i],dimKrugoviSati,paint2);
			} 
		}

		// j steps by two; stopping at 120 draws 60 dots and skips the 61st pair, which duplicates
		// the first.
		for(int j=0;j < ptsLineMin.length;j++,j++){
			if(j < 120){
				canvas.drawCircle(ptsLineMin[j] ,ptsLineMin[j+1],dimKrugoviMinuti,paint21);
			} 
		}

		// Each hub disk and hand is preceded by its blurred shadow so the shadow stays underneath.
		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), debljinaKrugSatiCentar, _paintBlur41); //Prikazuje senku kruga iz sredine satne

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaHourX,pozicijaHourY,_paintBlur); //Prikazuje senku linije sata

		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), debljinaKrugSatiCentar, paint41); //Prikazuje krug iz sredine satne

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaHourX,pozicijaHourY,paint4); //Prikazuje liniju sata

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaMinX,pozicijaMinY,_paintBlur5); //Prikazuje senku linije minuta

		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), debljinaKrugMinutiCentar, _paintBlur51); //Prikazuje senku kruga iz sredine minutne

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaMinX,pozicijaMinY,paint5); //Prikazuje liniju minuta

		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), debljinaKrugMinutiCentar, paint51); //Prikazuje krug iz sredine minutne


		// The second hand is a line to the tip and a line to the short tail, plus a thick rounded
		// segment extending the tail.
		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaSekX,pozicijaSekY,_paintBlurSec); //Prikazuje senku linije sekundi

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaSekXSup,pozicijaSekYSup,_paintBlurSec); //Prikazuje senku linije sekundi

		canvas.drawLine(pozicijaSekXRoundedStart,pozicijaSekYRoundedStart,pozicijaSekXRoundedStop,pozicijaSekYRoundedStop,_paintBlurSecRounded); //Prikazuje senku linije sekundi

		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), debljinaKrugSekundeCentar, _paintBlurSecCentar); //Prikazuje senku kruga iz sredine sekundne

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaSekX,pozicijaSekY,paintSec); //Prikazuje liniju sekundi

		canvas.drawLine(pozicijaSekXRoundedStart,pozicijaSekYRoundedStart,pozicijaSekXRoundedStop,pozicijaSekYRoundedStop,paintSecRounded); //Prikazuje zaobljeni kraj sekundne

		canvas.drawLine(rectSec.centerX(),rectSec.centerY(),pozicijaSekXSup,pozicijaSekYSup,paintSec); //Prikazuje liniju sekundi


		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), debljinaKrugSekundeCentar, paintSecCentar); //Prikazuje krug iz sredine sekundne

		// Undoes the pinch scale so it does not carry into other drawing on this canvas.
		canvas.restore();



	}

	/**
	 * Recolours the three second-hand paints, reattaches their solid blur masks and redraws.
	 */
	public void SetSekundeBoja(int color){
		paintSec.setColor(color); 
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecRounded.setColor(color); 
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		paintSecCentar.setColor(color); 
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));

		invalidate();
	}

	public void SetCifreBoja(int color){

		// The numeral glow uses the same colour at alpha 15 out of 255, much fainter than the
		// alpha 160 used by SetTheme.
		int color1 = Color.argb(15, Color.red(color), Color.green(color), Color.blue(color));

		pNewTime.setColor(color); 
		pNewTime.setShadowLayer(dim3dp, 0.0f, 0.0f,  color1);

		pNewTimeDatum.setColor(color); 
		pNewTimeDatum.setShadowLayer(dim3dp, 0.0f, 0.0f,  color1);


		invalidate();
	}

	/**
	 * Recolours the hour hand and its hub disk; an opaque colour also replaces the
	 * half-transparent default of the hub.
	 */
	public void SetSatiBoja(int color){
		paint4.setColor(color);
		paint41.setColor(color);
		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		invalidate();
	}

	public void SetMinutiBoja(int color){
		paint5.setColor(color); 
		paint51.setColor(color); 
		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		invalidate();
	}

	/**
	 * paint2 colours the hour dots and paint21 the minute dots.
	 */
	public void SetKrugoviBoja(int color){

		paint2.setColor(color);
		paint21.setColor(color);
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp, BlurMaskFilter.Blur.SOLID));
		invalidate();
	}



	/**
	 * Applies a whole theme: hand, numeral and dot colours, the numeral typeface and the saved
	 * size.
	 */
	public void SetTheme(Theme theme){

		paintSec.setColor(theme.getSekundeBoja());
		paintSecRounded.setColor(theme.getSekundeBoja());
		paintSecCentar.setColor(theme.getSekundeBoja());

		int colorCifre = theme.getCifreBoja();

		pNewTime.setColor(colorCifre);
		pNewTimeDatum.setColor(colorCifre);

		// Numeral glow in the numeral colour at alpha 160 of 255.
		int colorCifreBlur = Color.argb(160, Color.red(colorCifre), Color.green(colorCifre), Color.blue(colorCifre));

		pNewTime.setShadowLayer(dim3dp, 0.0f, 0.0f,  colorCifreBlur);
		pNewTimeDatum.setShadowLayer(dim3dp, 0.0f, 0.0f,  colorCifreBlur);


		paint4.setColor(theme.getSatiBoja());
		paint41.setColor(theme.getSatiBoja());

		paint5.setColor(theme.getMinutiBoja());
		paint51.setColor(theme.getMinutiBoja());

		paint2.setColor(theme.getDotsBoja());
		paint21.setColor(theme.getDotsBoja());

		paint2.setMaskFilter(new BlurMaskFilter(dim3dp, BlurMaskFilter.Blur.SOLID));

		// Loads the font asset named by the theme into both text paints.
		SetFont(theme.getFont());

		// Throws NumberFormatException if the theme's scale text is not a number; a value from
		// GetScaleFactor, like "0.80", parses directly.
		scaleT = Float.parseFloat(theme.getScale());

		// View property scaling exists from API 11; on older releases the size stays as it is.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setScaleX(scaleT);
			setScaleY(scaleT);

		}
		invalidate();

	}



	/**
	 * Loads a typeface from the given asset path for the numerals and the date, then redraws.
	 */
	public void SetFont(String font){

		tf = Typeface.createFromAsset(getResources().getAssets(), font);
		pNewTime.setTypeface(tf);
		pNewTimeDatum.setTypeface(tf);
		invalidate();
	}

	/**
	 * Computes the 12 hour-dot centres on a circle of radius half rectSec minus debljinaMinuti; at
	 * 800 px that is 306-12 = 294 px around (400, 400).
	 */
	private void PopuniMatricuLinija(){

		float X3, Y3;

		float a = 0;
		float b = 0;

		float centerX = rectSec.centerX();
		float centerY   = rectSec.centerY();
		float ugao = 0;
		int prolaz = 0;


		// Steps of 30 degrees give the 12 hour positions; 0 degrees is 3 o'clock and 270 degrees
		// is 12 o'clock, because screen y grows downward.
		for (float i = 0; i < 360; i = i+30)
		{
			ugao = i;
			X3 = (float) (centerX + ((rectSec.right - rectSec.left)/2 - debljinaMinuti  ) * Math.cos((float)((a + ugao) * Math.PI / 180)));
			Y3 =   (float) (centerY + (((rectSec.right - rectSec.left)/2 - debljinaMinuti )) * Math.sin((float)((b + ugao) * Math.PI / 180)));
			ptsLine[prolaz] = X3;
			ptsLine[++prolaz] = Y3;
			prolaz = prolaz + 1;       
		} 

	}

	/**
	 * Same circle as the hour dots, at every 6 degrees, so minute dots and hour dots overlap at
	 * the hour marks.
	 */
	private void PopuniMatricuLinijaMin(){

		float X3, Y3;

		float a = 0;
		float b = 0;

		float centerX = rectSec.centerX();
		float centerY   = rectSec.centerY();
		float ugao = 0;
		int prolaz = 0;


		// The inclusive bound yields 61 points, exactly filling the 122-slot array.
		for (int i = 0; i <= 360 ; i = i+6)
		{
			ugao = i;
			X3 = (float) (centerX + ((rectSec.right - rectSec.left)/2 - debljinaMinuti  ) * Math.cos((float)((a + ugao) * Math.PI / 180)));
			Y3 =   (float) (centerY + (((rectSec.right - rectSec.left)/2 - debljinaMinuti )) * Math.sin((float)((b + ugao) * Math.PI / 180)));
			ptsLineMin[prolaz] = X3;
			ptsLineMin[++prolaz] = Y3;
			prolaz = prolaz + 1;       
		} 

	}

	/**
	 * Fills the tip and tail tables for second and minute hands, indexed 0 to 60 in 6 degree
	 * steps.
	 */
	private void PopuniMatricuTacakaKazaljke(){

		float X3, Y3, X4, Y4, X5, Y5;

		float a = 0;
		float b = 0;

		float centerX = rectSec.centerX();
		float centerY   = rectSec.centerY();
		float ugao = 0;
		int prolaz = 0;


		for (int i = 0; i <= 360 ; i = i+6)
		{
			ugao = i;

			// The tip stays half a ring inside the dot circle: 294-25 = 269 px at 800 px.
			X3 = (float) (centerX + ((rectSec.right - rectSec.left)/2 - debljinaMinuti - debljinaKrugDP/2) * Math.cos((float)((a + ugao) * Math.PI / 180)));
			Y3 =   (float) (centerY + ((rectSec.right - rectSec.left)/2 - debljinaMinuti - debljinaKrugDP/2) * Math.sin((float)((b + ugao) * Math.PI / 180)));

			// Subtracting rather than adding puts the tail opposite the tip, 37.5 px from the
			// centre for a 25 px hour hub.
			X4 = (float) (centerX - debljinaKrugSatiCentar*1.5f * Math.cos((float)((a + ugao) * Math.PI / 180)));
			Y4 =   (float) (centerY - debljinaKrugSatiCentar*1.5f * Math.sin((float)((b + ugao) * Math.PI / 180)));

			// Same direction as the tail but 62.5 px out, so the rounded segment runs from 37.5 to
			// 62.5 px behind the hub.
			X5 = (float) (centerX - debljinaKrugSatiCentar*2.5f * Math.cos((float)((a + ugao) * Math.PI / 180)));
			Y5 =   (float) (centerY - debljinaKrugSatiCentar*2.5f * Math.sin((float)((b + ugao) * Math.PI / 180)));


			ptsLineKazX[prolaz] = X3;
			ptsLineKazY[prolaz] = Y3;

			ptsLineKazXSup[prolaz] = X4;
			ptsLineKazYSup[prolaz] = Y4;


			ptsLineKazXSupRoundStart[prolaz] = X4;
			ptsLineKazYSupRoundStart[prolaz] = Y4;

			ptsLineKazXSupRoundStop[prolaz] = X5;
			ptsLineKazYSupRoundStop[prolaz] = Y5;

			prolaz = prolaz + 1; 

		}  

	}

	/**
	 * Hour-hand tips, one and a half ring thicknesses inside the dot circle: 294-75 = 219 px at
	 * 800 px.
	 */
	private void PopuniMatricuTacakaKazaljkeSati(){

		float X3, Y3;

		float a = 0;
		float b = 0;

		float centerX = rectSec.centerX();
		float centerY   = rectSec.centerY();
		float ugao = 0;
		int prolaz = 0;


		for (int i = 0; i <= 360 ; i = i+6)
		{
			ugao = i;

			X3 = (float) (centerX + ((rectSec.right - rectSec.left)/2 - debljinaMinuti - debljinaKrugDP - debljinaKrugDP/2) * Math.cos((float)((a + ugao) * Math.PI / 180)));
			Y3 =   (float) (centerY + ((rectSec.right - rectSec.left)/2 - debljinaMinuti - debljinaKrugDP - debljinaKrugDP/2) * Math.sin((float)((b + ugao) * Math.PI / 180)));

			ptsLineKazXSat[prolaz] = X3;
			ptsLineKazYSat[prolaz] = Y3;

			prolaz = prolaz + 1; 


		}    

	}

	/**
	 * Rounds an odd number up to the next even one, e.g. 13 to 14; even numbers come back
	 * unchanged.
	 */
	private int DajParanBroj(int broj){

		if(broj % 2 != 0){
			broj = broj + 1;
		}

		return broj;

	}

	/**
	 * Builds datum as weekday, comma, then day and month, e.g. for day 5, Calendar.MARCH and
	 * Calendar.FRIDAY: the fri resource, ", 5. ", then the mar resource. Values outside the
	 * Calendar constants fall back to the jan and sun resources.
	 */
	public void SetDate(int day, int month, int dayUN){

		String dan1,mesec,danUN,danUGO;
		String danC;

		getResources().getString(R.string.sun);

		dan1 = Integer.toString(day);
		danUGO = dan1+". ";

		mesec = getResources().getString(R.string.jan);

		// month uses Calendar's zero-based constants, as returned by Calendar.MONTH.
		switch(month){  
		case Calendar.JANUARY:    
			// Calendar.JANUARY;  
			mesec = getResources().getString(R.string.jan);
			break;  
		case Calendar.FEBRUARY:  
			// Calendar.FEBRUARY;  
			mesec = getResources().getString(R.string.feb);
			break;  
		case Calendar.MARCH:  
			// Calendar.MARCH  
			mesec = getResources().getString(R.string.mar);
			break;  
		case Calendar.APRIL:  
			// Calendar.APRIL ;  
			mesec = getResources().getString(R.string.apr);
			break;
		case Calendar.MAY:  
			// Calendar.MAY;  
			mesec = getResources().getString(R.string.may);
			break;  
		case Calendar.JUNE:  
			// Calendar.JUNE  
			mesec = getResources().getString(R.string.jun);
			break;  
		case Calendar.JULY:  
			// Calendar.JULY;  
			mesec = getResources().getString(R.string.jul);
			break;  
		case Calendar.AUGUST:  
			// Calendar.AUGUST;  
			mesec = getResources().getString(R.string.aug);
			break; 
		case Calendar.SEPTEMBER:  
			// Calendar.SEPTEMBER;  
			mesec = getResources().getString(R.string.sep);
			break;  
		case Calendar.OCTOBER:  
			// Calendar.OCTOBER;
			mesec = getResources().getString(R.string.oct);
			break;
		case Calendar.NOVEMBER:  
			// Calendar.NOVEMBER;  
			mesec = getResources().getString(R.string.nov);
			break;  
		case Calendar.DECEMBER:  
			// Calendar.DECEMBER;  
			mesec = getResources().getString(R.string.dec);
			break;  
		default:  
			mesec = getResources().getString(R.string.jan);
			break;  
		}  

		// dayUN uses Calendar.DAY_OF_WEEK constants, SUNDAY through SATURDAY.
		switch(dayUN){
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

		danUGO = danUGO + mesec;
		danC = danUN;

		dan = danC;
		danUG = danUGO;

		datum = dan + ", " + danUG;

	}


	/* Reads the current time and date and moves the hands to match. */  

	public void Update() {


		// Requires init() to have created now and c and Proracunaj to have filled the tables;
		// otherwise the hands take the zeroed table entries.
		now.setToNow();  

		int sekunde = now.second;
		int minuti = now.minute;

		// Calendar.HOUR gives the 12-hour hour, 0 to 11.
		c.setTimeInMillis(now.toMillis(false));
		int sati = c.get(Calendar.HOUR);  

		Log.d("Sekunde", Integer.toString(sekunde));

		int sek = 0;
		int min = 0;
		int sat = 0;


		// Shifts by 15 because table index 0 is 3 o'clock: second 0 maps to 45 (270 degrees, 12
		// o'clock) and second 35 to 20 (120 degrees, about 7 o'clock). The result always lies in
		// 0..59.
		if(sekunde < 15){
			sek = sekunde + 45;
		}else if(sekunde >= 15){
			sek = sekunde - 15;
		}

		// Same 15-step shift for minutes, so the minute hand shares the second hand's table and
		// tip radius.
		if(minuti < 15){
			min = minuti + 45;
		}else if(minuti >= 15){
			min = minuti - 15;
		}

		// Treats 12 as 0, keeping the hour index within the table.
		if(sati == 12){
			sati = 0;
		}

		// Five steps per hour plus one step per 12 minutes, shifted by 15. At 10:20 that is
		// 50+1-15 = 36, 216 degrees; at 2:30 it is 10+2+45 = 57. The largest results are 59 and
		// 44, so the index stays within 0..60.
		if(sati < 3){
			sat = sati*5 + minuti/12 + 45;
		}else if(sati >= 3){
			sat = sati*5 + minuti/12 - 15;
		}

		int d1 = c.get(Calendar.DATE);
		int m = c.get(Calendar.MONTH);
		int dUN = c.get(Calendar.DAY_OF_WEEK);

		SetDate(d1, m, dUN);



		// Second and minute hands read the same tip table and differ only in index.
		pozicijaSekX = ptsLineKazX[sek];
		pozicijaSekY = ptsLineKazY[sek];

		pozicijaMinX = ptsLineKazX[min];
		pozicijaMinY = ptsLineKazY[min];

		// Only the hour hand uses the shorter tip table.
		pozicijaHourX = ptsLineKazXSat[sat];
		pozicijaHourY = ptsLineKazYSat[sat];

		pozicijaSekXSup = ptsLineKazXSup[sek];
		pozicijaSekYSup = ptsLineKazYSup[sek];

		pozicijaSekXRoundedStart = ptsLineKazXSupRoundStart[sek];
		pozicijaSekYRoundedStart = ptsLineKazYSupRoundStart[sek];

		pozicijaSekXRoundedStop = ptsLineKazXSupRoundStop[sek];
		pozicijaSekYRoundedStop = ptsLineKazYSupRoundStop[sek];

		// Schedules onDraw with the new positions and date.
		invalidate();

	}

	private ScaleGestureDetector mScaleDetector;



	/**
	 * While no picker is active every event goes to the pinch detector and the view reports it as
	 * handled; while a picker is active it returns false so the event is not consumed here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		boolean takeAction;

		if(!pickerActive){

			mScaleDetector.onTouchEvent(ev);



			takeAction = true;

			if(mScaleDetector.isInProgress()){
				takeAction = true;
			}else if(!takeAction){
				takeAction = super.onTouchEvent(ev);
			}

		}else{
			takeAction = false;
		}

		return takeAction;

	}

	/**
	 * Switches the face from view scaling to canvas scaling for the length of a pinch, then back,
	 * committing the result to scaleT.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			// Resets the view scale to 1 and moves the committed size into the canvas scale, so
			// the face keeps its size while the pinch redraws it.
			setScaleX(1);
			setScaleY(1);
			mScaleFactor = scaleT;
			invalidate();
			isScaling = false;

			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// On the first onScale of a gesture the starting factor is read from getScaleX(),
			// which onScaleBegin has just set to 1.
			if(!isScaling){ 
				mScaleFactor = getScaleX(); 
				isScaling = true; 
			} 
			// Multiplies in the frame's change and clamps to 0.4..1.0: 0.8 times 1.1 gives 0.88,
			// while 0.95 times 1.1 gives 1.045 and is capped at 1.0.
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
			// The final pinch size becomes the committed size that GetScaleFactor reports.
			scaleT = mScaleFactor;

			// Clearing the canvas scale before applying the view scale below stops the size from
			// being applied twice.
			mScaleFactor = 1.f; 

			invalidate();


			// Keeps the size on screen after the gesture by scaling the view itself.
			setScaleX(scaleT);
			setScaleY(scaleT);

			isScaling = false;

		} 
	}

}
