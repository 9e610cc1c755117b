/*
 * Draws a square clock face whose three nested rings fill clockwise with the hour, minute and
 * second, and prints the digital time, date and AM or PM inside them. onMeasure hands the measure
 * specs to Proracunaj, which derives ring thicknesses, the ring rectangles and the tick-line
 * arrays. onLayout then calls PostaviDimenzije to size the text paints and place every string.
 * Update reads the clock into the angle and text fields that onDraw paints, and the view itself
 * runs it only once, from initIn after the first layout, so it must be called again for the face
 * to move. SetTheme and the Set...Color methods restyle the shared paints, SetFont swaps the
 * typeface (optionally behind a fade-out and fade-in), and a pinch gesture changes the scale that
 * GetScaleFactor reports.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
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

/**
 * Square clock face of three concentric rings (hours outermost, then minutes, then seconds, each
 * filled clockwise from twelve o'clock), with the digital time, weekday, date, AM or PM and alarm
 * glyph drawn in the centre. The three constructors run the same setup, so a change to one has to
 * be copied to the other two.
 */
public class GlowViewTheme extends View {


    /**
     * Captured while the view is constructed; each constructor adds a one-shot layout listener to
     * it.
     */
    ViewTreeObserver observer = getViewTreeObserver();
    /**
     * Last hour (0 to 11) and minute seen by Update, compared with the fresh values to spot a
     * change.
     */
    private int sati = 0;
    private int minuti = 0;
    /**
     * Default digit colour, opaque white, until SetShadowColor replaces it.
     */
    private int numberColor=0xFFFFFFFF;
    /**
     * Starting text sizes in pixels; PostaviDimenzije overwrites both from the view size and the
     * font.
     */
    private float textSizeClock = 130f;
    private float textSizeClockSec = 70f;
    /**
     * Kept at 1, so the "10 * density" style offsets in PostaviDimenzije are plain pixels.
     */
    private float density=1f;

    /**
     * Text anchor points computed by PostaviDimenzije and read by onDraw. xPosMain and xPosMainSec
     * are horizontal centres because those paints use CENTER alignment.
     */
    private int xPosMain = 0;
    private int yPosMain = 0;
    private float xPosMainSec = 0;
    private float xPosDan = 0;
    private float yPosDan = 0;
    private float xPosDanUG = 0;
    private float yPosAM = 0;
    private float yPosAlarm = 0;
    private float xPosAlarm = 0;
    /**
     * newTime and newTimeSec hold the live digits. fakeTime and fakeTimeSec are drawn faintly at
     * the same spots when enableFake is set, and SetFakeAndFont replaces them with strings chosen
     * for the current font.
     */
    private String timeMain = "88:88";
    private String newTime = "88:88";
    private String fakeTime = "88:88";
    private String timeMainSec = "88";
    private String newTimeSec = "88";
    private String fakeTimeSec = "88";
    /**
     * Weekday and "day. month" strings built by SetDate; the defaults only show before the first
     * Update.
     */
    private String dan = "MON";
    private String danUG = "22. JAN.";
    /**
     * Size recorded at the last layout, reused by SetFont and the fade-out handler to re-run
     * PostaviDimenzije.
     */
    private int width1 = 0;
    private int height1 = 0;
    /**
     * Committed scale, set by SetTheme or at the end of a pinch, and formatted by GetScaleFactor.
     */
    private float scaleT = 1.0f;
    /**
     * Tells onScale whether it has already seeded mScaleFactor during the current pinch.
     */
    private boolean isScaling = false;
    boolean prikazaoDialog = false;
    /**
     * While true, onTouchEvent declines every event.
     */
    boolean pickerActive = false;
    /**
     * Canvas scale applied around the centre in onDraw; it is 1 outside a pinch because onScaleEnd
     * moves the value into the view's own scale.
     */
    private float mScaleFactor = 1.0f;
    private String font = "fonts/ds.TTF";
    private String vremeS = "00";
    /**
     * Sweep angles in degrees measured clockwise from twelve o'clock, set by SetujSat.
     */
    private float ugaoMinuti = 0;
    private float ugaoSekunde = 0;
    private float ugaoSati = 0;

    int color = 0xFFFF7301;
    int color1 = 0xFFFFFFFF;

    DisplayMetrics metrics = getResources().getDisplayMetrics();
    /**
     * Display density scale factor from DisplayMetrics, not a dots-per-inch count; it cancels out
     * of the ring sizes in Proracunaj.
     */
    float densityDpi = metrics.density;

