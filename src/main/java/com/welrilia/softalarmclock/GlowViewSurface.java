/*
 * Draws a round glowing clock on a transparent SurfaceView: an outer ring lit in twelve segments
 * up to the current hour, an inner band lit in sixty ticks up to the current second, and inside
 * them the digital time, seconds, weekday, date, AM/PM and a "$" glyph. Measurement fixes a square
 * size and derives the radii, ring widths and spoke coordinates from it, layout then sizes and
 * places the text, and a one-shot global-layout listener bakes three bitmaps from those values.
 * Update reads the clock, stores the arc angles and digit strings, and rebakes the hour ring and
 * text bitmap when the hour or minute changes. render composes the bitmaps with the live seconds
 * arc and seconds digits under a pinch-zoom scale, while a SurfaceUIThread is started, replaced or
 * stopped from the surface callbacks and SetRunning.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registers itself as its own holder's callback in init, so surfaceCreated and surfaceDestroyed
 * control the drawing thread.
 */
public class GlowViewSurface extends SurfaceView implements SurfaceHolder.Callback {

    Time now;
    Calendar c;
    /**
     * Created once in init and reused by every Update; nf pads to at least two digits, so 7
     * becomes "07", which the fixed character indexes in SetClock depend on.
     */
    NumberFormat nf;
    /**
     * bmp holds the hour ring, bmp1 the tick ring and inner disc, and bmp2 the static text. All
     * three are baked at view size in initIn, and bmp and bmp2 are rebaked in Update; render draws
     * them in that order.
     */
    Bitmap bmp;
    Bitmap bmp1;
    Bitmap bmp2;
    /**
     * Zoom applied around the view centre in render; the pinch listener keeps it between 0.4 and
     * 1.0, so the clock can shrink but never grow past its measured size.
     */
    private float mScaleFactor = 1.f;
    private Drawable sdPoz;
    // Font
    private String font = "fonts/ds.TTF";

    // Clock
    private String vremeSM = "12:14";
    private String vremeS = "00";
    private String vremeMaska = "     ";
    private String vremeZaPodesavanje = "12:14";
    /**
     * Sweep of the inner arc in degrees, 6 per second as set by SetujSat: 15 seconds gives 90, and
     * second 0 gives a full 360.
     */
    private float ugaoMinuti = 0;
    /**
     * Sweep of the outer arc, 30 per Calendar.HOUR value: 4 gives 120 degrees, and 0 (twelve
     * o'clock) gives none.
     */
    private float ugaoSati = 0;
    private int width = 100;
    /**
     * SetClock raises animMainClock or animSec for whichever group has changed characters,
     * StartAnimation clears animFinish, and a later UpdateClock call sets it again once the new
     * strings are adopted.
     */
    private boolean animFinish = false;
    private boolean animMainClock = false;

    private boolean animSec = false;
    /**
     * Hour (0 to 11) and minute seen by the last refresh in Update; a difference from them is what
     * triggers rebaking the hour ring and the text bitmap.
     */
    private int sati = 0;
    private int minuti = 0;

    int color = 0xFFFF7301;
    int color1 = 0xFFFFFFFF;
    /**
     * Starting ring thickness, copied into debljinaMinuti at construction; Proracunaj later
     * replaces both derived widths with values scaled from the measured size.
     */
    int debljinaSati = 35;
    int debljinaMinuti = debljinaSati;

    int parentWidth = 0;
    int parentHeight = 0;
    int parentWidth1 = 0;
    int parentHeight1 = 0;

    int resetkaMinutiWidth = 0;
    int resetkaMinutiHeight = 0;

    /**
     * Animation
     */
    private String timeMask = "88:88";
    /**
     * timeMain and timeMainSec hold the previous "HH:MM" and "SS" that SetClock compares against,
     * newTime and newTimeSec the latest reading, timeMask the main string with blanks where digits
     * differ, and fakeTime the "88:88" drawn faintly under the digits. SetClock reads characters
     * 0, 1, 3 and 4 of the main strings and 0 and 1 of the seconds, so each must keep at least
     * that length.
     */
    private String timeMain = "88:88";
    private String newTime = "88:88";
    private String fakeTime = "88:88";
    private String timeMainSec = "88";
    private String timeMaskSec = "88";
    private String newTimeSec = "88";
    private String fakeTimeSec = "88";

    /**
     * Placeholders shown until the first refresh in Update replaces them from the calendar.
     */
    private String dan = "MON";
    private String danUG = "22. JAN.";

    int alfa = 255;
    int alfa1 = 0;
    int broj = 0;
    boolean povecavaj = false;
    boolean zavrsio = false;
    float senka = 6.f;

    int text = 0;

    /**
     * Base colour for the digits and labels; alpha and alphaMask are the opacities UpdateClock
     * combines with its RGB for outgoing and incoming digits.
     */
    private int numberColor = 0xFFFFFFFF;
    private int alpha = 0;
    private int alphaMask = 255;

    /**
     * Starting text sizes only; onLayout replaces both from the measured size.
     */
    private float textSizeClock = 130f;
    private float textSizeClockSec = 70f;

    /**
     * Stays 1 in this class, unlike densityDpi, so offsets such as 10f * density are raw pixels.
     */
    private float density = 1f;

    /**
     * Text anchor points computed in onLayout from the paints' metrics; xPosDanUG is recomputed in
     * Update because the date's width varies.
     */
    private int xPosMain = 0;
    private int yPosMain = 0;
    private float xPosMainSec = 0f;
    private float xPosDan = 0f;
    private float yPosDan = 0f;
    private float xPosDanUG = 0f;
    private float yPosAM = 0f;
    private float yPosAlarm = 0f;
    private float xPosAlarm = 0f;

    /**
     * Field initialisers run after the superclass constructor, so getResources is already usable
     * here; densityDpi holds the density scale factor, for example 3.0, not a dpi value.
     */
    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
    float densityDpi = (metrics.density);

