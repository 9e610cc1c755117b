/*
 * Draws a square ring clock: an outer hour wedge with a blurred glow, a minute band, an optional
 * seconds band, and digital time with date, AM/PM and an alarm mark in the centre. Static layers
 * are cached in bmp (hour ring), bmp1 (ticks and inner disc) and bmp2 (text), and onDraw paints
 * the minute and seconds wedges and the seconds digits live between them. onMeasure derives the
 * geometry through Proracunaj, and onLayout runs SetWH, which sizes the text, redoes the geometry
 * and builds the bitmaps. Update must be called repeatedly: it reads the time, rebuilds bmp and
 * bmp2 when the hour or minute differs, and invalidates once per shown second or minute.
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
import android.view.View;
import android.view.ViewTreeObserver;

import java.text.NumberFormat;
import java.util.Calendar;

public class GlowViewMain extends View {

    ViewTreeObserver observer=getViewTreeObserver();

    /**
     * Hour (0–11, from Calendar.HOUR) and minute last handled by Update. Starting at -1 makes the
     * first Update always rebuild the date and the bmp and bmp2 layers.
     */
    private int sati=-1,minuti=-1;
    private int numberColor=Color.WHITE;
    private float textSizeClock=130.0f,textSizeClockSec=70.0f;
    /**
     * This is never changed in the shown code, so offsets written as 10f*density are plain pixels
     * (10 px), unlike values scaled by densityDpi.
     */
    private float density=1;
    /**
     * Baselines and centres for the text in bmp2 and for the live seconds digits; PostaviDimenzije
     * sets all of them from the view width and the current paints.
     */
    private int xPosMain=0,yPosMain=0;
    private float xPosMainSec=0f,xPosDan=0,yPosDan=0,xPosDanUG=0,yPosAM=0;
    private float yPosAlarm=0,xPosAlarm=0;

    /**
     * newTime is the live HH:MM baked into bmp2. fakeTime is drawn beneath it with a faint paint,
     * and SetFont replaces it and fakeTimeSec for each typeface.
     */
    private String newTime = "88:88";
    private String fakeTime="88:88";
    private String timeMainSec="88";
    private String newTimeSec = "88";
    private String fakeTimeSec="88";
    private String dan="MON",danUG="22. JAN.";
    private String strAMPM="AM";
    /**
     * Side in pixels of every cached bitmap. It is 0 until onMeasure or SetWH sets it, and
     * Bitmap.createBitmap throws on a zero size, so the setters that rebuild bitmaps need layout
     * to have run first.
     */
    private int width1=0;
    private String font="fonts/ds.TTF";
    /**
     * Sweep angles in degrees: 6 per minute or second and 30 per hour. Each is drawn clockwise
     * from 270°, which on an Android canvas points straight up.
     */
    private float ugaoMinuti=0,ugaoSekunde=0,ugaoSati=0;
    int color=0xFFFF7301;
    int color1=Color.WHITE;
    /**
     * Cached layers drawn by onDraw: bmp comes from getImage, bmp1 from getImage1 and bmp2 from
     * getImage2. All are width1 square, and they stay null until initIn or a setter builds them.
     */
    private Bitmap bmp;
    private Bitmap bmp1;
    private Bitmap bmp2;
    /**
     * Field initialisers run after super(context), so getResources() already works here.
     * densityDpi holds DisplayMetrics.density, the dp-to-pixel factor (for example 2.0), not a dpi
     * count.
     */
    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
    float densityDpi = metrics.density;
    /**
     * Only debljinaSati's default feeds the starting debljinaSatiDP. Proracunaj recomputes the
     * minute and seconds thicknesses from the view size.
     */
    int debljinaSati=35,debljinaMinuti=35,debljinaSekunde=35;
    /**
     * Endpoints for canvas.drawLines, four floats (x0, y0, x1, y1) per line: 12 hour spokes fill
     * 48 floats and 60 minute spokes fill 240.
     */
    float[] ptsLine=new float[48];
    float[] ptsLineMin=new float[240];
    /**
     * Fixed pixel sizes, not multiplied by densityDpi. They serve as shadow radii, as the starting
     * stroke width and as the extra reach of the minute spokes.
     */
    float dim3dp=2.0f;
    float dim5dp=3.0f;
    float dimLinije=3.0f*densityDpi;
    float blurDim=1.0f*densityDpi;
    int debljinaSatiDP=(int) (debljinaSati*densityDpi);
    int parentWidth=0,parentHeight=0;
    RectF rect=new RectF(blurDim,blurDim,parentWidth-blurDim,parentHeight-blurDim);
    RectF rect3=new RectF(blurDim,blurDim,parentWidth-blurDim,parentHeight-blurDim);
    RectF rectSec=new RectF(blurDim,blurDim,parentWidth-blurDim,parentHeight-blurDim);
    float radius=100;
    Rect rect1=new Rect();
    Rect rect2=new Rect();
    /**
     * Insets of the minute and seconds rings from the view edge. The Width/Height fields hold
     * right/bottom coordinates, and Proracunaj fills all eight.
     */
    int resetkaMinutiX=(int) (blurDim+debljinaSatiDP+dim3dp);
    int resetkaMinutiY=(int) (blurDim+debljinaSatiDP+dim3dp);
    int resetkaSekundeX=(int) (blurDim+debljinaSatiDP+dim3dp);
    int resetkaSekundeY=(int) (blurDim+debljinaSatiDP+dim3dp);
    int resetkaMinutiWidth=0;
    int resetkaMinutiHeight=0;
    int resetkaSekundeWidth=0;
    int resetkaSekundeHeight=0;
    /**
     * Last second and minute for which Update called invalidate(), so a redraw is requested only
     * once for each new value.
     */
    private int oldSec=-1,oldMin=-1;
    private boolean mode12hour=true,alarmAktivan=true,enableFake=true,showSeconds=false,sekunde=false;

    /**
     * paint and paint1 draw the hour wedge as a blur halo and a solid fill. paint2 is white at
     * 0x0f alpha, paint3 and transparentPaint erase with CLEAR, and paint4, paint5 and paint34 are
     * a black fill, a black stroke and a black disc.
     */
    Paint paint = new Paint();
    Paint paint1;
    Paint paintSekunde;
    Paint paintMinuti;
    Paint paint6;
    Typeface tf;
    Paint paint9;
    Paint paint8;
    Paint paint10;
    Paint paint7;
    Paint paint2;
    Paint paint3;
    Paint paint34;
    Paint paint4;
    Paint paint5;
    Paint mPaint;
    Paint mPaint1;
    Paint mPaint2;

    private Paint pFakeClock;
    private Paint pFakeClockSec;
    private Paint pNewTime;
    private Paint pNewTimeSec;
    private Paint pAlarm,pAlarmFake,pDan,pAM;

    Paint transparentPaint;

    /**
     * Creates every paint with default sizes and colours, loads the typeface from the asset path
     * in font unless isInEditMode, switches to a software layer, then prepares the time helpers
     * through init. The other two constructors repeat this body line for line, so any change to
     * the paint setup has to be made in all three.
     */
    public GlowViewMain(Context context) {
        super(context);
        paint.setColor(color);
        // Blur.OUTER paints only the halo outside the shape. That is why getImage draws the wedge
        // once with paint1 for the solid body and again with this paint for the glow.
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));

        paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);

        paintSekunde=new Paint();
        paintSekunde.setAntiAlias(true);
        paintSekunde.setDither(true);
        paintSekunde.setColor(Color.RED);

        paintMinuti=new Paint();
        paintMinuti.setAntiAlias(true);
        paintMinuti.setDither(true);
        paintMinuti.setColor(color);

        paint6 = new Paint();
        // In edit mode tf stays null, and setTypeface(null) leaves the default typeface. Outside
        // edit mode the same asset is loaded again for each paint.
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(Color.WHITE);
        paint6.setTextSize(130);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);

        paint9 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(Color.WHITE);
        paint9.setTextSize(130);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);

        paint8 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(Color.WHITE);
        paint8.setTextSize(30);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);

        paint10 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(Color.WHITE);
        paint10.setTextSize(130);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);

        paint7 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint7.setAntiAlias(true);
        paint7.setDither(true);
        // Alpha 0x0f is 15 of 255, about 6% opacity. This faint look is shared with paint2 and the
        // Fake text paints.
        paint7.setColor(0x0fffffff);
        paint7.setTextSize(130);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(this.getResources().getColor(android.R.color.transparent));
        // CLEAR makes every covered pixel fully transparent whatever the colour, which lets
        // getImage punch a see-through disc into its bitmap.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(Color.BLACK);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(dim3dp);
        paint5.setColor(Color.parseColor("#000000"));

        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xFF040422);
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
        // A zero-offset shadow in the text's own colour acts as a glow of radius dim5dp around the
        // digits.
        pNewTime.setShadowLayer(dim5dp,0,0,numberColor);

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
        pNewTimeSec.setShadowLayer(dim5dp,0,0,numberColor);

        pAlarm=new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarm.setAntiAlias(true);
        pAlarm.setDither(true);
        pAlarm.setColor(numberColor);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarm.setTextAlign(Paint.Align.CENTER);
        pAlarm.setTypeface(tf);
        pAlarm.setShadowLayer(dim5dp,0,0,numberColor);

        pAlarmFake=new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarmFake.setAntiAlias(true);
        pAlarmFake.setDither(true);
        pAlarmFake.setColor(0x0fffffff);
        pAlarmFake.setTextSize(textSizeClockSec);
        pAlarmFake.setTextAlign(Paint.Align.CENTER);
        pAlarmFake.setTypeface(tf);

        pDan = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec/2);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(dim5dp,0,0,numberColor);

        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        // Unlike the other text paints, this one is left-aligned, so xPosMainSec is the left edge
        // of the AM/PM string.
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(dim5dp,0,0,numberColor);

        transparentPaint = new Paint();
        transparentPaint.setColor(this.getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // BlurMaskFilter is not applied under hardware acceleration before API 28, so the view
        // draws in a software layer. setLayerType exists only from Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // init must run before Update, which initIn calls after layout, because Update reads now,
        // nf and c.
        init();
    }

    /**
     * Rebuilds everything that depends on the geometry, and the order matters. The blur and the
     * gradient read blurDim and rect1 from Proracunaj, the bitmaps read the rects and spoke
     * arrays, and Update runs last. On the first call sati is -1, so Update rebuilds bmp and bmp2
     * again with the real hour angle and date.
     */
    private void initIn() {
        // Proracunaj has changed blurDim, and a BlurMaskFilter has no setter for its radius, so a
        // new one is attached.
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));
        // The gradient is centred on the minute ring, with a radius of half its width: 0x88-alpha
        // black at the centre to 0xF0 at the rim, mirrored beyond it. With rect1 (48,48,492,492)
        // the radius is 222.
        mPaint.setShader(new RadialGradient(rect1.centerX(), rect1.centerY(), rect1.width() / 2, 0x88000000, 0xF0000000, Shader.TileMode.MIRROR));
        bmp = getImage(width1,width1);
        bmp1 = getImage1(width1,width1);
        bmp2 = getImage2(width1,width1);
        Update();
    }

    Calendar c;
    Time now;
    NumberFormat nf;
    /**
     * Creates the reusable time objects once: a Time in the device's zone for reading the clock, a
     * NumberFormat that pads to two digits (7 becomes "07"), and a Calendar for the 12-hour
     * fields.
     */
    private void init() {
        now = new Time(Time.getCurrentTimezone());
        nf = NumberFormat.getInstance();
        nf.setMinimumIntegerDigits(2);
        c = Calendar.getInstance();
    }

    /**
     * Constructor used for layout inflation. attrs reach only View, and the body matches the
     * one-argument constructor; the style constructor below does the same with defStyle.
     */
    public GlowViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));

        paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);

        paintSekunde=new Paint();
        paintSekunde.setAntiAlias(true);
        paintSekunde.setDither(true);
        paintSekunde.setColor(Color.RED);

        paintMinuti=new Paint();
        paintMinuti.setAntiAlias(true);
        paintMinuti.setDither(true);
        paintMinuti.setColor(color);

        paint6 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(Color.WHITE);
        paint6.setTextSize(130);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);

        paint9 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(Color.WHITE);
        paint9.setTextSize(130);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);

        paint8 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(Color.WHITE);
        paint8.setTextSize(30);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);

        paint10 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(Color.WHITE);
        paint10.setTextSize(130);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);

        paint7 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0fffffff);
        paint7.setTextSize(130);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(this.getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(Color.BLACK);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(dim3dp);
        paint5.setColor(Color.parseColor("#000000"));

        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xFF040422);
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
        pNewTime.setShadowLayer(dim5dp,0,0,numberColor);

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
        pNewTimeSec.setShadowLayer(dim5dp,0,0,numberColor);

        pAlarm=new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarm.setAntiAlias(true);
        pAlarm.setDither(true);
        pAlarm.setColor(numberColor);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarm.setTextAlign(Paint.Align.CENTER);
        pAlarm.setTypeface(tf);
        pAlarm.setShadowLayer(dim5dp,0,0,numberColor);

        pAlarmFake=new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarmFake.setAntiAlias(true);
        pAlarmFake.setDither(true);
        pAlarmFake.setColor(0x0fffffff);
        pAlarmFake.setTextSize(textSizeClockSec);
        pAlarmFake.setTextAlign(Paint.Align.CENTER);
        pAlarmFake.setTypeface(tf);

        pDan = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec/2);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(dim5dp,0,0,numberColor);

        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(dim5dp,0,0,numberColor);

        transparentPaint = new Paint();
        transparentPaint.setColor(this.getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();
    }

    public GlowViewMain(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(color);
        paint.setMaskFilter(new BlurMaskFilter(blurDim, BlurMaskFilter.Blur.OUTER));

        paint1=new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(color);

        paintSekunde=new Paint();
        paintSekunde.setAntiAlias(true);
        paintSekunde.setDither(true);
        paintSekunde.setColor(Color.RED);

        paintMinuti=new Paint();
        paintMinuti.setAntiAlias(true);
        paintMinuti.setDither(true);
        paintMinuti.setColor(color);

        paint6 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint6.setAntiAlias(true);
        paint6.setDither(true);
        paint6.setColor(Color.WHITE);
        paint6.setTextSize(130);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(tf);

        paint9 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint9.setAntiAlias(true);
        paint9.setDither(true);
        paint9.setColor(Color.WHITE);
        paint9.setTextSize(130);
        paint9.setTextAlign(Paint.Align.CENTER);
        paint9.setTypeface(tf);

        paint8 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint8.setAntiAlias(true);
        paint8.setDither(true);
        paint8.setColor(Color.WHITE);
        paint8.setTextSize(30);
        paint8.setTextAlign(Paint.Align.CENTER);
        paint8.setTypeface(tf);

        paint10 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint10.setAntiAlias(true);
        paint10.setDither(true);
        paint10.setColor(Color.WHITE);
        paint10.setTextSize(130);
        paint10.setTextAlign(Paint.Align.CENTER);
        paint10.setTypeface(tf);

        paint7 = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        paint7.setAntiAlias(true);
        paint7.setDither(true);
        paint7.setColor(0x0fffffff);
        paint7.setTextSize(130);
        paint7.setTextAlign(Paint.Align.CENTER);
        paint7.setTypeface(tf);

        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(Color.parseColor("#0fffffff"));

        paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setColor(this.getResources().getColor(android.R.color.transparent));
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        paint34 = new Paint();
        paint34.setAntiAlias(true);
        paint34.setColor(Color.BLACK);

        paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setColor(Color.parseColor("#000000"));

        paint5 = new Paint();
        paint5.setAntiAlias(true);
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(dim3dp);
        paint5.setColor(Color.parseColor("#000000"));

        mPaint = new Paint();
        mPaint.setColor(0xFF000000);
        mPaint.setAntiAlias(true);

        mPaint1 = new Paint();
        mPaint1.setColor(0xFF040422);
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
        pNewTime.setShadowLayer(dim5dp,0,0,numberColor);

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
        pNewTimeSec.setShadowLayer(dim5dp,0,0,numberColor);

        pAlarm=new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarm.setAntiAlias(true);
        pAlarm.setDither(true);
        pAlarm.setColor(numberColor);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarm.setTextAlign(Paint.Align.CENTER);
        pAlarm.setTypeface(tf);
        pAlarm.setShadowLayer(dim5dp,0,0,numberColor);

        pAlarmFake=new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAlarmFake.setAntiAlias(true);
        pAlarmFake.setDither(true);
        pAlarmFake.setColor(0x0fffffff);
        pAlarmFake.setTextSize(textSizeClockSec);
        pAlarmFake.setTextAlign(Paint.Align.CENTER);
        pAlarmFake.setTypeface(tf);

        pDan = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pDan.setAntiAlias(true);
        pDan.setDither(true);
        pDan.setColor(numberColor);
        pDan.setTextSize(textSizeClockSec/2);
        pDan.setTextAlign(Paint.Align.CENTER);
        pDan.setTypeface(tf);
        pDan.setShadowLayer(dim5dp,0,0,numberColor);

        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(dim5dp,0,0,numberColor);

        transparentPaint = new Paint();
        transparentPaint.setColor(this.getResources().getColor(android.R.color.transparent));
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();
    }

    /**
     * Frees the pixel memory of the three cached layers when the view leaves its window. They are
     * rebuilt by the next layout pass through SetWH and initIn, or by the setters that call
     * getImage, getImage1 or getImage2.
     */
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
        if(bmp!=null)
        {
            if(!bmp.isRecycled())
            {
                bmp.recycle();
                bmp=null;
            }
        }
        if(bmp1!=null)
        {
            if(!bmp1.isRecycled())
            {
                bmp1.recycle();
                bmp1=null;
            }
        }
        if(bmp2!=null)
        {
            if(!bmp2.isRecycled())
            {
                bmp2.recycle();
                bmp2=null;
            }
        }
    }
    /**
     * Derives all ring geometry from the smaller requested side and returns it as the square's
     * side. For a 540×600 request: dimenRing 540, hour band 30, minute band 7 raised to 8, seconds
     * band 3, blurDim 13 raised to 14, dimLinije 4. This gives rect (14,14,526,526), rect1
     * (48,48,492,492) and rectSec (60,60,480,480).
     */
    private int Proracunaj(int widthMeasureSpec,int heightMeasureSpec)
    {
        // MeasureSpec.getSize strips the mode bits, so when SetWH passes a plain pixel width it
        // comes back unchanged.
        parentWidth=MeasureSpec.getSize(widthMeasureSpec);
        parentHeight=MeasureSpec.getSize(heightMeasureSpec);
        Log.d("Pozavo","OnMeasure");
        int dimenRing=Math.min(parentWidth, parentHeight);
        // An odd side is raised by one (541 becomes 542), so the centre, dimenRing/2, lands on a
        // whole pixel.
        if(dimenRing%2!=0)
        {
            dimenRing=dimenRing+1;
        }
        // densityDpi cancels out, so this is dimenRing/18 truncated: 540 gives 30.
        debljinaSatiDP=(int) (dimenRing*densityDpi/(18f*densityDpi));
        debljinaMinuti=debljinaSatiDP/4;
        // The seconds band is halved from the minute band before that band is rounded to even, so
        // 7 gives 3 here while the minute band becomes 8.
        debljinaSekunde=debljinaMinuti/2;
        debljinaMinuti=DajParanBroj(debljinaMinuti);
        // Density cancels again, leaving dimenRing/40 truncated and then made even: 540 gives
        // 13.5, then 13, then 14.
        blurDim=dimenRing*densityDpi/(40f*densityDpi);
        blurDim=DajParanBroj( (int) blurDim);
        dimLinije=debljinaMinuti/2;
        paint5.setStrokeWidth(dimLinije);

        // Each inner ring starts one dimLinije inside the band outside it, which leaves black gaps
        // between the hour, minute and seconds bands.
        resetkaMinutiX=(int) (blurDim+debljinaSatiDP+dimLinije);
        resetkaMinutiY=(int) (blurDim+debljinaSatiDP+dimLinije);
        resetkaSekundeX=(int) (blurDim+debljinaSatiDP+dimLinije+debljinaMinuti+dimLinije);
        resetkaSekundeY=(int) (blurDim+debljinaSatiDP+dimLinije+debljinaMinuti+dimLinije);

        rect.set(blurDim,blurDim,dimenRing-blurDim,dimenRing-blurDim);
        // These Width/Height values are right and bottom coordinates, not sizes. Each ring's left
        // plus right equals dimenRing, which keeps every ring centred on dimenRing/2.
        resetkaMinutiWidth=(int) (dimenRing-debljinaSatiDP-blurDim-dimLinije);
        resetkaMinutiHeight=(int) (dimenRing-debljinaSatiDP-blurDim-dimLinije);
        resetkaSekundeWidth=(int) (dimenRing-debljinaSatiDP-blurDim-dimLinije-debljinaMinuti-dimLinije);
        resetkaSekundeHeight=(int) (dimenRing-debljinaSatiDP-blurDim-dimLinije-debljinaMinuti-dimLinije);
        rect1.set(resetkaMinutiX,resetkaMinutiY,resetkaMinutiWidth,resetkaMinutiHeight);
        rect.roundOut(rect2);
        rect3.set(resetkaMinutiX,resetkaMinutiY,resetkaMinutiWidth,resetkaMinutiHeight);
        rectSec.set(resetkaSekundeX,resetkaSekundeY,resetkaSekundeWidth,resetkaSekundeHeight);

        // The spoke endpoints read rect and rect1, so they must be filled after those are set.
        PopuniMatricuLinija();
        PopuniMatricuLinijaMin();
        return dimenRing;
    }
    /**
     * Always reports a square of side dimenRing, whatever the spec modes are, and
     * setMeasuredDimension overwrites what super.onMeasure recorded. A spec whose size is 0
     * therefore yields a 0×0 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int dimenRing=Proracunaj(widthMeasureSpec,heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dimenRing,dimenRing);
        width1=dimenRing;
    }
    /**
     * Resizes everything for a square of side w: first the text sizes and positions, then the
     * geometry, then the paints, bitmaps and time. Because PostaviDimenzije runs before
     * Proracunaj, setTextSizeForWidth subtracts the debljinaSatiDP left by the last geometry pass,
     * which is the same value for the same width.
     */
    public void SetWH(int w) {
        width1 = w;
        parentWidth=w;
        parentHeight=w;
        PostaviDimenzije(width1);
        Proracunaj(width1,width1);
        initIn();
    }
    /**
     * Switches the text to the typeface at the asset path font (the parameter, not the field of
     * the same name) and asks SoftAlarmClock whether to draw background digits and what they read.
     * tf must be set before PostaviDimenzije, because setTextSizeForWidth measures with it. bmp2
     * is then rebuilt and a redraw is scheduled.
     */
    public void SetFont(String font,boolean enableFakeClock,boolean animate)
    {
        enableFake = SoftAlarmClock.EnableFake(font);
        fakeTime= SoftAlarmClock.FakeString(font);
        fakeTimeSec = SoftAlarmClock.FakeStringSec(font);
        tf = Typeface.createFromAsset(getResources().getAssets(), font);
        pFakeClock.setTypeface(tf);
        pNewTime.setTypeface(tf);
        pDan.setTypeface(tf);
        pAM.setTypeface(tf);
        pFakeClockSec.setTypeface(tf);
        pNewTimeSec.setTypeface(tf);
        PostaviDimenzije(width1);
        bmp2 = getImage2(width1, width1);
        invalidate();
    }

    /**
     * Fits the time text to the view and places each text item relative to the HH:MM block, which
     * is centred vertically on dim/2. The target width uses integer math, dim/100*60, so both 540
     * and 599 give 5*60 = 300.
     */
    private void PostaviDimenzije(int dim)
    {
        textSizeClock=setTextSizeForWidth( (dim/100*60));
        textSizeClockSec=setTextSizeForWidthSec( (dim/100*60));
        pFakeClock.setTextSize(textSizeClock);
        pNewTime.setTextSize(textSizeClock);
        pFakeClockSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pDan.setTextSize(textSizeClockSec/2);
        pAM.setTextSize(textSizeClockSec/2);
        pAlarm.setTextSize(textSizeClockSec);
        pAlarmFake.setTextSize(textSizeClockSec);
        if(showSeconds)
        {
            // With seconds shown, HH:MM shifts left by half the width of "88" in the seconds size,
            // so HH:MM and the seconds stay roughly centred together.
            xPosMain=(int) (dim/2-pFakeClockSec.measureText("88")/2f);
            // ascent is negative, so subtracting half of descent+ascent lowers the baseline until
            // the text's vertical middle sits on dim/2. With ascent -100 and descent 20, the
            // baseline lands at dim/2 + 40.
            yPosMain = (int) (dim / 2 - ((pFakeClock.descent() + pFakeClock.ascent()) / 2f));
            // Centre of the seconds digits: the right edge of HH:MM, plus half the seconds width
            // because pFakeClockSec is centred, plus a 10 px gap.
            xPosMainSec=xPosMain+pFakeClock.measureText("88:88")/2f+pFakeClockSec.measureText(timeMainSec)/2f+(10f*density);
            // Centre of a three-character box ("888") that starts 5 px inside the left edge of
            // HH:MM, where getImage2 draws the weekday text.
            xPosDan=(xPosMain-pFakeClock.measureText("88:88")/2f+pDan.measureText("888")/2f+(5f*density));
            // Positions use danUG's width at the time of measuring; SetDate moves it for a new
            // date string.
            xPosDanUG=(xPosMain+pFakeClock.measureText("88:88")/2f-pDan.measureText(danUG)/2f);
            // One pDan line height plus 30 px below the time baseline. The weekday and the date
            // text share this baseline.
            yPosDan=(yPosMain+(pDan.descent()-pDan.ascent()+(30f*density)));
            // The top of the digit block, lowered by pAM's own ascent+descent, so the AM/PM line
            // sits just inside the top of the digits.
            yPosAM=(dim / 2 + ((pFakeClock.descent() + pFakeClock.ascent()) / 2f)-(pAM.descent()+pAM.ascent()));

            // Above the digit block: its top edge raised by pDan's height and 10 px more.
            yPosAlarm=(dim / 2 + ((pFakeClock.descent() + pFakeClock.ascent()) / 2f)+(pDan.descent()+pDan.ascent()-(10f*density)));
            // Half the width of "$" in from the left edge of HH:MM, so the left side of the
            // centred mark lines up with the left side of the time.
            xPosAlarm=(xPosMain-pFakeClock.measureText("88:88")/2f+pAlarm.measureText("$")/2f);
        }
        else
        {
            // Without seconds, HH:MM is centred exactly, and xPosMainSec becomes the point just
            // right of it where the left-aligned AM/PM starts.
            xPosMain=(dim/2);
            yPosMain = (int) (dim / 2 - ((pFakeClock.descent() + pFakeClock.ascent()) / 2f));
            xPosMainSec=xPosMain+pFakeClock.measureText("88:88")/2f+(10f*density);
            xPosDan=(xPosMain-pFakeClock.measureText("88:88")/2f+pDan.measureText("888")/2f+(5f*density));
            xPosDanUG=(xPosMain+pFakeClock.measureText("88:88")/2f-pDan.measureText(danUG)/2f);
            yPosDan=(yPosMain+(pDan.descent()-pDan.ascent()+(30f*density)));
            yPosAM=(dim / 2 + ((pFakeClock.descent() + pFakeClock.ascent()) / 2f)-(pAM.descent()+pAM.ascent()));

            yPosAlarm=(dim / 2 + ((pFakeClock.descent() + pFakeClock.ascent()) / 2f)+(pDan.descent()+pDan.ascent()-(10f*density)));
            xPosAlarm=(xPosMain-pFakeClock.measureText("88:88")/2f+pAlarm.measureText("$")/2f);
        }
    }

    /**
     * Runs on every layout pass, whether changed is true or not, and passes getWidth() to SetWH,
     * which rebuilds the geometry and all three bitmaps. The measured view is square, so the width
     * stands for both sides.
     */
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        SetWH(width);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the given size with bm stretched to fill it; the sizes are
     * truncated to int. bm is drawn centred on (px, py), and the matrix scales about that same
     * point. For example, a 100×50 source placed at (50,75)–(150,125) in a 200×200 target is
     * stretched by 2 and 4 to (0,0)–(200,200).
     */
    public  Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
        int width = (int)newWidth;
        int height = (int)newHeight;

        Bitmap destBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        float scaleWidth = newWidth / bm.getWidth();
        float scaleHeight = newHeight / bm.getHeight();

        float px = newWidth / 2;
        float py = newHeight / 2;
        Matrix m = new Matrix();
        m.setScale(scaleWidth, scaleHeight, px, py);

        Canvas c = new Canvas(destBitmap);

        c.setMatrix(m);

        int cx = bm.getWidth() / 2;
        int cy = bm.getHeight() / 2;

        c.drawBitmap(bm, px - cx, py - cy, new Paint(
                Paint.FILTER_BITMAP_FLAG));

        return destBitmap;
    }
    long startTime;
    long stopTime;
    /**
     * Composites the frame bottom-up, and the drawing order does the masking. The minute pie is
     * covered by a black disc that leaves a band debljinaMinuti wide (radius 214 to 222 in the
     * example). The seconds pie (radius 210) is mostly hidden by bmp1's inner disc (radius 207),
     * which leaves a 3 px band, and bmp1's spokes cut both bands into segments.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        startTime = System.currentTimeMillis();
        canvas.drawBitmap(bmp,0,0,null);

        canvas.drawArc(rect3, 270.0f, ugaoMinuti, true, paintMinuti);
        // rect1 is an int Rect, so the halving is integer division: 444/2 - 8 = 214.
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2-(debljinaMinuti), paint34);
        if(showSeconds)
        {
            canvas.drawArc(rectSec, 270.0f, ugaoSekunde, true, paintSekunde);
        }
        canvas.drawBitmap(bmp1,0,0,null);
        canvas.drawBitmap(bmp2,0,0,null);
        // The seconds change every second, but bmp2 is rebuilt only when the minute changes, so
        // the lit seconds are drawn here on top of bmp2's faint background seconds.
        if(showSeconds)
        {
            canvas.drawText(newTimeSec, xPosMainSec, yPosMain, pNewTimeSec);
        }

        stopTime = System.currentTimeMillis();
        Log.d("Vreme",Float.toString(stopTime - startTime));
        canvas.restore();
    }

    /**
     * Recolours the hour wedge and its glow and rebuilds bmp. There is no invalidate here, so the
     * change appears at the next draw, which SetTheme requests.
     */
    public void SetGlowColor(int color)
    {
        this.color=color;
        paint.setColor(color);
        paint1.setColor(color);
        bmp = getImage(width1,width1);
    }
    /**
     * Applies one colour to all lit text and derives the faint background colour from it with
     * alpha 15, matching the 0x0f used at construction. The bright paints get a zero-offset shadow
     * in the same colour, radius dim5dp for the time and dim3dp for the date, AM/PM and alarm
     * mark. bmp2 is rebuilt.
     */
    public void SetShadowColor(int color)
    {
        int color1= Color.argb(15,Color.red(color),Color.green(color),Color.blue(color));
        pFakeClock.setColor(color1);
        pNewTime.setColor(color);
        pNewTime.setShadowLayer(dim5dp,0,0,color);
        pDan.setColor(color);
        pAM.setColor(color);
        pAlarm.setColor(color);
        pFakeClockSec.setColor(color1);
        pNewTimeSec.setColor(color);
        pNewTimeSec.setShadowLayer(dim5dp,0,0,color);

        pDan.setShadowLayer(dim3dp,0,0,color);
        pAM.setShadowLayer(dim3dp,0,0,color);
        pAlarm.setShadowLayer(dim3dp,0,0,color);
        bmp2 = getImage2(width1, width1);
    }
    /**
     * Colour of the bottom layer of the inner disc in bmp1, under mPaint2's tint and mPaint's
     * gradient; bmp1 is rebuilt so the new colour shows.
     */
    public void SetColorInside(int color)
    {
        mPaint1.setColor(color);
        bmp1 = getImage1(width1,width1);
    }
    /**
     * onDraw paints the seconds and minute wedges straight from these paints, so no bitmap is
     * rebuilt and the colour appears at the next redraw.
     */
    public void SetSekundeColor(int color)
    {
       paintSekunde.setColor(color);
    }
    public void SetMinutiColor(int color)
    {
        paintMinuti.setColor(color);
    }

    /**
     * Fills ptsLine with 12 spokes from the centre of rect out to its rim at 0°, 30° and so on to
     * 330°. With rect (14,14,526,526) the centre is (270,270) and the radius 256, so 0° ends at
     * (526,270) and 90° at (270,526), because canvas y grows downward.
     */
    private void PopuniMatricuLinija()
    {
        float startX = rect.centerX();
        float startY = rect.centerY();
        float startAngle = (float) 0.0;
        float angle = startAngle;
        int prolaz = 0;
        for (int angleA=0;angleA<360;angleA=angleA+30)
        {
            float sweepAngle= (float) angleA;
            angle = (float) ((startAngle+sweepAngle)*Math.PI/180);
            float stopX = (float) (startX + ((rect.right-rect.left)/2)*Math.cos(angle));
            float stopY = (float) (startY + ((rect.right-rect.left)/2)*Math.sin(angle));
            ptsLine[prolaz]=startX;
            prolaz=prolaz+1;
            ptsLine[prolaz]=startY;
            prolaz=prolaz+1;
            ptsLine[prolaz]=stopX;
            prolaz=prolaz+1;
            ptsLine[prolaz]=stopY;
            prolaz=prolaz+1;
        }
    }
    /**
     * Same as PopuniMatricuLinija, but with 60 spokes every 6° around rect1, reaching dim3dp/2
     * past its rim: (444+2)/2 = 223. getImage1 covers their inner part with the inner disc.
     */
    private void PopuniMatricuLinijaMin()
    {
        float startX = (float)rect1.centerX();
        float startY = (float)rect1.centerY();
        float startAngle = (float) 0.0;
        float angle = startAngle;
        int prolaz = 0;
        for (int angleA=0;angleA<360;angleA=angleA+6)
        {
            float sweepAngle= (float) angleA;
            angle = (float) ((startAngle+sweepAngle)*Math.PI/180);
            float stopX = (float) (startX + ((rect1.right-rect1.left+dim3dp)/2)*Math.cos(angle));
            float stopY = (float) (startY + ((rect1.right-rect1.left+dim3dp)/2)*Math.sin(angle));
            ptsLineMin[prolaz]=startX;
            prolaz=prolaz+1;
            ptsLineMin[prolaz]=startY;
            prolaz=prolaz+1;
            ptsLineMin[prolaz]=stopX;
            prolaz=prolaz+1;
            ptsLineMin[prolaz]=stopY;
            prolaz=prolaz+1;
        }
    }
    /**
     * Raises an odd number by one: 7 becomes 8 and 13 becomes 14. A negative odd value also moves
     * up, -3 to -2, because -3 % 2 is -1.
     */
    private int DajParanBroj(int broj)
    {
        if (broj%2!=0)
        {
            broj=broj+1;
        }
        return broj;
    }
    /**
     * Only stores the sweep angles: 6° per minute or second and 30° per hour. A zero minute or
     * second counts as 60, so its wedge becomes a full circle instead of vanishing, but hour 0
     * gives an empty hour wedge. At 7:00:00 this yields 360°, 360° and 210°.
     */
    public void SetujSat(int sati,int minuti,int sekunde)
    {
        if(sekunde==0)
        {
            sekunde=60;
        }
        if(minuti==0)
        {
            minuti=60;
        }
        ugaoMinuti=minuti*6;
        ugaoSekunde=sekunde*6;
        ugaoSati=sati*30;
    }
    /**
     * Only stores the strings: newTime reaches the screen when bmp2 is rebuilt, and newTimeSec at
     * the next onDraw.
     */
    public void SetClock(String sati, String minuti, String sekunde)
    {
        newTime = sati+ ":" + minuti;
        newTimeSec = sekunde;
    }
    /**
     * Builds the weekday text and the "day. month" text from string resources; day 22 with
     * Calendar.JANUARY gives "22. " followed by the jan string. month is a 0-based Calendar.MONTH
     * and dayUN a DAY_OF_WEEK value, and other values fall back to jan or sun. pDan must already
     * be sized, since the date is realigned with it.
     */
    public void SetDate(int day,int month,int dayUN)
    {
        String dan=getResources().getString(R.string.sun);
        String danUGO=Integer.toString(day);
        danUGO=danUGO+". ";
        String mesec=getResources().getString(R.string.jan);
        switch (month)
        {
            case Calendar.JANUARY:
                mesec=getResources().getString(R.string.jan);
                break;
            case Calendar.FEBRUARY:
                mesec=getResources().getString(R.string.feb);
                break;
            case Calendar.MARCH:
                mesec=getResources().getString(R.string.mar);
                break;
            case Calendar.APRIL:
                mesec=getResources().getString(R.string.apr);
                break;
            case Calendar.MAY:
                mesec=getResources().getString(R.string.may);
                break;
            case Calendar.JUNE:
                mesec=getResources().getString(R.string.jun);
                break;
            case Calendar.JULY:
                mesec=getResources().getString(R.string.jul);
                break;
            case Calendar.AUGUST:
                mesec=getResources().getString(R.string.aug);
                break;
            case Calendar.SEPTEMBER:
                mesec=getResources().getString(R.string.sep);
                break;
            case Calendar.OCTOBER:
                mesec=getResources().getString(R.string.oct);
                break;
            case Calendar.NOVEMBER:
                mesec=getResources().getString(R.string.nov);
                break;
            case Calendar.DECEMBER:
                mesec=getResources().getString(R.string.dec);
                break;
            default:
                mesec=getResources().getString(R.string.jan);
                break;
        }
        switch (dayUN)
        {
            case Calendar.SUNDAY:
                dan=getResources().getString(R.string.sun);
                break;
            case Calendar.MONDAY:
                dan=getResources().getString(R.string.mon);
                break;
            case Calendar.TUESDAY:
                dan=getResources().getString(R.string.tue);
                break;
            case Calendar.WEDNESDAY:
                dan=getResources().getString(R.string.wen);
                break;
            case Calendar.THURSDAY:
                dan=getResources().getString(R.string.thu);
                break;
            case Calendar.FRIDAY:
                dan=getResources().getString(R.string.fri);
                break;
            case Calendar.SATURDAY:
                dan=getResources().getString(R.string.sat);
                break;
            default:
                dan=getResources().getString(R.string.sun);
                break;
        }
        danUGO=danUGO+mesec;
        this.dan=dan;
        this.danUG=danUGO;
        xPosDanUG=(xPosMain+pFakeClock.measureText("88:88")/2f-pDan.measureText(danUG)/2f);
    }
    /**
     * Reads the current time once and pushes it into the angles, strings and cached layers. satI,
     * from Calendar.HOUR (0–11), drives both the hour angle and the change test, while the shown
     * hour follows mode12hour. A changed hour or minute rebuilds the date, bmp and bmp2; bmp1
     * never depends on time.
     */
    public void Update()
    {
        now.setToNow();
        int sek=now.second;
        int min=now.minute;

        String minut = nf.format(now.minute);
        String sekunda = nf.format(now.second);
        String sat = nf.format(now.hour);
        c.setTimeInMillis(now.toMillis(false));
        int satI=c.get(Calendar.HOUR);
        int minutI=c.get(Calendar.MINUTE);

        // 24-hour text uses now.hour (0–23). strAMPM is left unchanged because getImage2 draws it
        // only in 12-hour mode.
        if (mode12hour!=true)
        {
            minut = nf.format(now.minute);
            sekunda = nf.format(now.second);
            sat = nf.format(now.hour);
        }
        else if (mode12hour==true)
        {
            minut = nf.format(now.minute);
            sekunda = nf.format(now.second);
            sat = nf.format(c.get(Calendar.HOUR));
            // 12-hour clocks show midnight and noon as 12
            if(sat.compareTo("00")==0)
            {
                sat="12";
            }
            if (sat.charAt(0)=='0')
            {
            }
            if(c.get(Calendar.AM_PM)==Calendar.AM)
            {
                strAMPM="AM";
            }
            else if(c.get(Calendar.AM_PM)==Calendar.PM)
            {
                strAMPM="PM";
            }
        }
        SetujSat(satI,minutI,now.second);
        SetClock(sat,minut,sekunda);
        if (satI!=sati||minutI!=minuti)
        {
            int d = c.get(Calendar.DATE);
            int m=c.get(Calendar.MONTH);
            int dUN=c.get(Calendar.DAY_OF_WEEK);
            SetDate(d,m,dUN);
            bmp=getImage(width1,width1);
            bmp2=getImage2(width1,width1);
            sati=satI;
            minuti=minutI;
        }
        // Invalidation matches the shown precision: a redraw for each new second when seconds are
        // shown, otherwise only for a new minute, so repeated calls within the same second or
        // minute cost no redraw.
        if(showSeconds)
        {
            if (oldSec!=sek)
            {
                oldSec=sek;
                invalidate();
            }
        }
        else
        {
            if (oldMin!=min)
            {
                oldMin=min;
                invalidate();
            }
        }
    }
    /**
     * bmp2 always draws the faint mark and draws the lit one only when active, so bmp2 is rebuilt
     * and redrawn.
     */
    public void SetAlarmActive(boolean act)
    {
        alarmAktivan=act;
        bmp2 = getImage2(width1,width1);
        invalidate();
    }
    /**
     * Update reformats the hour string for the new mode. invalidate is called explicitly because
     * Update skips its own call when the second or minute has not changed.
     */
    public void Set12HMode(boolean act)
    {
        mode12hour=act;
        Update();
        // The hour text and AM/PM are in bmp2, which Update rebuilds only on a new minute.
        bmp2 = getImage2(width1,width1);
        invalidate();
    }
    /**
     * A show value of 1 turns seconds on, and any other value turns them off. Update runs last, so
     * tracking of oldSec or oldMin continues under the new mode.
     */
    public void SetShowSec(int show)
    {
        // Text positions for either layout are computed only in PostaviDimenzije, so they and
        // bmp2 are rebuilt for the new layout.
        if(show==1)
        {
            showSeconds=true;
        }
        else
        {
            showSeconds=false;
        }
        PostaviDimenzije(width1);
        bmp2 = getImage2(width1,width1);
        invalidate();
        Update();
    }
    /**
     * Applies a Theme's colours, font and scale in turn. SetFont comes after the colour setters
     * and rebuilds bmp2 once more with the new typeface and sizes. Float.parseFloat throws
     * NumberFormatException on a non-numeric scale, and setScaleX/Y scale the drawing about the
     * pivot without changing the measured size.
     */
    public void SetTheme(Theme t)
    {
        SetGlowColor(t.getSatiBoja());
        SetShadowColor(t.getCifreBoja());
        SetMinutiColor(t.getMinutiBoja());
        SetSekundeColor(t.getSekundeBoja());
        SetColorInside(t.getPozadinaBoja());
        SetFont(t.getFont(),false,false);
        float scale=Float.parseFloat(t.getScale());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setScaleX(scale);
            this.setScaleY(scale);
        }
        invalidate();
    }
    /**
     * Draws the hour ring: the wedge solid and then glowing, the rest of the circle faint, then 12
     * black spokes and a black disc 4 px wider than rect1's radius. CLEAR then empties the centre
     * and a faint tint refills it. In the example the hour band spans radius 226 to 256, 30 px.
     */
    private Bitmap getImage(int width, int height) {

        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        canvas.drawArc(rect, 270.0f, ugaoSati, true, paint1);
        canvas.drawArc(rect, 270.0f, ugaoSati, true, paint);
        canvas.drawArc(rect, ugaoSati -90f, 360f-ugaoSati, true, paint2);

        canvas.drawLines(ptsLine,paint5);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2+dimLinije, paint4);
        // Erases the spokes and the black disc inside the minute ring's radius in this bitmap,
        // leaving only the faint tint drawn next.
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2, paint3);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2, paint2);
        return img;
    }
    /**
     * Draws a faint circle over the seconds area, 60 spokes across the minute and seconds bands,
     * and three stacked centre discs: mPaint1's colour, mPaint2's tint and, last and 2 px wider,
     * mPaint's gradient. The inner radius is 222 - 8 - 3 - 4 = 207 in the example.
     */
    private Bitmap getImage1(int width, int height) {

        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), (rectSec.right-rectSec.left) / 2f, paint3);
        canvas.drawCircle(rectSec.centerX(), rectSec.centerY(), (rectSec.right-rectSec.left) / 2f, paint2);

        canvas.drawLines(ptsLineMin,paint5);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2-(debljinaMinuti)-(debljinaSekunde)-dimLinije-(2f), mPaint1);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2-(debljinaMinuti)-(debljinaSekunde)-dimLinije-(2f), mPaint2);
        canvas.drawCircle(rect1.centerX(), rect1.centerY(), (rect1.right-rect1.left) / 2-(debljinaMinuti)-(debljinaSekunde)-dimLinije, mPaint);
        return img;
    }
    /**
     * Renders the text layer, with the faint background digits first so the lit time covers them.
     * The faint "$" is always drawn and the lit one only when alarmAktivan. AM/PM appears only in
     * 12-hour mode, and the faint seconds only when seconds are shown; onDraw draws the lit
     * seconds.
     */
    private Bitmap getImage2(int width, int height) {

        Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);

        if(enableFake)
        {
            canvas.drawText(fakeTime,xPosMain,yPosMain,pFakeClock);
        }
        canvas.drawText(newTime,xPosMain,yPosMain,pNewTime);

        canvas.drawText(dan,xPosDan,yPosDan,pDan);
        canvas.drawText(danUG,xPosDanUG,yPosDan,pDan);
        if (mode12hour)
        {
            canvas.drawText(strAMPM,xPosMainSec,yPosAM,pAM);
        }
        canvas.drawText("$",xPosAlarm,yPosAlarm,pAlarmFake);
        if (alarmAktivan)
        {
            canvas.drawText("$",xPosAlarm,yPosAlarm,pAlarm);
        }
        if(enableFake && showSeconds)
        {
            canvas.drawText(fakeTimeSec,xPosMainSec,yPosMain,pFakeClockSec);
        }
        return img;
    }
    /**
     * Scales size 48 so that "88:88" in tf spans 7/8 of desiredWidth, assuming the width grows
     * linearly with size, then subtracts half the hour band. A desired width of 300 gives 262.5;
     * if "88:88" is 120 px wide at size 48, the result is 105, minus 15 for a 30 px band, so 90.
     */
    private int setTextSizeForWidth(float desiredWidth) {

        float desiredWidth78=(desiredWidth/8f)*7f;

        final String text = "88:88";

        // Get the bounds of the text, using our testTextSize.
        final Paint paint = new Paint();
        float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        paint.setTypeface(tf);
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        final int desiredTextSize = (int) (testTextSize * desiredWidth78 / bounds.width());
        return desiredTextSize - (debljinaSatiDP/2);

    }
    /**
     * Sizes "88" to the remaining 1/8 of desiredWidth: 300 leaves 37.5, and if "88" is 48 px wide
     * at size 48 the result is 37. A zero-width bound makes the quotient infinite, and the int
     * cast turns that into Integer.MAX_VALUE.
     */
    private int setTextSizeForWidthSec(float desiredWidth) {

        float desiredWidth78=(desiredWidth/8f)*7f;
        float desiredWidth18=desiredWidth-desiredWidth78;

        final String text = "88";

        // Get the bounds of the text, using our testTextSize.
        final Paint paint = new Paint();
        float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        paint.setTypeface(tf);
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        final int desiredTextSize = (int) (testTextSize * (desiredWidth18) / bounds.width());
        return desiredTextSize;

    }
}