    /**
     * Ring thicknesses in pixels; Proracunaj replaces them from the measured size before the first
     * draw.
     */
    int debljinaSati = 35;
    int debljinaMinuti = 35;
    int debljinaSekunde = 35;
    /**
     * Endpoint arrays for Canvas.drawLines, four floats (startX, startY, stopX, stopY) per spoke:
     * 12 hour spokes and 60 minute spokes.
     */
    float[] ptsLine = new float[4 * 12];
    float[] ptsLineMin = new float[4 * 60];
    /**
     * Fixed pixel sizes, not scaled by density: dim5dp is the glow radius of the large digits,
     * dim3dp that of the small labels and the overshoot of the minute spokes.
     */
    float dim3dp = 2f;
    float dim5dp = 3f;
    /**
     * Initial values only; Proracunaj recomputes both from the ring size.
     */
    float dimLinije = 3 * densityDpi;
    float blurDim = 1 * densityDpi;
    int debljinaSatiDP = (int) (debljinaSati*densityDpi);
    /**
     * parentWidth and parentHeight hold the raw measure-spec sizes; parentWidth1 holds the square
     * side chosen in onMeasure.
     */
    int parentWidth = 0;
    int parentHeight = 0;
    int parentWidth1 = 0;
    int parentHeight1 = 0;
    /**
     * Outer hour-ring, minute-ring and seconds-ring bounds. The values built here are placeholders
     * that Proracunaj sets before any draw.
     */
    RectF rect = new RectF(blurDim, blurDim, parentWidth - blurDim, parentHeight - blurDim);
    RectF rect3 = new RectF(blurDim, blurDim, parentWidth - blurDim, parentHeight - blurDim);
    RectF rectSec = new RectF(blurDim, blurDim, parentWidth - blurDim, parentHeight - blurDim);
    float radius = 100;
    /**
     * rect1 gives the minute ring in whole pixels and is the centre and radius reference for most
     * circles in onDraw; rect2 is rect rounded outward.
     */
    Rect rect1 = new Rect();
    Rect rect2 = new Rect();
    /**
     * Top-left corners of the minute and seconds rings, recomputed by Proracunaj. The matching
     * ...Width and ...Height fields hold right and bottom edges, not sizes.
     */
    int resetkaMinutiX = (int) (blurDim + debljinaSatiDP+ dim3dp );
    int resetkaMinutiY = (int) (blurDim + debljinaSatiDP+ dim3dp);
    int resetkaSekundeX = (int) (blurDim + debljinaSatiDP + dim3dp);
    int resetkaSekundeY = (int) (blurDim + debljinaSatiDP + dim3dp);
    int resetkaMinutiWidth = 0;
    int resetkaMinutiHeight = 0;
    int resetkaSekundeWidth = 0;
    int resetkaSekundeHeight = 0;

    /**
     * enableFake controls the faint backdrop digits; enableFakeLocal holds the value for a newly
     * chosen font until that font is actually applied.
     */
    private boolean enableFake = true;
    private boolean enableFakeLocal = true;
    /**
     * Blurred OUTER glow around the hour arc; paint1 is the solid hour fill drawn under it.
     */
    Paint paint = new Paint();
    Paint paint1;
    Paint paintMinuti;
    Paint paintSekunde;
    Paint paint6;
    Typeface tf ;
    Paint paint9;
    Paint paint8;
    Paint paint10;
    Paint paint7;
    /**
     * paint2 is a faint translucent white for unfilled ring tracks; paint3 uses CLEAR to erase
     * pixels so the next ring starts on an empty area.
     */
    Paint paint2;
    Paint paint3 ;
    /**
     * paint34 and paint4 are opaque black discs that cover the middle of the previous wedge;
     * paint5 strokes the tick spokes.
     */
    Paint paint34;
    Paint paint4;
    Paint paint5;
    /**
     * mPaint gets a radial gradient in initIn and darkens the centre disc; mPaint1 fills the
     * centre with the theme's inside colour and mPaint2 lays a faint dark tint over it.
     */
    Paint mPaint;
    Paint mPaint1;
    Paint mPaint2;
    /**
     * Text paints for the backdrop digits, live digits, alarm glyph, weekday and date, and AM or
     * PM. Their sizes are set by PostaviDimenzije and their colours by SetShadowColor.
     */
    private Paint pFakeClock;
    private Paint pFakeClockSec;
    private Paint pNewTime;
    private Paint pNewTimeSec;
    private Paint pAlarm;
    private Paint pDan;
    private Paint pAM;
    Paint transparentPaint ;
    private ScaleGestureDetector mScaleDetector;
    private Animation animHelpTextIn;
    private Animation animHelpTextOut;