    /**
     * ptsLine holds 12 spokes and ptsLineMin 60 spokes, four floats each (startX, startY, stopX,
     * stopY), the layout Canvas.drawLines expects.
     */
    float ptsLine[] = new float[48];
    float ptsLineMin[] = new float[240];

    /**
     * dim4dp is three scaled pixels (9 px at density 3) and sets the width of every black
     * separator and border; blurDim starts at one scaled pixel, but Proracunaj replaces it with a
     * fortieth of the ring size.
     */
    float dim4dp = 3f * densityDpi;
    float blurDim = 1f * densityDpi;

    /**
     * Initial value only; Proracunaj recomputes the outer ring thickness as one eighteenth of the
     * measured size.
     */
    int debljinaSatiDP = (int) ((float) debljinaSati * densityDpi);

    /**
     * Inset of the inner ring from the view edge: glow margin, plus outer ring thickness, plus one
     * border width.
     */
    int resetkaMinutiX = (int) (blurDim + debljinaSatiDP + dim4dp);
    int resetkaMinutiY = (int) (blurDim + debljinaSatiDP + dim4dp);

    /**
     * rect bounds the outer ring and rect3 the seconds arc; with parentWidth still 0 they start
     * with negative right and bottom edges and become usable only when Proracunaj sets them during
     * measurement.
     */
    RectF rect = new RectF((blurDim), (blurDim), (parentWidth - blurDim), (parentHeight - blurDim));
    RectF rect3 = new RectF((blurDim), (blurDim), (parentWidth - blurDim), (parentHeight - blurDim));

    float radius = 100f;
    /**
     * rect1 is the integer copy of the inner ring bounds used for centres and radii; rect2
     * receives rect rounded outward.
     */
    Rect rect1 = new Rect();
    Rect rect2 = new Rect();
    // SufaceSchadule
    SurfaceUIThread suThread;

    float dimen2dp = 3f * densityDpi;

    // Observer
    ViewTreeObserver observer;
    // Paint
    private Paint pFakeClock = new Paint();

    /**
     * Reloaded from the asset font before each text paint is set up; in the layout editor it stays
     * null and those paints keep the default typeface.
     */
    Typeface tf;

    /**
     * The pFakeClock paints draw the ghost "88:88" and "88" at alpha 0x0F, while pNewTime,
     * pNewTimeSec, pDan, pAM and pAlarm draw visible text with a zero-offset shadow in numberColor
     * that surrounds the glyphs.
     */
    private Paint pFakeClockSec;
    private Paint pMask;
    private Paint pMaskSec;
    private Paint pMainClock;
    private Paint pMainClockSec;
    private Paint pNewTime;
    private Paint pNewTimeSec;

    private Paint pAlarm;
    private Paint pDan;
    private Paint pAM;

    /**
     * paint1 fills lit arcs in the glow colour and paint adds a blurred halo; paint2 fills at
     * alpha 0x0F; paint3 erases pixels; paint4 and paint34 fill and paint5 strokes in black.
     */
    Paint paint;
    Paint paint1;
    Paint paint6;
    Paint paint9;
    Paint paint8;
    Paint paint10;
    Paint paint7;
    Paint paint2;
    Paint paint3;
    Paint paint34;
    Paint paint4;
    Paint paint5;

    /**
     * mPaint1 lays an opaque dark base for the inner disc and mPaint, once initIn gives it a
     * radial gradient shader, tints it on top.
     */
    Paint mPaint;
    Paint mPaint1;

    /**
     * Instance made in code: builds every paint with the starting sizes, then init sets up the
     * time objects and surface, the detectors handle touch, and a layout listener bakes the
     * bitmaps once the view has a size.
     */
    public GlowViewSurface(Context context) {
        super(context);

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        // An alpha of 0x0F is about 6 percent opacity, so the ghost digits are barely visible
        // behind the real ones.
        pFakeClock.setColor(0x0FFFFFFF);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);

        pFakeClockSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(0x0FFFFFFF);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pFakeClockSec.setTextAlign(Paint.Align.CENTER);
        pFakeClockSec.setTypeface(tf);

        pMask = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMask.setAntiAlias(true);
        pMask.setDither(true);
        pMask.setColor(numberColor);
        pMask.setTextSize(textSizeClock);
        pMask.setTextAlign(Paint.Align.CENTER);
        pMask.setTypeface(tf);

        pMaskSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMaskSec.setAntiAlias(true);
        pMaskSec.setDither(true);
        pMaskSec.setColor(numberColor);
        pMaskSec.setTextSize(textSizeClock);
        pMaskSec.setTextAlign(Paint.Align.CENTER);
        pMaskSec.setTypeface(tf);

        pMainClock = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMainClock.setAntiAlias(true);
        pMainClock.setDither(true);
        pMainClock.setColor(numberColor);
        pMainClock.setTextSize(textSizeClock);
        pMainClock.setTextAlign(Paint.Align.CENTER);
        pMainClock.setTypeface(tf);

        pMainClockSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMainClockSec.setAntiAlias(true);
        pMainClockSec.setDither(true);
        pMainClockSec.setColor(numberColor);
        pMainClockSec.setTextSize(textSizeClockSec);
        pMainClockSec.setTextAlign(Paint.Align.CENTER);
        pMainClockSec.setTypeface(tf);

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
        // A zero offset with a 5 px radius puts the shadow evenly around the digits as a glow in
        // their own colour.
        pNewTime.setShadowLayer(5f, 0f, 0f, numberColor);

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
        pNewTimeSec.setShadowLayer(3f, 0f, 0f, numberColor);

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
        pAlarm.setShadowLayer(5f, 0f, 0f, numberColor);