    /**
     * Builds every paint, loads the typeface, prepares the time helpers, and wires the
     * first-layout callback and the font-change animations.
     */
    public GlowViewTheme(Context context) {
        super(context);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
        paint1= new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);
        paintMinuti= new Paint();
        paintMinuti.setAntiAlias(true);
        paintMinuti.setDither(true);
        paintMinuti.setColor(color);
        paintSekunde= new Paint();
        paintSekunde.setAntiAlias(true);
        paintSekunde.setDither(true);
        paintSekunde.setColor(0xffff0000);
        paint6 = new Paint();
        // Asset fonts are skipped in the layout editor preview, where isInEditMode is true; tf
        // then stays null and text uses the default typeface.
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(color1);
        paint6.setTextSize(130f);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);
        paint9 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(color1);
        paint9.setTextSize(130f);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);
        paint8 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(color1);
        paint8.setTextSize(30f);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);
        paint10 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(0xffffffff);
        paint10.setTextSize(130f);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);
        paint7 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0fffffff);
        paint7.setTextSize(130f);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(0xff000000);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(dim3dp);
        paint5.setColor(Color.parseColor("#000000"));


        mPaint = new Paint();
        mPaint.setColor(0xff000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xff040422);
        mPaint1.setAntiAlias(true);

        mPaint2 = new Paint();
        mPaint2.setColor(0x10000000);
        mPaint2.setAntiAlias(true);

        pFakeClock = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0fffffff);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);
        pFakeClockSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(0x0fffffff);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pFakeClockSec.setTextAlign(Paint.Align.CENTER);
        pFakeClockSec.setTypeface(tf);
        pNewTime = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pNewTime.setAntiAlias(true);
        pNewTime.setDither(true);
        pNewTime.setColor(numberColor);
        pNewTime.setTextSize(textSizeClock);
        pNewTime.setTextAlign(Paint.Align.CENTER);
        pNewTime.setTypeface(tf);
        // A shadow with zero offset in the text's own colour acts as a glow around the digits.
        pNewTime.setShadowLayer(dim5dp, 0, 0, numberColor);
        pNewTimeSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pNewTimeSec.setAntiAlias(true);
        pNewTimeSec.setDither(true);
        pNewTimeSec.setColor(numberColor);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextAlign(Paint.Align.CENTER);
        pNewTimeSec.setTypeface(tf);
        pNewTimeSec.setShadowLayer(dim5dp, 0, 0, numberColor);
        pAlarm = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarm.setAntiAlias(true);
        pAlarm.setDither(true);
        pAlarm.setColor(numberColor);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarm.setTextAlign(Paint.Align.CENTER);
        pAlarm.setTypeface(tf);
        pAlarm.setShadowLayer(dim5dp, 0, 0, numberColor);
        pDan = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        // Weekday, date and AM or PM labels use half the seconds size.
        pDan.setTextSize(textSizeClockSec / 2.0f);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(dim5dp, 0, 0, numberColor);
        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec / 2.0f);
        // LEFT alignment makes the AM or PM label start at xPosMainSec instead of centring on it.
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(dim5dp, 0, 0, numberColor);
        transparentPaint = new Paint();
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // BlurMaskFilter is not rendered with hardware acceleration, so drawing goes through a
        // software layer. The layer also lets the CLEAR paints erase only this view's own pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Must run before initIn, because Update uses the Time, NumberFormat and Calendar it
        // creates.
        init();

        // Pinch events reach this detector through onTouchEvent.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // getWidth and getHeight are still 0 in the constructor, so the bitmap and the first
        // Update wait for the first global layout.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so initIn runs once. removeOnGlobalLayoutListener
                // exists from API 16; older releases only have the deprecated name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initIn();
            }
        });
        // Fade-out and fade-in used by SetFont when animate is true.
        animHelpTextIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
        animHelpTextOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
        animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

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
                PostaviDimenzije(width1, height1);
                invalidate();
                startAnimation(animHelpTextIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Inflation constructor; attrs only reaches the superclass and no custom attributes are read
     * from it.
     */
    public GlowViewTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
        paint1= new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);
        paintMinuti= new Paint();
        paintMinuti.setAntiAlias(true);
        paintMinuti.setDither(true);
        paintMinuti.setColor(color);
        paintSekunde= new Paint();
        paintSekunde.setAntiAlias(true);
        paintSekunde.setDither(true);
        paintSekunde.setColor(0xffff0000);
        paint6 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(color1);
        paint6.setTextSize(130f);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);
        paint9 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(color1);
        paint9.setTextSize(130f);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);
        paint8 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(color1);
        paint8.setTextSize(30f);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);
        paint10 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(0xffffffff);
        paint10.setTextSize(130f);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);
        paint7 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0fffffff);
        paint7.setTextSize(130f);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(0xff000000);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(dim3dp);
        paint5.setColor(Color.parseColor("#000000"));


        mPaint = new Paint();
        mPaint.setColor(0xff000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xff040422);
        mPaint1.setAntiAlias(true);

        mPaint2 = new Paint();
        mPaint2.setColor(0x10000000);
        mPaint2.setAntiAlias(true);

        pFakeClock = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0fffffff);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);
        pFakeClockSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(0x0fffffff);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pFakeClockSec.setTextAlign(Paint.Align.CENTER);
        pFakeClockSec.setTypeface(tf);
        pNewTime = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pNewTime.setAntiAlias(true);
        pNewTime.setDither(true);
        pNewTime.setColor(numberColor);
        pNewTime.setTextSize(textSizeClock);
        pNewTime.setTextAlign(Paint.Align.CENTER);
        pNewTime.setTypeface(tf);
        pNewTime.setShadowLayer(dim5dp, 0, 0, numberColor);
        pNewTimeSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pNewTimeSec.setAntiAlias(true);
        pNewTimeSec.setDither(true);
        pNewTimeSec.setColor(numberColor);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextAlign(Paint.Align.CENTER);
        pNewTimeSec.setTypeface(tf);
        pNewTimeSec.setShadowLayer(dim5dp, 0, 0, numberColor);
        pAlarm = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarm.setAntiAlias(true);
        pAlarm.setDither(true);
        pAlarm.setColor(numberColor);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarm.setTextAlign(Paint.Align.CENTER);
        pAlarm.setTypeface(tf);
        pAlarm.setShadowLayer(dim5dp, 0, 0, numberColor);
        pDan = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec / 2.0f);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(dim5dp, 0, 0, numberColor);
        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec / 2.0f);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(dim5dp, 0, 0, numberColor);
        transparentPaint = new Paint();
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initIn();
            }
        });
        animHelpTextIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
        animHelpTextOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
        animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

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
                PostaviDimenzije(width1, height1);
                invalidate();
                startAnimation(animHelpTextIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Inflation constructor with a default style; attrs and defStyle only reach the superclass.
     */
    public GlowViewTheme(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
        paint1= new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);
        paintMinuti= new Paint();
        paintMinuti.setAntiAlias(true);
        paintMinuti.setDither(true);
        paintMinuti.setColor(color);
        paintSekunde= new Paint();
        paintSekunde.setAntiAlias(true);
        paintSekunde.setDither(true);
        paintSekunde.setColor(0xffff0000);
        paint6 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(color1);
        paint6.setTextSize(130f);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);
        paint9 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(color1);
        paint9.setTextSize(130f);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);
        paint8 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(color1);
        paint8.setTextSize(30f);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);
        paint10 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(0xffffffff);
        paint10.setTextSize(130f);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);
        paint7 = new Paint();
        if(!isInEditMode())
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0fffffff);
        paint7.setTextSize(130f);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(0xff000000);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(dim3dp);
        paint5.setColor(Color.parseColor("#000000"));


        mPaint = new Paint();
        mPaint.setColor(0xff000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xff040422);
        mPaint1.setAntiAlias(true);

        mPaint2 = new Paint();
        mPaint2.setColor(0x10000000);
        mPaint2.setAntiAlias(true);

        pFakeClock = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0fffffff);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);
        pFakeClockSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(0x0fffffff);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pFakeClockSec.setTextAlign(Paint.Align.CENTER);
        pFakeClockSec.setTypeface(tf);
        pNewTime = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pNewTime.setAntiAlias(true);
        pNewTime.setDither(true);
        pNewTime.setColor(numberColor);
        pNewTime.setTextSize(textSizeClock);
        pNewTime.setTextAlign(Paint.Align.CENTER);
        pNewTime.setTypeface(tf);
        pNewTime.setShadowLayer(dim5dp, 0, 0, numberColor);
        pNewTimeSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pNewTimeSec.setAntiAlias(true);
        pNewTimeSec.setDither(true);
        pNewTimeSec.setColor(numberColor);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextAlign(Paint.Align.CENTER);
        pNewTimeSec.setTypeface(tf);
        pNewTimeSec.setShadowLayer(dim5dp, 0, 0, numberColor);
        pAlarm = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarm.setAntiAlias(true);
        pAlarm.setDither(true);
        pAlarm.setColor(numberColor);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarm.setTextAlign(Paint.Align.CENTER);
        pAlarm.setTypeface(tf);
        pAlarm.setShadowLayer(dim5dp, 0, 0, numberColor);
        pDan = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec / 2.0f);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(dim5dp, 0, 0, numberColor);
        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec / 2.0f);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(dim5dp, 0, 0, numberColor);
        transparentPaint = new Paint();
        transparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initIn();
            }
        });
        animHelpTextIn = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_in);
        animHelpTextOut = AnimationUtils.loadAnimation(context, R.anim.anim_help_alpha_out);
        animHelpTextIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animHelpTextOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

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
                PostaviDimenzije(width1, height1);
                invalidate();
                startAnimation(animHelpTextIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Runs once, after the first layout, when the view has a real size. The gradient uses rect1,
     * which Proracunaj has already set during measurement, so it is centred on the face with a
     * radius of half the minute ring width; MIRROR reflects it beyond that radius.
     */
    private void initIn(){
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
        mPaint.setShader(new RadialGradient(rect1.centerX(), rect1.centerY(),
                rect1.width()/2, 0x88000000, 0xF0000000, Shader.TileMode.MIRROR));
        // Records the laid-out size, builds bmp1 at that size, then calls Update so the first
        // frame shows the real time instead of the 88:88 defaults.
        width1 = getWidth();
        height1 = getHeight();
        bmp1 = getImage1(width1, height1);
        Update();
    }

    /**
     * Formats scaleT with exactly two decimals in an English locale, so the separator is a dot:
     * 0.8 becomes "0.80" and 0.756 becomes "0.76". Float.parseFloat in SetTheme accepts this form.
     */
    public String GetScaleFactor(){
        NumberFormat formatter = NumberFormat.getInstance(Locale.ENGLISH);
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        String scale = formatter.format(scaleT);
        Log.d("Return scale factor from GlowViewTheme",scale);
        return scale;
    }
    Time now;
    NumberFormat nf;
    /**
     * Time uses the current time zone; nf pads to two digits, so 7 becomes "07"; c is the Calendar
     * that Update syncs to the same instant.
     */
    private void init() {
        now = new Time(Time.getCurrentTimezone());
        nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setMinimumIntegerDigits(2);
        c = Calendar.getInstance();
    }

    /**
     * Derives every ring size from the smaller measured side and returns that side. With specs of
     * 540 by 720 px: dimenRing is 540, the hour ring 540/18 = 30, the minute ring 30/4 = 7 raised
     * to 8, the seconds ring 7/2 = 3, blurDim 13.5 truncated to 13 then raised to 14, and
     * dimLinije 4. rect becomes 14..526, rect1 48..492 and rectSec 60..480, each mirrored about
     * the centre 270.
     */
    private int Proracunaj(int widthMeasureSpec, int heightMeasureSpec){
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight= MeasureSpec.getSize(heightMeasureSpec);
        Log.d("Pozavo","OnMeasure");
        int dimenRing = Math.min(parentWidth, parentHeight);
        // An even side gives a whole-pixel centre, so the integer rect1 stays symmetric.
        if (dimenRing % 2 != 0)
            dimenRing++;
        // densityDpi cancels, so this is dimenRing / 18, truncated.
        debljinaSatiDP = (int)(dimenRing*densityDpi/ (18 * densityDpi));
        debljinaMinuti = debljinaSatiDP / 4;
        // Seconds thickness comes from the minute value before DajParanBroj raises it, so 7 gives
        // 3, not 4.
        debljinaSekunde = debljinaMinuti / 2;
        debljinaMinuti = DajParanBroj(debljinaMinuti);
        // Room left outside the hour ring for the blur glow: one fortieth of the side, made even.
        blurDim = dimenRing*densityDpi / (40 * densityDpi);
        blurDim = DajParanBroj((int) blurDim);
        // Integer division before widening: a minute thickness of 8 gives a 4 px gap and spoke
        // width.
        dimLinije = debljinaMinuti / 2;
        paint5.setStrokeWidth(dimLinije);
        // Each inner ring starts one gap (dimLinije) inside the ring around it.
        resetkaMinutiX = (int) (blurDim + debljinaSatiDP + dimLinije);
        resetkaMinutiY = (int) (blurDim + debljinaSatiDP + dimLinije);
        resetkaSekundeX =(int)(blurDim + debljinaSatiDP + dimLinije + debljinaMinuti+dimLinije);
        resetkaSekundeY =(int)(blurDim + debljinaSatiDP + dimLinije + debljinaMinuti+dimLinije);
        rect.set(blurDim, blurDim, dimenRing - blurDim, dimenRing - blurDim);
        // Right and bottom edges: dimenRing minus the same inset used for the left and top, which
        // mirrors each ring about the centre.
        resetkaMinutiWidth = (int) (dimenRing - debljinaSatiDP-blurDim - dimLinije);
        resetkaMinutiHeight = (int) (dimenRing - debljinaSatiDP-blurDim - dimLinije);
        resetkaSekundeWidth = (int) (dimenRing - debljinaSatiDP-blurDim - dimLinije - debljinaMinuti-dimLinije);
        resetkaSekundeHeight = (int) (dimenRing - debljinaSatiDP-blurDim - dimLinije - debljinaMinuti-dimLinije);
        rect1.set(resetkaMinutiX,resetkaMinutiY,resetkaMinutiWidth,
                resetkaMinutiHeight);
        rect.roundOut(rect2);
        rect3.set(resetkaMinutiX, resetkaMinutiY,
                resetkaMinutiWidth,resetkaMinutiHeight);
        rectSec.set(resetkaSekundeX, resetkaSekundeY, resetkaSekundeWidth, resetkaSekundeHeight);
        // The spokes are computed from rect and rect1, so these calls must follow the set calls
        // above.
        PopuniMatricuLinija();
        PopuniMatricuLinijaMin();
        return dimenRing;
    }

    /**
     * Applies a stored theme: colours through the setters, the font with no animation, and the
     * scale as the view's own scaleX and scaleY. Float.parseFloat throws NumberFormatException if
     * the scale is not a number, after the colours and font have already changed.
     */
    public void SetTheme(Theme t){
        this.SetGlowColor(t.getSatiBoja());
        this.SetShadowColor(t.getCifreBoja());
        this.SetMinutiColor(t.getMinutiBoja());
        this.SetSekundeColor(t.getSekundeBoja());
        this.SetColorInside(t.getPozadinaBoja());
        this.SetFont(t.getFont(), false, false);
        float scale = Float.parseFloat(t.getScale());
        scaleT = scale;
        // View scale properties exist only from API 11; below that the value is still kept in
        // scaleT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setScaleX(scale);
            this.setScaleY(scale);
        }
        this.invalidate();
    }


    /**
     * Changes the typeface of the digit and label paints. With animate, the change waits for the
     * end of the fade-out animation; otherwise it is applied at once. The backdrop flag for the
     * font comes from SoftAlarmClock.EnableFake.
     */
    public void SetFont(String fon, boolean enableFakeClock, boolean animate) {
        font = fon;
        enableFakeLocal = SoftAlarmClock.EnableFake(font);
        if(animate) {
            startAnimation(animHelpTextOut);
        }
        else {
            // SetFakeAndFont must run first, because the paints below and the text sizing in
            // PostaviDimenzije all read the new tf.
            SetFakeAndFont();
            enableFake = enableFakeLocal;
            pFakeClock.setTypeface(tf);
            pNewTime.setTypeface(tf);
            pDan.setTypeface(tf);
            pAM.setTypeface(tf);
            pFakeClockSec.setTypeface(tf);
            pNewTimeSec.setTypeface(tf);
            // Digit widths differ between fonts, so sizes and positions are recalculated from the
            // last laid-out size.
            PostaviDimenzije(width1, height1);
            invalidate();
        }
    }

    /**
     * Loads the typeface from the asset path in font and fetches the backdrop strings
     * SoftAlarmClock gives for that font. tf is a shared field, read later by the setTypeface
     * calls and by both text-size helpers.
     */
    private void SetFakeAndFont(){
        fakeTime = SoftAlarmClock.FakeString(font);
        fakeTimeSec = SoftAlarmClock.FakeStringSec(font);
        tf = Typeface.createFromAsset(getResources().getAssets(), font);
    }

    /**
     * Asks for a square whose side is the smaller spec size; setMeasuredDimension overrides the
     * size that super.onMeasure recorded.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dimenRing = this.Proracunaj(widthMeasureSpec, heightMeasureSpec);
        parentWidth1 = dimenRing;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dimenRing, dimenRing);
    }

    /**
     * Text sizes and anchors depend on the final size, so they are recomputed on every layout
     * pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getWidth();
        getHeight();
        width1 = getWidth();
        height1 = getHeight();
        PostaviDimenzije(width1, height1);
    }

    /**
     * Sizes the text from the smaller side and positions every string around the centre. Because
     * of integer division, the text box is 60 px for each full 100 px of side: 540 gives 300, and
     * 599 also gives 300.
     */
    private void PostaviDimenzije(int w, int h){
        int dim = Math.min(w,h);
        // The main digits fill 7/8 of that box and the seconds fill the remaining 1/8; see the two
        // size helpers.
        textSizeClock = setTextSizeForWidth(((dim / 100) * 60));
        textSizeClockSec = setTextSizeForWidthSec(((dim / 100) * 60));
        pFakeClock.setTextSize(textSizeClock);
        pNewTime.setTextSize(textSizeClock);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pDan.setTextSize(textSizeClockSec / 2.0f);
        pAM.setTextSize(textSizeClockSec / 2.0f);
        pAlarm.setTextSize(textSizeClockSec);
        // Shifts the main time left of centre by half the width of "88" at seconds size, leaving
        // room for the seconds on the right.
        xPosMain = (int) ((getWidth() / 2) - pFakeClockSec.measureText("88") / 2.0f);
        // Baseline that centres the digits vertically. Ascent is negative, so subtracting the mean
        // of descent and ascent moves the baseline down by half the glyph height.
        yPosMain = (int) ((getHeight() / 2) - ((pFakeClock.descent() + pFakeClock.ascent()) / 2.0f));
        // Seconds centre: the right edge of the main time, plus half the seconds width, plus a 10
        // px gap.
        xPosMainSec = xPosMain + pFakeClock.measureText("88:88") / 2.0f + pFakeClockSec.measureText(timeMainSec) / 2.0f + 10 * density;
        // Weekday centred so it starts 5 px right of the main time's left edge, sized on "888".
        xPosDan = xPosMain - pFakeClock.measureText("88:88") / 2.0f + pDan.measureText("888") / 2.0f + 5 * density;
        // Date centred so its right edge meets the main time's right edge.
        xPosDanUG = xPosMain + pFakeClock.measureText("88:88") / 2.0f - pDan.measureText(danUG) / 2.0f;
        // One label line height plus 30 px below the main baseline.
        yPosDan = yPosMain + (pDan.descent() - pDan.ascent() + 30 * density);
        // The vertical centre comes from getWidth, which equals the height when the view is laid
        // out at the square size onMeasure asks for. Starting at the top of the main digits and
        // adding one AM label height puts AM or PM at the top of the seconds column.
        yPosAM = (getWidth() / 2) + ((pFakeClock.descent() + pFakeClock.ascent()) / 2.0f) - (pAM.descent() + pAM.ascent());
        // Alarm glyph baseline: the top of the main digits, raised by one label height and 10 more
        // pixels, so the glyph sits above the time.
        yPosAlarm = (getWidth() / 2) + ((pFakeClock.descent() + pFakeClock.ascent()) / 2.0f) + (pDan.descent() + pDan.ascent()) - 10*density;
        // Alarm glyph centred so it starts at the main time's left edge.
        xPosAlarm = xPosMain - pFakeClock.measureText("88:88") / 2.0f + pAlarm.measureText("$") / 2.0f ;
    }

    /**
     * Returns a new bitmap of the given size with bm stretched to fill it. bm is first placed
     * centred, then the matrix scales about the middle. For 100x50 into 200x200, the ratios are 2
     * and 4, bm is placed at (50, 75), and its corners land on (0, 0) and (200, 200). The filter
     * flag smooths the scaled pixels.
     */
    public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
        int newWidth1 = (int) newWidth;
        int newHeight1 = (int)newHeight;
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth1, newHeight1, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bm.getWidth();
        float ratioY = newHeight / (float) bm.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;

    }
    long startTime;
    long stopTime;
    /**
     * Builds the face from the outside in, each ring as a full pie wedge whose middle is then
     * hidden by the next disc. In the 540 px example, the hour wedge has radius 256 and a black
     * disc of 226 covers its middle, leaving a 30 px ring. The minute wedge of 222 is cut down by
     * a black disc of 214, and the seconds wedge of 210 by the centre discs of 205 and 207. Spokes
     * drawn before each cover disc show only as gaps in the rings.
     */
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.save();
        startTime = System.currentTimeMillis();
        // Differs from 1 only during a pinch.
        canvas.scale(mScaleFactor, mScaleFactor, getWidth()/2,getHeight()/2);
        // Android arcs start at three o'clock and sweep clockwise, so 270 is twelve o'clock.
        canvas.drawArc(rect,270.0f,ugaoSati,true,paint1);
        canvas.drawArc(rect,270.0f,ugaoSati,true,paint);
        // A start of ugaoSati-90 is where the filled arc ends, so this sweep paints the unfilled
        // rest of the ring as a faint track.
        canvas.drawArc(rect,ugaoSati-90.0f,360.0f-ugaoSati,true,paint2);
        canvas.drawLines(ptsLine, paint5);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2) + dimLinije, paint4);
        // Erases the layer inside the minute ring, removing the hour spokes there, before the
        // track and the minute wedge are painted.
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2), paint3);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2), paint2);
        canvas.drawArc(rect3, 270, ugaoMinuti, true, paintMinuti);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2) - debljinaMinuti, paint34);
        // Clears the black minute cover disc inside the seconds ring, so the seconds track and
        // wedge draw on an empty area.
        canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), (rectSec.right - rectSec.left) / 2.0f, paint3);
        canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), (rectSec.right - rectSec.left) / 2.0f, paint2);
        canvas.drawArc(rectSec, 270, ugaoSekunde, true, paintSekunde);
        canvas.drawLines(ptsLineMin, paint5);
        // Three centre discs: the inside colour 2 px smaller, a dark tint over it, then the
        // gradient disc, whose semi-transparent stops let the colour underneath show through.
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2) - debljinaMinuti - debljinaSekunde - dimLinije - 2.0f, mPaint1);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2) - debljinaMinuti - debljinaSekunde - dimLinije - 2.0f, mPaint2);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2) - debljinaMinuti - debljinaSekunde - dimLinije, mPaint);

        // Faint backdrop digits come first, so the live digits draw over them at the same anchor.
        if(enableFake)
            canvas.drawText(fakeTime, xPosMain, yPosMain, pFakeClock);
        canvas.drawText(newTime, xPosMain, yPosMain, pNewTime);
        canvas.drawText(dan,xPosDan,yPosDan,pDan);
        canvas.drawText(danUG,xPosDanUG,yPosDan,pDan);
        // Reads AM or PM from the Calendar that Update last synced.
        canvas.drawText(c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM",xPosMainSec,yPosAM,pAM);
        // The "$" character is drawn in the current font as the alarm glyph.
        canvas.drawText("$",xPosAlarm,yPosAlarm,pAlarm);
        if(enableFake)
            canvas.drawText(fakeTimeSec, xPosMainSec, yPosMain, pFakeClockSec);
        canvas.drawText(newTimeSec, xPosMainSec, yPosMain, pNewTimeSec);
        // Logs how long onDraw took, in milliseconds.
        stopTime = System.currentTimeMillis();
        Log.d("Vreme",Float.toString(stopTime-startTime));
        canvas.restore();
    }

    /**
     * Recolours the hour ring and its glow, and color keeps the value. There is no invalidate
     * here, so the change appears on the next draw.
     */
    public void SetGlowColor(int color){
        this.color = color;
        paint.setColor(color);
        paint1.setColor(color);
    }

    /**
     * Seconds and minute wedge colours; like SetGlowColor, these do not redraw by themselves.
     */
    public void SetSekundeColor(int color){
        paintSekunde.setColor(color);
    }

    public void SetMinutiColor(int color){
        paintMinuti.setColor(color);
    }

    /**
     * Sets the digit and label colours. The backdrop digits get the same RGB at alpha 15 of 255,
     * about 6 percent, so they stay faint behind the live digits. The large digits glow with
     * radius dim5dp and the labels with dim3dp.
     */
    public void SetShadowColor(int color){
        int color1 = Color.argb(15,Color.red(color),Color.green(color),Color.blue(color));
        pFakeClock.setColor(color1);
        pNewTime.setColor(color);
        pNewTime.setShadowLayer(dim5dp, 0, 0, color);
        pDan.setColor(color);
        pAM.setColor(color);
        pAlarm.setColor(color);
        pFakeClockSec.setColor(color1);
        pNewTimeSec.setColor(color);
        pNewTimeSec.setShadowLayer(dim5dp, 0, 0, color);
        pDan.setShadowLayer(dim3dp, 0, 0, color);
        pAM.setShadowLayer(dim3dp, 0, 0, color);
        pAlarm.setShadowLayer(dim3dp, 0, 0, color);
    }

    /**
     * Inner disc colour; this is the only colour setter here that invalidates.
     */
    public void SetColorInside(int color){
        mPaint1.setColor(color);

        this.invalidate();
    }

    /**
     * Fills ptsLine with 12 spokes from the centre of rect to its edge, one every 30 degrees
     * starting at three o'clock. Canvas y grows downward, so 90 degrees points to six o'clock.
     * With rect at 14..526, each spoke runs 256 px from (270, 270), and only the part over the
     * hour ring stays visible after onDraw covers the middle.
     */
    private void PopuniMatricuLinija(){
        float a = 0;

        int prolaz=0;
        float startX,startY;
        float ugao;
        float stopX, stopY;
        startX = rect.centerX();
        startY = rect.centerY();
        // i steps through 0, 30, ..., 330: twelve passes of four floats, exactly filling the
        // 48-entry array.
        for(int i=0; i<360; i=i+30) {
            ugao = (float) ((a + i) * Math.PI / 180);
            stopX = (float) (startX + ((rect.right - rect.left) / 2) * Math.cos(ugao));
            stopY = (float) (startY + ((rect.right - rect.left) / 2) * Math.sin(ugao));
            ptsLine[prolaz] = startX;
            prolaz++;
            ptsLine[prolaz] = startY;
            prolaz++;
            ptsLine[prolaz] = stopX;
            prolaz++;
            ptsLine[prolaz] = stopY;
            prolaz++;

        }
    }

    /**
     * Same layout for 60 spokes every 6 degrees around rect1's centre. They reach half of rect1's
     * width plus dim3dp/2, 223 px in the 540 px example, so they cut through the minute and
     * seconds rings.
     */
    private void PopuniMatricuLinijaMin(){
        float a = 0;
        int prolaz=0;
        float startX,startY;
        float ugao;
        float stopX, stopY;
        startX = rect1.centerX();
        startY = rect1.centerY();
        for(int i=0; i<360; i=i+6) {
            ugao = (float) ((a + i) * Math.PI / 180);
            stopX = (float) (startX + ((rect1.right-rect1.left + dim3dp) / 2) * Math.cos(ugao));
            stopY = (float) (startY + ((rect1.right-rect1.left + dim3dp) / 2) * Math.sin(ugao));
            ptsLineMin[prolaz] = startX;
            prolaz++;
            ptsLineMin[prolaz] = startY;
            prolaz++;
            ptsLineMin[prolaz] = stopX;
            prolaz++;
            ptsLineMin[prolaz] = stopY;
            prolaz++;

        }
    }
    /**
     * Rounds an odd value up to the next even one: 7 becomes 8 and 13 becomes 14.
     */
    private int DajParanBroj(int broj){
        if(broj%2 != 0)
            broj++;
        return broj;
    }

    /**
     * Converts a time to ring sweeps at 6 degrees per minute or second and 30 degrees per hour. A
     * zero minute or second becomes 60, so the ring shows full at the turn instead of empty:
     * 3:25:00 gives 90, 150 and 360 degrees. The hour is not remapped, so hour 0 from
     * Calendar.HOUR leaves the hour ring empty, and the hour ring moves only in whole hours.
     */
    public void SetujSat(int sati, int minuti, int sekunde){
        int min = minuti;
        int sek = sekunde;
        if(sek == 0)
            sek=60;
        if(min == 0)
            min=60;
        ugaoMinuti = min*6;
        ugaoSekunde = sek*6;
        ugaoSati = sati*30;
    }

    /**
     * Takes strings that are already formatted. Update passes two-digit, 24-hour values, so "14",
     * "05" and "09" give "14:05" and "09".
     */
    public void SetClock(String sati, String minuti, String sekunde) {
        newTime = sati + ":" + minuti;
        newTimeSec = sekunde;
    }

    Calendar c;
    /**
     * Builds the weekday label and a "day. month" label from Calendar constants: day 22 with
     * Calendar.JANUARY gives "22. " followed by the jan string resource. month is 0-based (JANUARY
     * is 0) and dayUN runs from SUNDAY (1) to SATURDAY (7); any other value falls back to January
     * or Sunday.
     */
    public void SetDate(int day, int month, int dayUN){
        String danUGO;
        String mesec;
        getResources().getString(R.string.sun);
        danUGO = Integer.toString(day);
        danUGO += ". ";
        getResources().getString(R.string.jan);
        String danUN;
        switch (month){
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
        switch (dayUN){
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
        // The fields are assigned only at the end, after both switches have picked a string.
        danUGO += mesec;
        dan = danUN;
        danUG = danUGO;
    }

    /**
     * Reads the current instant, pushes it through SetDate, SetujSat and SetClock, then
     * invalidates; it does not schedule another run. The text comes from Time, whose hour runs 0
     * to 23, while the hour ring uses Calendar.HOUR, 0 to 11. At 14:05:09 the text is "14:05" and
     * "09", the hour ring sweeps 60 degrees, and onDraw shows PM.
     */
    public void Update() {
        now.setToNow();
        String sat;
        String minut;
        String sekunda;
        int satI;
        int minutI;
        int d;
        int dUN;
        int m;
        minut = nf.format(now.minute);
        sekunda = nf.format(now.second);
        sat =  nf.format(now.hour);
        // Syncs the Calendar to the same instant, so the date, rings and AM or PM agree with the
        // digits.
        c.setTimeInMillis(now.toMillis(false));
        satI = c.get(Calendar.HOUR);
        minutI = c.get(Calendar.MINUTE);
        d= c.get(Calendar.DAY_OF_MONTH);
        m = c.get(Calendar.MONTH);
        dUN = c.get(Calendar.DAY_OF_WEEK);
        SetDate(d,m,dUN);
        SetujSat(satI, minutI, now.second);
        SetClock(sat, minut, sekunda);

        // Change detection only records the new hour and minute and logs the width.
        if(satI != sati || minutI != minuti)
        {
            Log.d("Width",Integer.toString(width1));
            sati = satI;
            minuti=minutI;

        }
        // invalidate must run on the UI thread, so Update has to be called there.
        invalidate();
    }

    /**
     * bmp1 is built by initIn; all three are recycled when the view is detached.
     */
    private Bitmap bmp1;
    private Bitmap bmp;
    private Bitmap bmp2 ;

    /**
     * Renders the centre gradient disc, at the radius onDraw uses, into a new bitmap of the view's
     * size. Bitmap.createBitmap rejects a zero width or height; initIn calls this only after the
     * first layout.
     */
    private Bitmap getImage1(int width, int height){
        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left) / 2) - debljinaMinuti - debljinaSekunde - dimLinije, mPaint);
        return img;
    }

    /**
     * Picks a text size by linear scaling: it measures "88:88" at 48 px, scales so the text spans
     * 7/8 of desiredWidth, then subtracts half the hour-ring thickness. For a 300 px box where
     * "88:88" is 120 px wide at 48 px, the size is 48 * 262.5 / 120 = 105, minus 15, giving 90. It
     * uses tf, so it must follow any font change.
     */
    private int  setTextSizeForWidth( float desiredWidth) {
        float desiredWidth78 = (desiredWidth/8)*7;
        String text = "88:88";
        Paint p = new Paint();
        p.setTextSize(48);
        p.setTypeface(tf);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int desiredTextSize = (int) ((48 * desiredWidth78) / bounds.width());
        return desiredTextSize-debljinaSatiDP/2;
    }

    /**
     * Same measurement for "88", fitted to the remaining 1/8. For a 300 px box that is 37.5 px, so
     * if "88" is 50 px wide at 48 px the size is 36.
     */
    private int  setTextSizeForWidthSec( float desiredWidth) {
        float desiredWidth78 = (desiredWidth/8)*7;
        float desiredWidth18 = (desiredWidth - desiredWidth78);
        String text = "88";
        Paint p = new Paint();
        p.setTextSize(48);
        p.setTypeface(tf);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int desiredTextSize = (int) ((48 * desiredWidth18) / bounds.width());
        return desiredTextSize;
    }

    /**
     * Set while a picker is shown, so this view does not handle pinches.
     */
    public void SetPickerActive(boolean act){
        pickerActive = act;
    }
    public boolean GetPickerActive(){
        return pickerActive;
    }
    /**
     * Frees native bitmap memory. Recycle is skipped for null or already recycled bitmaps, and the
     * fields are cleared afterwards.
     */
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        if(bmp!=null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        if(bmp1!=null && !bmp1.isRecycled()) {
            bmp1.recycle();
            bmp1 = null;
        }
        if(bmp2!=null && !bmp2.isRecycled()) {
            bmp2.recycle();
            bmp2 = null;
        }

    }

    /**
     * onDown returns true, so a GestureDetector using this listener keeps delivering the later
     * events of the gesture; onFling reports every fling as handled.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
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




    /**
     * Returns true whether or not a pinch is in progress, so the view keeps receiving the pointer
     * events ScaleGestureDetector needs. With the picker active it returns false and leaves the
     * events to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Let the ScaleGestureDetector inspect all events.
        boolean retVal;
        if(!pickerActive) {
            mScaleDetector.onTouchEvent(ev);
            retVal = mScaleDetector.isInProgress();
            if (!retVal)
                retVal = true;
            else if (!retVal)
                retVal = super.onTouchEvent(ev);
        }
        else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Moves the zoom from the view's scale properties to the canvas scale during a pinch, then
     * back again when the pinch ends.
     */
    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // At the start, the view's own scale is reset to 1 and scaleT is moved into
            // mScaleFactor, so onDraw applies it on the canvas instead.
            setScaleX(1);
            setScaleY(1);
            mScaleFactor = scaleT;
            invalidate();
            isScaling = false;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // On the first onScale of a pinch, mScaleFactor is taken from getScaleX(), which
            // onScaleBegin has just set to 1.
            if(!isScaling) {
                mScaleFactor = getScaleX();
                isScaling = true;
            }
            // Pinch factors multiply: 0.8 with a 1.5 spread gives 1.2, which the next line clamps
            // to 1.0.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.4f, Math.min(mScaleFactor, 1.0f));

            invalidate();
            return true;
        }

        /**
         * Commits the pinch: scaleT takes the clamped value, the canvas scale returns to 1, and
         * the view's own scale is set to scaleT, so the zoom is not applied twice.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            prikazaoDialog = false;
            scaleT = mScaleFactor;
            mScaleFactor = 1;
            invalidate();
            setScaleX(scaleT);
            setScaleY(scaleT);
            isScaling = false;
        }

    }
}