        pDan = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec / 2f);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(5f, 0f, 0f, numberColor);

        pAM = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec / 2f);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(5f, 0f, 0f, numberColor);

        paint = new Paint();
        paint.setColor(color);
        // Blur.OUTER draws only the halo outside the shape, so over paint1's fill it adds a glow
        // without softening the arc. initIn sets the filter again, because this one keeps the
        // blurDim from construction, before Proracunaj changes it.
        paint.setMaskFilter(new BlurMaskFilter(blurDim, Blur.OUTER));
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);

        paint6 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(0xFFFFFFFF);
        paint6.setTextSize(130);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);

        paint9 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(0xFFFFFFFF);
        paint9.setTextSize(130);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);

        paint8 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(0xFFFFFFFF);
        paint8.setTextSize(30);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);

        paint10 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(0xFFFFFFFF);
        paint10.setTextSize(130);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);

        paint7 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0FFFFFFF);
        paint7.setTextSize(130);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode sets covered pixels to fully transparent regardless of colour; getImage uses
        // it to punch the hole in the ring bitmap.
        paint3.setXfermode(new PorterDuffXfermode(Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(0xFF000000);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Style.STROKE);
        paint5.setStrokeWidth(dim4dp);
        paint5.setColor(Color.parseColor("#000000"));

        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xFF040422);
        mPaint1.setAntiAlias(true);

        // Scale state is reset here, before the detectors that use it are created.
        this.isScaling = false;
        this.scaleT = 1f;
        this.prikazaoDialog = false;

        init();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mDetector = new GestureDetector(this.getContext(), new MyGestureListener());

        // BlurMaskFilter is not supported by hardware-accelerated drawing on many platform
        // versions, so the view is moved to a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Layout
        observer = this.getViewTreeObserver();
        // The bitmaps need the view's real size and rect1 from measurement, both known only after
        // the first layout pass.
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes initIn run only once; the version check picks the
                // newer name of the same removal call, available from JELLY_BEAN on.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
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
     * Constructor used when inflating from XML; it repeats the one-argument setup step for step.
     */
    public GlowViewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0FFFFFFF);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);

        pFakeClockSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(0x0FFFFFFF);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pFakeClockSec.setTextAlign(Paint.Align.CENTER);
        pFakeClockSec.setTypeface(tf);

        pMask = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMask.setAntiAlias(true);
        pMask.setDither(true);
        pMask.setColor(numberColor);
        pMask.setTextSize(textSizeClock);
        pMask.setTextAlign(Paint.Align.CENTER);
        pMask.setTypeface(tf);

        pMaskSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMaskSec.setAntiAlias(true);
        pMaskSec.setDither(true);
        pMaskSec.setColor(numberColor);
        pMaskSec.setTextSize(textSizeClock);
        pMaskSec.setTextAlign(Paint.Align.CENTER);
        pMaskSec.setTypeface(tf);

        pMainClock = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMainClock.setAntiAlias(true);
        pMainClock.setDither(true);
        pMainClock.setColor(numberColor);
        pMainClock.setTextSize(textSizeClock);
        pMainClock.setTextAlign(Paint.Align.CENTER);
        pMainClock.setTypeface(tf);

        pMainClockSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMainClockSec.setAntiAlias(true);
        pMainClockSec.setDither(true);
        pMainClockSec.setColor(numberColor);
        pMainClockSec.setTextSize(textSizeClockSec);
        pMainClockSec.setTextAlign(Paint.Align.CENTER);
        pMainClockSec.setTypeface(tf);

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
        pNewTime.setShadowLayer(5f, 0f, 0f, numberColor);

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
        pNewTimeSec.setShadowLayer(3f, 0f, 0f, numberColor);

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
        pAlarm.setShadowLayer(5f, 0f, 0f, numberColor);

        pDan = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec / 2f);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(5f, 0f, 0f, numberColor);

        pAM = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec / 2f);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(5f, 0f, 0f, numberColor);

        paint = new Paint();
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, Blur.OUTER));
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);

        paint6 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(0xFFFFFFFF);
        paint6.setTextSize(130);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);

        paint9 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(0xFFFFFFFF);
        paint9.setTextSize(130);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);

        paint8 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(0xFFFFFFFF);
        paint8.setTextSize(30);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);

        paint10 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(0xFFFFFFFF);
        paint10.setTextSize(130);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);

        paint7 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0FFFFFFF);
        paint7.setTextSize(130);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(0xFF000000);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Style.STROKE);
        paint5.setStrokeWidth(dim4dp);
        paint5.setColor(Color.parseColor("#000000"));

        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xFF040422);
        mPaint1.setAntiAlias(true);

        this.isScaling = false;
        this.scaleT = 1f;
        this.prikazaoDialog = false;

        init();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mDetector = new GestureDetector(this.getContext(), new MyGestureListener());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Layout
        observer = this.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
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
     * Inflation constructor with a default style; it repeats the one-argument setup step for step.
     */
    public GlowViewSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(0x0FFFFFFF);
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);

        pFakeClockSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(0x0FFFFFFF);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pFakeClockSec.setTextAlign(Paint.Align.CENTER);
        pFakeClockSec.setTypeface(tf);

        pMask = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMask.setAntiAlias(true);
        pMask.setDither(true);
        pMask.setColor(numberColor);
        pMask.setTextSize(textSizeClock);
        pMask.setTextAlign(Paint.Align.CENTER);
        pMask.setTypeface(tf);

        pMaskSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMaskSec.setAntiAlias(true);
        pMaskSec.setDither(true);
        pMaskSec.setColor(numberColor);
        pMaskSec.setTextSize(textSizeClock);
        pMaskSec.setTextAlign(Paint.Align.CENTER);
        pMaskSec.setTypeface(tf);

        pMainClock = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMainClock.setAntiAlias(true);
        pMainClock.setDither(true);
        pMainClock.setColor(numberColor);
        pMainClock.setTextSize(textSizeClock);
        pMainClock.setTextAlign(Paint.Align.CENTER);
        pMainClock.setTypeface(tf);

        pMainClockSec = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pMainClockSec.setAntiAlias(true);
        pMainClockSec.setDither(true);
        pMainClockSec.setColor(numberColor);
        pMainClockSec.setTextSize(textSizeClockSec);
        pMainClockSec.setTextAlign(Paint.Align.CENTER);
        pMainClockSec.setTypeface(tf);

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
        pNewTime.setShadowLayer(5f, 0f, 0f, numberColor);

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
        pNewTimeSec.setShadowLayer(3f, 0f, 0f, numberColor);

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
        pAlarm.setShadowLayer(5f, 0f, 0f, numberColor);

        pDan = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec / 2f);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(5f, 0f, 0f, numberColor);

        pAM = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec / 2f);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(5f, 0f, 0f, numberColor);

        paint = new Paint();
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, Blur.OUTER));
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);

        paint6 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(0xFFFFFFFF);
        paint6.setTextSize(130);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);

        paint9 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(0xFFFFFFFF);
        paint9.setTextSize(130);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);

        paint8 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(0xFFFFFFFF);
        paint8.setTextSize(30);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);

        paint10 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(0xFFFFFFFF);
        paint10.setTextSize(130);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);

        paint7 = new Paint();

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0FFFFFFF);
        paint7.setTextSize(130);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(0xFF000000);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Style.STROKE);
        paint5.setStrokeWidth(dim4dp);
        paint5.setColor(Color.parseColor("#000000"));

        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xFF040422);
        mPaint1.setAntiAlias(true);

        this.isScaling = false;
        this.scaleT = 1f;
        this.prikazaoDialog = false;

        init();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mDetector = new GestureDetector(this.getContext(), new MyGestureListener());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Layout
        observer = this.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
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
     * Creates the time helpers and the drawing thread object without starting it; surfaceCreated
     * starts it once the surface exists.
     */
    private void init(){
        now = new Time(Time.getCurrentTimezone());
        nf = NumberFormat.getInstance(Locale.ENGLISH);
        nf.setMinimumIntegerDigits(2);
        c = Calendar.getInstance();

        // Schadule
        suThread = new SurfaceUIThread(this);

        // Hoder Surface
        getHolder().addCallback(this);
        // Putting the surface above the window and using RGBA_8888 lets transparent pixels, such
        // as those cleared in render, show what lies behind the view.
        setZOrderOnTop(true);

        SurfaceHolder sfhTrackHolder = getHolder();
        sfhTrackHolder.setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Runs once after the first layout. It refreshes the blur radius, builds the inner-disc
     * gradient over rect1 and bakes the three bitmaps; Bitmap.createBitmap rejects a width or
     * height of 0, which is why this waits for layout.
     */
    private void initIn(){
        paint.setMaskFilter(new BlurMaskFilter(blurDim, Blur.OUTER));
        // Gradient from faint white 0x1FFFFFFF at rect1's centre to 0x3F000000 at its edge radius,
        // with MIRROR reflecting it beyond; SetNumberColor later swaps the centre colour.
        mPaint.setShader(new RadialGradient(rect1.centerX(), rect1.centerY() , rect1.width()/2 , 0x1FFFFFFF , 0x3F000000 , Shader.TileMode.MIRROR));
        // Generate Bitmap
        bmp = getImage(getWidth(), getHeight());
        bmp1 = getImage1(getWidth(), getHeight());
        bmp2 = getImage2(getWidth(), getHeight());
    }

    /**
     * Bakes the hour ring: lit arc with glow, unlit remainder, 12 black separators, then a black
     * border and a transparent hole so the seconds arc drawn by render shows inside.
     */
    private Bitmap getImage(int width, int height){
        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);

        // Angle 270 is twelve o'clock, because Canvas angles run clockwise from three o'clock; at
        // 4 o'clock the sweep is 120 and reaches the four o'clock position.
        canvas.drawArc(rect, 270, ugaoSati, true, paint1);

        canvas.drawArc(rect, 270, ugaoSati, true, paint);

        // The unlit part starts where the lit one ends, since ugaoSati - 90 is the same direction
        // as 270 + ugaoSati, and the two sweeps add to 360.
        canvas.drawArc(rect, ugaoSati - 90, 360 - ugaoSati, true, paint2);

        // Spokes run from the centre, so they also cross the middle; the next three circles cover
        // that part.
        canvas.drawLines(ptsLine, paint5);

        // A black disc one border wider than the inner radius, then a CLEAR disc of the inner
        // radius, leaves a black border of width dim4dp around a transparent hole that paint2 then
        // tints faintly.
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left)/2) + dim4dp, paint4);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left)/2), paint3);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left)/2), paint2);

        return img;
    }

    /**
     * Bakes what lies over the seconds arc: 60 black spokes reaching dim4dp/2 past the inner
     * radius, then discs that hide everything more than debljinaMinuti inside the edge. With rect1
     * at 586 px and debljinaMinuti 10, r is 293, so only the band between 283 and 293 stays
     * visible.
     */
    private Bitmap getImage1(int width, int height){
        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);

        // Spokes must be drawn before the discs, so the discs hide their inner parts and only 60
        // short separators remain on the visible band.
        canvas.drawLines(ptsLineMin, paint5);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left)/2) - debljinaMinuti, paint34);
        // The dark base and gradient are dim4dp smaller than the black disc, leaving a black rim
        // between the band and the centre.
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left)/2) - debljinaMinuti - dim4dp, mPaint1);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), ((rect1.right - rect1.left)/2) - debljinaMinuti - dim4dp, mPaint);

        return img;
    }

    /**
     * Bakes the text layer at the positions from onLayout. Seconds digits are not part of it;
     * render draws them live each frame, so this bitmap only needs rebaking when the hour or
     * minute changes.
     */
    private Bitmap getImage2(int width, int height){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);

        // Ghost first, so the real digits at the same centre draw over it.
        canvas.drawText(fakeTime, xPosMain , yPosMain, pFakeClock);
        canvas.drawText(newTime, xPosMain , yPosMain, pNewTime);
        canvas.drawText(dan, xPosDan , yPosDan, pDan);
        canvas.drawText(danUG, xPosDanUG , yPosDan, pDan);
        // AM or PM comes from c, which Update last set; before any Update, c still holds the time
        // at which init created it.
        canvas.drawText(c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM", xPosMainSec, yPosAM, pAM);
        canvas.drawText("$", xPosAlarm, yPosAlarm, pAlarm);
        canvas.drawText(fakeTimeSec, xPosMainSec , yPosMain, pFakeClockSec);

        return img;
    }

    /**
     * Returns a copy scaled by mScaleFactor. With a 720 px square and factor 0.5 the result is 360
     * px; the source is placed at -180 so its centre sits at 180, and scaling by 0.5 about 180
     * maps -180..540 onto 0..360.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        int newWidth = (int) (bm.getWidth() * mScaleFactor);
        int newHeight = (int) (bm.getHeight() * mScaleFactor);
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(mScaleFactor, mScaleFactor, middleX, middleY);

        Canvas canvas = new Canvas(resizedBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return resizedBitmap;
    }

    /**
     * Draws one frame onto the given canvas, scaled around the view centre, then marks it done
     * through zavrsio.
     */
    protected void render(Canvas canvas) {
        canvas.save();
        canvas.scale(mScaleFactor, mScaleFactor, getWidth() / 2, getHeight() / 2);
        // Clearing to transparent first means nothing from an earlier frame survives around the
        // zoomed-out image or in its transparent areas.
        canvas.drawColor(0, Mode.CLEAR);

        canvas.drawBitmap(bmp, 0, 0, null);
        // Drawn between bmp and bmp1: over the ring's hole, and under the tick ring and inner disc
        // that leave only its outer band visible.
        canvas.drawArc(rect3, 270, ugaoMinuti, true, paint1);
        canvas.drawBitmap(bmp1, 0, 0, null);
        canvas.drawBitmap(bmp2, 0, 0, null);

        // Seconds digits go on last and live, so the per-second change needs no bitmap rebake.
        canvas.drawText(newTimeSec, xPosMainSec , yPosMain, pNewTimeSec);

        canvas.restore();

        // Cleared again by SetujSat, so getZavrsio is true only once a frame has been drawn since
        // the last time update.
        zavrsio = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Proracunaj runs first because it also sizes every rectangle and spoke array;
        // setMeasuredDimension must follow super, or super's measured size would stand. A 1080 by
        // 1920 spec gives 1080; a 1081 one gives 1082.
        int dimenRing = Proracunaj(widthMeasureSpec, heightMeasureSpec);
        parentWidth1 = dimenRing;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dimenRing, dimenRing);
    }

    /**
     * Layouting
     *
     */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        // Sizes and places the text once the view's size is known.
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();
        int dim = Math.min(width, height);

        // dim / 100 is integer division, so a 720 px view asks for 7 * 60 = 420 px of width, not
        // 432.
        textSizeClock = setTextSizeForWidth( ( dim / 100 ) * 60 );
        textSizeClockSec = setTextSizeForWidthSec( ( dim / 100 ) * 60 );

        pFakeClock.setTextSize(textSizeClock);
        pMask.setTextSize(textSizeClock);
        pMainClock.setTextSize(textSizeClock);
        pNewTime.setTextSize(textSizeClock);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pMaskSec.setTextSize(textSizeClockSec);
        pMainClockSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pDan.setTextSize(textSizeClockSec / 2f);
        pAM.setTextSize(textSizeClockSec / 2f);
        pAlarm.setTextSize(textSizeClockSec);

        // With centred alignment, moving the main digits left by half the seconds width centres
        // the pair of groups within the view.
        xPosMain = (int) (getWidth() / 2 - pMainClockSec.measureText("88") / 2f);
        // Adding half of (descent + ascent), which is negative, moves the baseline so the glyphs
        // are centred vertically on the view's middle.
        yPosMain = (int) (getHeight() / 2 - (pFakeClock.descent() + pFakeClock.ascent()) / 2f);
        // Right edge of "88:88", plus half the seconds text, plus a 10 px gap gives the centre of
        // the seconds digits.
        xPosMainSec = xPosMain + pFakeClock.measureText("88:88") / 2f + pMainClockSec.measureText(timeMainSec) / 2f + (density * 10f);
        // Left edge of "88:88" plus half a three-character width puts the weekday's left side 5 px
        // inside the digits' left edge.
        xPosDan = xPosMain - pFakeClock.measureText("88:88") / 2f + pDan.measureText("888") / 2f + (5f * density);
        // Keeps the date's right edge on that of the digits, whatever the date's width.
        xPosDanUG = xPosMain + pFakeClock.measureText("88:88") / 2f - pDan.measureText(danUG) / 2f;
        // One pDan line height plus 30 px below the digits' baseline.
        yPosDan = yPosMain + (pDan.descent() - pDan.ascent() + (30f * density));
        // getWidth() / 2 is the vertical centre because onMeasure asks for a square; this places
        // the AM/PM top near the top of the digits.
        yPosAM = (getWidth() / 2) + (pFakeClock.descent() + pFakeClock.ascent()) / 2f - (pAM.descent() + pAM.ascent());
        // Same top line, raised by one pDan height and 10 px, so the glyph sits above the digits.
        yPosAlarm = (getWidth() / 2) + (pFakeClock.descent() + pFakeClock.ascent()) / 2f + (pDan.descent() + pDan.ascent()) - (density * 10f);

        // Puts the glyph's left side on the digits' left edge.
        xPosAlarm = xPosMain - pFakeClock.measureText("88:88") / 2f + pAlarm.measureText("$") / 2f;
    }

    /**
     * Two-step switch of digit colours. The first call after StartAnimation makes the outgoing
     * paints transparent and the incoming ones opaque for the changed group; a later call, with
     * alpha already 0, marks the change finished and adopts newTime and newTimeSec as the strings
     * SetClock compares against.
     */
    public void UpdateClock() {

        if (!animFinish) {
            if (alpha > 0) {

                alpha = 0;

                if (alphaMask < 255) {
                    alphaMask = 255;
                }
                int colorPrevious;
                // Same RGB as numberColor, with alpha 0 here and alphaMask 255 for colorNext.
                colorPrevious = Color.argb(alpha, Color.red(numberColor), Color.green(numberColor), Color.blue(numberColor));
                int colorNext;
                colorNext = Color.argb(alphaMask, Color.red(numberColor), Color.green(numberColor), Color.blue(numberColor));

                if (animMainClock) {
                    pMainClock.setColor(colorPrevious);
                    pNewTime.setColor(colorNext);
                }

                if (animSec) {
                    pMainClockSec.setColor(colorPrevious);
                    pNewTimeSec.setColor(colorNext);
                }
            } else {
                animFinish = true;
                timeMain = newTime;
                timeMainSec = newTimeSec;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Surface", "Created");

        // A Thread can be started only once. A terminated thread, or one still leaving its loop,
        // is replaced with a new instance instead of restarted.
        if (suThread.getState() == Thread.State.NEW) {
            suThread.setRunning(true);
            suThread.start();
        }else if(suThread.getState() == Thread.State.TERMINATED || !suThread.isThreadRunning()){
            // For a thread still leaving its loop, join blocks this surface callback until the
            // loop ends; an InterruptedException is dropped.
            try { suThread.join(); } catch (InterruptedException e) {}
            suThread = new SurfaceUIThread(this);
            suThread.setRunning(true);
            suThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("Surface", "Destroyed");
        suThread.setRunning(false);
        suThread.interrupt();
    }

    /**
     * Passes the flag to a running thread. A thread whose flag is already off is replaced: after
     * join if it is RUNNABLE, at once if TERMINATED; in any other state, such as NEW, nothing
     * happens.
     */
    public void SetRunning(boolean run){
        Log.d("Surface", "SetRunning");
        if (!suThread.isThreadRunning()) {
            if (suThread.getState() == Thread.State.RUNNABLE) {
                // The old loop is ending; a new thread draws once it has, not the caller's.
                try { suThread.join(); } catch (InterruptedException e) {}
                suThread = new SurfaceUIThread(this);
                suThread.setRunning(run);
                suThread.start();

            }else if(suThread.getState() == Thread.State.TERMINATED){
                suThread = new SurfaceUIThread(this);
                suThread.setRunning(run);
                suThread.start();
            }
        }else{
            suThread.setRunning(run);
        }

    }

    /**
     * Derives all geometry from the spec. With 720 px available, the outer ring is 720/18 = 40
     * thick, debljinaMinuti is 40/4 = 10, and blurDim is 720/40 = 18; at density 3 dim4dp is 9, so
     * rect1 runs from 67 to 653.
     */
    private int Proracunaj(int widthMeasureSpec, int heightMeasureSpec) {
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("Pozavo", "OnMeasure");

        int dimenRing = Math.min(parentWidth, parentHeight);

        // An even size makes the centre a whole pixel.
        if (dimenRing % 2 != 0){
            dimenRing = dimenRing + 1;
        }

        // densityDpi appears in both numerator and denominator, so it cancels: the thickness is
        // simply dimenRing / 18, truncated.
        debljinaSatiDP = (int) ((float)dimenRing * densityDpi / (18f * densityDpi));
        debljinaMinuti = debljinaSatiDP / 4;
        debljinaMinuti = DajParanBroj(debljinaMinuti);
        // Cast to int before rounding up, so 729/40 = 18.2 becomes 18.
        blurDim = ((float)dimenRing * densityDpi/(40.0f * densityDpi));
        blurDim = DajParanBroj((int) blurDim);

        resetkaMinutiX = (int) (blurDim + debljinaSatiDP + dim4dp);
        resetkaMinutiY = (int) (blurDim + debljinaSatiDP + dim4dp);

        // rectangle for glow
        rect.set((blurDim), (blurDim), (dimenRing - blurDim), (dimenRing - blurDim));

        // rectangle for Blur and Border
        resetkaMinutiWidth = (int) (dimenRing - debljinaSatiDP - blurDim - dim4dp);
        resetkaMinutiHeight = (int) (dimenRing - debljinaSatiDP - blurDim - dim4dp);

        // rect1 and rect3 take the same bounds; right and bottom are absolute edges computed as
        // size minus the insets, so the box stays centred.
        rect1.set(resetkaMinutiX, resetkaMinutiY, resetkaMinutiWidth, resetkaMinutiHeight);
        rect.roundOut(rect2);
        rect3.set(resetkaMinutiX, resetkaMinutiY, resetkaMinutiWidth, resetkaMinutiHeight);

        PopuniMatricuLinija();
        PopuniMatricuLinijaMin();

        return dimenRing;
    }

    /**
     * Rounds an odd value up to the next even one: 9 becomes 10, 10 stays, and -3 becomes -2,
     * because Java's remainder keeps the sign.
     */
    private int DajParanBroj(int broj){
        if (broj % 2 != 0){
            broj = broj + 1;
        }

        return broj;
    }

    /**
     * Fills ptsLine with 12 spokes every 30 degrees from rect's centre to its radius, four floats
     * per spoke, filling exactly 48 entries.
     */
    private void PopuniMatricuLinija(){
        float startX = rect.centerX();
        float startY = rect.centerY();
        float stopX;
        float stopY;
        int i = 0;
        int prolaz = 0;

        for (i = 0; i < 360; i = i + 30) {
            float startAngle = 0;
            float sweep = i;
            float angle = (float) ((startAngle + sweep) * Math.PI / 180);
            stopX = (float) (startX + (rect.right - rect.left) / 2 * Math.cos(angle));
            stopY = (float) (startY + (rect.right - rect.left) / 2 * Math.sin(angle));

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
     * Fills ptsLineMin with 60 spokes every 6 degrees, exactly 240 floats, reaching half a border
     * width past rect1's radius so they meet the black border.
     */
    private void PopuniMatricuLinijaMin(){
        float startX = rect1.centerX();
        float startY = rect1.centerY();
        float stopX;
        float stopY;
        int i = 0;
        int prolaz = 0;

            for (i = 0; i < 360; i = i + 6) {
                float startAngle = 0;
                float sweep = i;
                float angle = (float) ((startAngle + sweep) * Math.PI / 180);
                stopX = (float) (startX + (rect1.right - rect1.left + (dim4dp)) / 2 * Math.cos(angle));
                stopY = (float) (startY + (rect1.right - rect1.left + (dim4dp)) / 2 * Math.sin(angle));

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
     * paint1 colours the seconds arc on the next render; the hour ring in bmp keeps the old colour
     * until it is rebaked in Update.
     */
    public void SetGlowColor(int color){
        this.color = color;
        this.paint.setColor(color);
        this.paint1.setColor(color);
        invalidate();
    }

    /**
     * Keeps the RGB with alpha 31 for the gradient centre, so 0xFFFF7301 gives 0x1FFF7301. It
     * needs rect1 sized by measurement first, as RadialGradient rejects a radius of zero, and it
     * does not recolour the text paints; SetColor does.
     */
    public void SetNumberColor(int color){
        int color1 = Color.argb(31, Color.red(color), Color.green(color), Color.blue(color));
        numberColor = color;
        mPaint.setShader(new RadialGradient(rect1.centerX(), rect1.centerY() , rect1.width()/2 , color1 , 0x3F000000 , Shader.TileMode.MIRROR));
    }

    /**
     * Sets both arc angles from the hour and seconds and clears zavrsio, so the next render marks
     * a fresh frame.
     */
    public void SetujSat(int sati, int minuti, int sekunde){
        zavrsio = false;
        int sek = sekunde;
        // Second 0 is drawn as a full circle, 60 * 6 = 360, rather than an empty one.
        if (sek == 0){
            sek = 60;
        }

        this.ugaoMinuti = sek * 6;
        this.ugaoSati = sati * 30;

        zavrsio = false;
    }

    public boolean getZavrsio(){
        return zavrsio;
    }

    /**
     * Reads the current time, updates arc angles and digit strings, and rebakes bmp and bmp2 only
     * when the hour or minute changes, keeping bitmap work to about once a minute.
     */
    public void Update()
    {
        now.setToNow();

        String minut = nf.format(now.minute);
        String sekunda = nf.format(now.second);
        String sat = nf.format(now.hour);
        // c is moved to the same instant, so the calendar and the digits agree.
        c.setTimeInMillis(now.toMillis(false));

        // Calendar.HOUR runs 0 to 11, so 12 PM gives 0 and an empty hour arc; the digits below use
        // now.hour, which runs 0 to 23.
        int satI = c.get(Calendar.HOUR);

        int minutI = now.minute;

        SetujSat(satI, minutI, now.second);

        SetClock(sat, minut, sekunda);


        if (satI != sati || minutI != minuti) {
            // The day and date come from the same calendar, in the placeholders' form, and the
            // date keeps its right edge on that of the digits.
            dan = new SimpleDateFormat("EEE", Locale.ENGLISH).format(c.getTime()).toUpperCase();
            danUG = new SimpleDateFormat("d. MMM", Locale.ENGLISH).format(c.getTime()).toUpperCase();
            // danUG has just changed width, so the anchor computed in onLayout is refreshed before
            // bmp2 is rebaked.
            xPosDanUG = xPosMain + pFakeClock.measureText("88:88") / 2f - pDan.measureText(danUG) / 2f;
            bmp2 = getImage2(getWidth(), getHeight());
            sati = satI;
            bmp = getImage(getWidth(), getHeight());

            minuti = minutI;
        }
    }

    /**
     * Scales a 48 px sample of "88:88" to seven eighths of the target width, minus 20 px. For 420
     * px and a 200 px sample, 48 * 367.5 / 200 gives 88, so the result is 68.
     */
    private int setTextSizeForWidth(float desiredWidth) {

        desiredWidth = desiredWidth / 8 * 7;

        final String text = "88:88";

        final Paint p = new Paint();

        final float testTextSize = 48f;

        p.setTextSize(testTextSize);
        p.setTypeface(tf);

        final Rect bounds = new Rect();

        p.getTextBounds(text, 0, text.length(), bounds);


        int desiredTextSize = (int) (testTextSize * desiredWidth / bounds.width());

        return  (int) (desiredTextSize - (20f * density));
    }

    /**
     * Sizes "88" to the remaining eighth of the target width: for 420 px that is 52.5, and with an
     * 80 px sample the result is 48 * 52.5 / 80, or 31.
     */
    private int setTextSizeForWidthSec(float desiredWidth) {

        float desiredWidth78 = desiredWidth / 8 * 7;
        float desiredWidth18 = desiredWidth - desiredWidth78;

        final String text = "88";

        final Paint p = new Paint();

        final float testTextSize = 48f;

        p.setTextSize(testTextSize);
        p.setTypeface(tf);

        final Rect bounds = new Rect();

        p.getTextBounds(text, 0, text.length(), bounds);


        int desiredTextSize = (int) (testTextSize * desiredWidth18 / bounds.width());

        return  desiredTextSize;
    }

    /**
     * Recolours the digit and label paints and their shadows, but not the ghost paints; text baked
     * in bmp2 changes only when Update rebakes it, while the seconds drawn live change on the next
     * render.
     */
    public void SetColor(int color){
        numberColor = color;
        pMask.setColor(numberColor);
        pMainClock.setColor(numberColor);
        pNewTime.setColor(numberColor);
        pMaskSec.setColor(numberColor);
        pMainClockSec.setColor(numberColor);
        pNewTimeSec.setColor(numberColor);
        pDan.setColor(numberColor);
        pAM.setColor(numberColor);
        pAlarm.setColor(numberColor);

        pNewTime.setShadowLayer(10f, 0f, 0f, numberColor);
        pNewTimeSec.setShadowLayer(5f, 0f, 0f, numberColor);
        pDan.setShadowLayer(5f, 0f, 0f, numberColor);
        pAM.setShadowLayer(5f, 0f, 0f, numberColor);
        pAlarm.setShadowLayer(5f, 0f, 0f, numberColor);
        invalidate();
    }

    /**
     * Seeds all strings with one value, so the first SetClock flags only digits that differ from
     * it; hour and minute must make a five-character "HH:MM".
     */
    public void SetClockStart(String hour, String minute, String sec){
        String time = hour  + ":" + minute;
        timeMask = time;
        timeMain = time;
        newTime = time;
        timeMaskSec = sec;
        timeMainSec = sec;
        newTimeSec = sec;
    }

    /**
     * Compares each new digit with the previous one and builds the masks. From "12:14" to "12:15",
     * timeMask becomes "12:1 " and animMainClock turns true; with seconds "59" to "00",
     * timeMaskSec becomes two blanks and animSec turns true.
     */
    public void SetClock(String sati, String minuti, String sekunde){
        String vremeFinal  = "";
        String secFinal = "";

        String sat = sati;
        String minut = minuti;
        animMainClock = false;
        animSec = false;

        newTime = sat  + ":" + minut;
        newTimeSec = sekunde;

        if (newTime.charAt(0) == timeMain.charAt(0))
        {
            vremeFinal  = vremeFinal + newTime.charAt(0);
        }
        else
        {
            vremeFinal  = vremeFinal + " ";
            animMainClock = true;
        }

        if (newTimeSec.charAt(0) == timeMainSec.charAt(0))
        {
            secFinal  = secFinal + newTimeSec.charAt(0);
        }
        else
        {
            secFinal  = secFinal + " ";
            animSec = true;
        }

        if (newTime.charAt(1) == timeMain.charAt(1))
        {
            vremeFinal  = vremeFinal + newTime.charAt(1);
        }else {
            vremeFinal  = vremeFinal + " ";
            animMainClock = true;
        }

        if (newTimeSec.charAt(1) == timeMainSec.charAt(1))
        {
            secFinal  = secFinal + newTimeSec.charAt(1);
        }else {
            secFinal  = secFinal + " ";
            animSec = true;
        }

        // The colon never changes, so index 2 is copied, not compared.
        vremeFinal  = vremeFinal + ":";

        if (newTime.charAt(3) == timeMain.charAt(3))
        {
            vremeFinal  = vremeFinal + newTime.charAt(3);
        }else {
            vremeFinal  = vremeFinal + " ";
            animMainClock = true;
        }

        if (newTime.charAt(4) == timeMain.charAt(4))
        {
            vremeFinal  = vremeFinal + newTime.charAt(4);
        }else {
            vremeFinal  = vremeFinal + " ";
            animMainClock = true;
        }

        timeMask = vremeFinal;
        timeMaskSec = secFinal;

        // Without a change, no animation starts and the previous strings stay as they are.
        if (animMainClock || animSec){
            StartAnimation();
        }
    }

    /**
     * Sets full outgoing and zero incoming opacity, then lets UpdateClock switch them at once.
     */
    public void StartAnimation(){
        alpha = 255;
        alphaMask = 0;
        animFinish = false;
        UpdateClock();
    }
	
	/**
	 * Scaling - Double Tap
	 * 
	 * **/
	
	private boolean isScaling;
    /**
     * Mirrors mScaleFactor after each pinch step.
     */
    private float scaleT;

	boolean prikazaoDialog;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;
    
	/**
	 * Every event goes to the scale detector; only while no pinch is in progress does the gesture
	 * detector see it, and the superclass gets the event when neither consumes it.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent ev) {

		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(ev);

		boolean retval = mScaleDetector.isInProgress();

		// This local shadows the field of the same name, which is left untouched here.
		boolean isScaling = retval;


		if (!isScaling){
			retval = mDetector.onTouchEvent(ev);
		}


        if (!retval)
            retval = super.onTouchEvent(ev);
        return retval;
    }
	
	/**
	 * Turns pinch steps into mScaleFactor; render reads it on the next frame.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private PointF viewportFocus = new PointF();
        private float lastSpanX;
        private float lastSpanY;
        float spanX;
        float spanY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        		// Multiplies by each step's factor, then clamps: 0.8 * 1.1 gives 0.88, while 0.5 *
        		// 0.7 = 0.35 is raised to 0.4.
        		mScaleFactor = mScaleFactor * scaleGestureDetector.getScaleFactor();
        		
            	mScaleFactor = Math.max(0.4f, Math.min(mScaleFactor, 1.0f));

                Log.d("Scale factor onScale", Float.toString(mScaleFactor));

                scaleT = mScaleFactor;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {

            prikazaoDialog = false;
            isScaling = false;

        }
    }

    /**
     * Returning true from onDown keeps the view consuming the gesture, so the later events in it
     * are still delivered to onTouchEvent.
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

        /**
         * Flings are consumed without any effect.
         */
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            return true;
        }

    }
}
