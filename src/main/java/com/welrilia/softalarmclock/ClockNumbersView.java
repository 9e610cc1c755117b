/*
 * Draws a square digital clock in one asset font. It shows hours and minutes with a smaller
 * seconds field to their right, a day label and a date label underneath, and the literal texts
 * "AM" and "$". Each time group is built from four stacked text layers: a faint all-eights
 * backdrop, a mask holding only the characters that did not change, the previous time and the
 * incoming time. SetClock compares the new digits with the shown ones, builds the masks and arms a
 * fade. Each later call to Update lowers the previous time's alpha by 51 and invalidates. onLayout
 * derives every text size and position from the smaller side of the view, and onDraw paints the
 * layers in a fixed order under a scale about the centre.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class ClockNumbersView extends View {

    /**
     * Base colour for every layer except the faint backdrop; SetColor replaces it, and Update
     * reuses its RGB with an animated alpha.
     */
    private int numberColor = Color.WHITE;

    /**
     * Alpha of the outgoing time during a fade: StartAnimation sets 255 and each Update subtracts
     * 51, so it steps through 204, 153, 102, 51 and 0 over five calls.
     */
    private int alpha = 0;
    /**
     * Alpha for the incoming time; StartAnimation sets it to 0 but the first Update raises it to
     * 255, so the new digits are drawn fully opaque for the whole fade.
     */
    private int alphaMask = 255;

    /**
     * Starting sizes in pixels, used only until onLayout computes sizes from the view's
     * dimensions.
     */
    private float textSizeClock = 130;
    private float textSizeClockSec = 70;

    /**
     * Screen density from DisplayMetrics; onLayout and setTextSizeForWidth multiply their fixed
     * gaps by it, so those gaps are in dp.
     */
    private float density = 1;

    /**
     * Centre x and baseline y of the hours:minutes text; the paints are centre-aligned, so
     * drawText treats xPosMain as the middle of the string.
     */
    private int xPosMain = 0;
    private int yPosMain = 0;

    /**
     * Anchor points for the seconds, day, date, AM and "$" texts, all computed in onLayout.
     */
    private float xPosMainSec = 0f;
    private float xPosDan = 0f;
    private float yPosDan = 0f;
    private float xPosDanUG = 0f;
    private float yPosAM = 0f;
    private float yPosAlarm = 0f;
    private float xPosAlarm = 0f;


    /**
     * Uniform scale applied about the view centre in onDraw.
     */
    private float mScaleFactor = 1.f;

    private int spaceClockWidth = 0;

    /**
     * True once the fade has run out; Update does nothing while it is set, and StartAnimation
     * clears it.
     */
    private boolean animFinish = false;
    /**
     * Set by SetClock when a character changed in the hours:minutes group or in the seconds group;
     * Update fades only the paints of flagged groups.
     */
    private boolean animMainClock = false;
    private boolean animSec = false;

    /**
     * Previous time with each changed position replaced by a space, so unchanged digits stay solid
     * while only the changed ones fade.
     */
    private String timeMask = "88:88";

    /**
     * Time currently shown; SetClock compares against it, Update fades it out, and it becomes
     * newTime when the fade ends.
     */
    private String timeMain = "88:88";
    /**
     * Time being faded in; it is drawn last and with a glow.
     */
    private String newTime = "88:88";
    /**
     * Backdrop string drawn very faintly behind everything else.
     */
    private String fakeTime = "88:88";

    /**
     * Seconds counterparts of the four time strings, all drawn at xPosMainSec.
     */
    private String timeMainSec = "88";
    private String timeMaskSec = "88";
    private String newTimeSec = "88";
    private String fakeTimeSec = "88";

    /**
     * Texts drawn below the time with pDan; onLayout measures danUG to right-align it under the
     * main time.
     */
    private String dan = "MON";
    private String danUG = "22. JAN.";

    /**
     * One paint per layer and group, so each layer's alpha, size and glow can be set on its own.
     */
    private Paint pAlarm;
    private Paint pFakeClock,pMask,pMainClock,pNewTime;
    private Paint pFakeClockSec,pMaskSec,pMainClockSec,pNewTimeSec;
    private Paint pDan;
    private Paint pAM;

    private Typeface tf;
    private String font = "fonts/ds.TTF";

    Handler h;

    private boolean isScaling = false;


    /**
     * Creates the eleven paints with the asset typeface, anti-aliasing and centre alignment,
     * except pAM, which is left-aligned. In the layout editor the asset is not loaded, so tf stays
     * null and the paints use the default typeface. The text sizes set here are replaced in
     * onLayout.
     */
    public ClockNumbersView(Context context) {
        super(context);

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClock = new Paint();
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        // Alpha 15 of 255 keeps the all-eights backdrop barely visible; SetColor does not touch
        // the two backdrop paints, so they stay white whatever the clock colour.
        pFakeClock.setColor(Color.argb(15,255,255,255));
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);

        pFakeClockSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(Color.argb(15,255,255,255));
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
        // A shadow with zero offset acts as a glow around the incoming digits; SetColor and Update
        // reapply it so the glow follows numberColor.
        pNewTime.setShadowLayer(10, 0, 0, numberColor);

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
        pNewTimeSec.setShadowLayer(5, 0, 0, numberColor);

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
        pAlarm.setShadowLayer(5, 0, 0, numberColor);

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
        pDan.setShadowLayer(5, 0, 0, numberColor);

        pAM = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pAM.setAntiAlias(true);
        pAM.setDither(true);
        pAM.setColor(numberColor);
        pAM.setTextSize(textSizeClockSec/2);
        // Left alignment makes "AM" start at the seconds' centre x instead of being centred on it.
        pAM.setTextAlign(Paint.Align.LEFT);
        pAM.setTypeface(tf);
        pAM.setShadowLayer(5, 0, 0, numberColor);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        h = new Handler();

    }

    /**
     * Same setup as the one-argument constructor; XML inflation uses this form.
     */
    public ClockNumbersView(Context context, AttributeSet attrs){
        super(context, attrs);

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClock = new Paint();
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(Color.argb(15,255,255,255));
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);

        pFakeClockSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(Color.argb(15,255,255,255));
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
        pNewTime.setShadowLayer(10, 0, 0, numberColor);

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
        pNewTimeSec.setShadowLayer(5, 0, 0, numberColor);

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
        pAlarm.setShadowLayer(5, 0, 0, numberColor);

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
        pDan.setShadowLayer(5, 0, 0, numberColor);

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
        pAM.setShadowLayer(5, 0, 0, numberColor);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        h = new Handler();

    }

    /**
     * Same setup again, for callers that pass a default style attribute.
     */
    public ClockNumbersView(Context context, AttributeSet attrs,
                            int defStyle){
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }

        pFakeClock = new Paint();
        pFakeClock.setAntiAlias(true);
        pFakeClock.setDither(true);
        pFakeClock.setColor(Color.argb(15,255,255,255));
        pFakeClock.setTextSize(textSizeClock);
        pFakeClock.setTextAlign(Paint.Align.CENTER);
        pFakeClock.setTypeface(tf);

        pFakeClockSec = new Paint();
        if (!isInEditMode()) {
            tf = Typeface.createFromAsset(getResources().getAssets(), font);
        }
        pFakeClockSec.setAntiAlias(true);
        pFakeClockSec.setDither(true);
        pFakeClockSec.setColor(Color.argb(15,255,255,255));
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
        pNewTime.setShadowLayer(10, 0, 0, numberColor);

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
        pNewTimeSec.setShadowLayer(5, 0, 0, numberColor);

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
        pAlarm.setShadowLayer(5, 0, 0, numberColor);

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
        pDan.setShadowLayer(5, 0, 0, numberColor);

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
        pAM.setShadowLayer(5, 0, 0, numberColor);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        h = new Handler();

    }

    /**
     * Nothing is redrawn here; the new factor applies on the next draw.
     */
    public void SetScaleFactor(float scale){
        mScaleFactor = scale;
    }
    public void SetIsScaling(boolean scale){
        isScaling = scale;
    }

    /**
     * Advances the cross-fade by one step. Starting from 255, alpha reaches 0 after five calls. A
     * sixth call takes the else branch: it sets animFinish and copies newTime into timeMain and
     * newTimeSec into timeMainSec. Only the groups flagged by SetClock get new colours; an
     * unflagged group keeps its paint alpha.
     */
    public void Update() {
        if(!animFinish){
            if(alpha > 0) {
                // 255 is an exact multiple of 51, so alpha lands on 0 and never goes negative
                // before the else branch takes over.
                alpha = alpha - 51;
                if (alphaMask < 255)alphaMask = 255;

                int colorPrevious = Color.argb(alpha, Color.red(numberColor), Color.green(numberColor), Color.blue(numberColor));
                int colorNext = Color.argb(alphaMask, Color.red(numberColor), Color.green(numberColor), Color.blue(numberColor));

                if (animMainClock) {
                    pMainClock.setColor(colorPrevious);
                    pNewTime.setColor(colorNext);
                    // The shadow keeps the full base colour, so the glow stays at full strength
                    // while the layer alpha changes.
                    pNewTime.setShadowLayer(10, 0, 0, numberColor);
                }

                if (animSec) {
                    pMainClockSec.setColor(colorPrevious);
                    pNewTimeSec.setColor(colorNext);
                    pNewTimeSec.setShadowLayer(5, 0, 0, numberColor);
                }

            }else{
                // After this, a faded group's previous-time paint stays at alpha 0 until the next
                // fade raises it again, so the now identical previous layer stays hidden.
                animFinish = true;
                timeMain = newTime;
                timeMainSec = newTimeSec;

            }
            // Redraws after every step, including the finishing one, so the final strings appear.
            invalidate();
        }
    }


    /**
     * Forces a square whose side is the smaller offered size; the spec modes are ignored, so a
     * spec that reports size 0 yields a 0 by 0 view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int dimenRing = Math.min(parentWidth, parentHeight);
        this.setMeasuredDimension(dimenRing, dimenRing);
    }

    /**
     * Recomputes all text sizes and anchor points from the smaller side. The sizes must be set on
     * the paints first, because the positions are measured with those paints.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();

        int dim = Math.min(width, height);
        // For an 800 px square, the two helpers give 700 px to "88:88" and the remaining 100 px to
        // the seconds.
        textSizeClock = setTextSizeForWidth(dim);
        textSizeClockSec = setTextSizeForWidthSec(dim);

        pFakeClock.setTextSize(textSizeClock);
        pMask.setTextSize(textSizeClock);
        pMainClock.setTextSize(textSizeClock);
        pNewTime.setTextSize(textSizeClock);

        pFakeClockSec.setTextSize(textSizeClockSec);
        pMaskSec.setTextSize(textSizeClockSec);
        pMainClockSec.setTextSize(textSizeClockSec);
        pNewTimeSec.setTextSize(textSizeClockSec);
        pDan.setTextSize(textSizeClockSec/2);
        pAM.setTextSize(textSizeClockSec/2);
        pAlarm.setTextSize(textSizeClockSec);

        // Shifts the centre of the main time left by half the width of two seconds digits, making
        // room for the seconds on the right.
        xPosMain = (int) (getWidth()/2 - pMainClockSec.measureText("88") / 2);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyph box vertically.
        yPosMain = (int) ((getHeight()/2) - ((pFakeClock.descent() + pFakeClock.ascent()) / 2));
        // The right edge of "88:88", plus half the seconds width, plus a 10 dp gap gives the
        // seconds' centre; it measures timeMainSec as it is at layout time.
        xPosMainSec = xPosMain + (pFakeClock.measureText("88:88") / 2) + (pMainClockSec.measureText(timeMainSec)/2) +  10 * density;
        // The left edge of the main time, plus half the width of "888", plus 5 dp centres the day
        // text in a three-character slot on the left.
        xPosDan = xPosMain - (pFakeClock.measureText("88:88") / 2) + (pDan.measureText("888")/2) + 5 * density;
        // The right edge of the main time minus half the date width right-aligns the date under
        // the time.
        xPosDanUG = xPosMain + (pFakeClock.measureText("88:88") / 2) - (pDan.measureText(danUG)/2);

        // Puts the day and date baseline one pDan line height plus 30 dp below the main baseline.
        yPosDan = yPosMain + (pDan.descent() - pDan.ascent() + 30 * density);
        // Uses the width as the vertical centre, which matches the height while the view keeps its
        // measured square. The first two terms give a line above the centre; subtracting pAM's
        // negative ascent plus descent moves the AM baseline down from that line by roughly its
        // own text height.
        yPosAM = (getWidth() / 2) + ((pFakeClock.descent() + pFakeClock.ascent()) / 2) - (pAM.descent() + pAM.ascent());
        // Starting from the same line, adding pDan's negative ascent plus descent and subtracting
        // 10 dp lifts the "$" above the main digits.
        yPosAlarm = (getWidth() / 2) + ((pFakeClock.descent() + pFakeClock.ascent()) / 2) + (pDan.descent() + pDan.ascent()) -10 * density;
        // The left edge of the main time plus half the "$" width left-aligns the "$" with the
        // time.
        xPosAlarm =  xPosMain - (pFakeClock.measureText("88:88") / 2) + (pAlarm.measureText("$")/2);
    }

    /**
     * Draws the layers back to front (backdrop, mask, previous, new), so the glowing new digits
     * end up on top. save and restore keep the scale from affecting anything drawn on this canvas
     * afterwards.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();
        // Scaling about the centre keeps the clock centred at any factor.
        canvas.scale(mScaleFactor, mScaleFactor, getWidth()/2, getHeight()/2);

        canvas.drawText(fakeTime, xPosMain, yPosMain, pFakeClock);
        canvas.drawText(timeMask, xPosMain, yPosMain, pMask);
        canvas.drawText(timeMain, xPosMain, yPosMain, pMainClock);
        canvas.drawText(newTime, xPosMain, yPosMain, pNewTime);

        canvas.drawText(fakeTimeSec, xPosMainSec, yPosMain, pFakeClockSec);
        canvas.drawText(timeMaskSec, xPosMainSec, yPosMain, pMaskSec);
        canvas.drawText(timeMainSec, xPosMainSec, yPosMain, pMainClockSec);
        canvas.drawText(newTimeSec, xPosMainSec, yPosMain, pNewTimeSec);

        canvas.drawText(dan, xPosDan, yPosDan, pDan);
        canvas.drawText(danUG, xPosDanUG, yPosDan, pDan);
        // "AM" and "$" are literal strings and are drawn on every frame.
        canvas.drawText("AM", xPosMainSec, yPosAM, pAM);
        canvas.drawText("$", xPosAlarm, yPosAlarm, pAlarm);
        canvas.restore();
    }


    /**
     * Applies the colour to every paint except the two backdrop paints, then redraws. During a
     * fade this resets the previous-time paints to full alpha until the next Update sets them back
     * to the current fade alpha.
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

        pNewTime.setShadowLayer(10, 0, 0, numberColor);
        pNewTimeSec.setShadowLayer(5, 0, 0, numberColor);
        pDan.setShadowLayer(5, 0, 0, numberColor);
        pAM.setShadowLayer(5, 0, 0, numberColor);
        pAlarm.setShadowLayer(5, 0, 0, numberColor);

        invalidate();
    }

    /**
     * Sets the mask, previous and new strings to the same time, without animating or redrawing.
     * Until this is called, SetClock compares against the initial "88:88" and "88". Hour and
     * minute are joined with a colon, so each needs two characters for the index checks in
     * SetClock to line up.
     */
    public void SetClockStart(String hour, String minute, String sec){
        String time = hour + ":" + minute;
        timeMask = time;
        timeMain = time;
        newTime = time;

        timeMaskSec = sec;
        timeMainSec = sec;
        newTimeSec = sec;
    }

    /**
     * Compares the new time with timeMain character by character, writing each unchanged
     * character, or a space for a changed one, into the masks. Hours and minutes need two
     * characters each and seconds at least two, or charAt throws. Index 2 is the colon and is not
     * compared. Example: shown "12:59" and "59", new "13:00" and "00" gives the mask "1 :  " and
     * the seconds mask "  ", with both groups flagged.
     */
    public void SetClock(String sati, String minuti, String sekunde) {
        String vremeFinal = "";
        String secFinal = "";

        String sat = sati;
        String minut = minuti;
        // The flags are cleared on every call, so only groups that changed in this call get
        // animated.
        animMainClock = false;
        animSec = false;

        //provera vremena glavnog delo
        newTime = sat + ":" + minut;
        newTimeSec = sekunde;

        if (newTime.charAt(0) == timeMain.charAt(0)) {
            vremeFinal = vremeFinal + newTime.charAt(0);
        }else {
            vremeFinal = vremeFinal + " ";
            animMainClock = true;
        }

        if (newTimeSec.charAt(0) == timeMainSec.charAt(0)) {
            secFinal = secFinal + newTimeSec.charAt(0);
        }else {
            secFinal = secFinal + " ";
            animSec = true;
        }

        if (newTime.charAt(1) == timeMain.charAt(1)) {
            vremeFinal = vremeFinal + newTime.charAt(1);
        }else {
            vremeFinal = vremeFinal + " ";
            animMainClock = true;
        }

        if (newTimeSec.charAt(1) == timeMainSec.charAt(1)) {
            secFinal = secFinal + newTimeSec.charAt(1);
        }else {
            secFinal = secFinal + " ";
            animSec = true;
        }

        vremeFinal = vremeFinal + ":";

        if (newTime.charAt(3) == timeMain.charAt(3)) {
            vremeFinal = vremeFinal + newTime.charAt(3);
        }else {
            vremeFinal = vremeFinal + " ";
            animMainClock = true;
        }

        if (newTime.charAt(4) == timeMain.charAt(4)) {
            vremeFinal = vremeFinal + newTime.charAt(4);
        }else {
            vremeFinal = vremeFinal + " ";
            animMainClock = true;
        }

        // Nothing is redrawn here; the new strings appear on the next invalidate, such as the one
        // in Update.
        timeMask = vremeFinal;
        timeMaskSec = secFinal;

        // A fade starts only when some character differs; otherwise the strings are updated but
        // the fade state is left as it was.
        if (animMainClock || animSec) {
            StartAnimation();
            Log.d("Satrtovao", "Start");
        }
    }

    /**
     * Restarts the fade from full alpha; nothing moves until Update is called.
     */
    public void StartAnimation(){
        alpha = 255;
        alphaMask = 0;
        animFinish = false;

    }

    /**
     * Returns a main-time text size at which "88:88" spans seven eighths of the given width, minus
     * 20 dp. It measures the string at 48 px and scales proportionally. For an 800 px side the
     * target is 700 px; if "88:88" measured 100 px at 48 px, the size would be 336, minus 40 at
     * density 2, giving 296. It reads tf, so the typeface must already be loaded.
     */
    private int setTextSizeForWidth(float desiredWidth) {

        desiredWidth = (desiredWidth/8)*7;
        // Measure the text at a fixed test size and scale from there.
        final String text = "88:88";
        final float testTextSize = 48f;

        // Get the bounds of the text, using our testTextSize.
        Paint p = new Paint();
        p.setTextSize(testTextSize);
        p.setTypeface(tf);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        int desiredTextSize = (int) (testTextSize * desiredWidth / bounds.width());

        return (int) (desiredTextSize - 20 * density);
    }

    /**
     * Sizes the seconds so "88" fills the remaining eighth of the width. With an 800 px side the
     * remainder is 100 px; if "88" measured 40 px at 48 px, the result would be 48 × 100 / 40 =
     * 120, truncated to an int.
     */
    private int setTextSizeForWidthSec(float desiredWidth) {
        float desiredWidth78 = (desiredWidth/8)*7;
        float remainWidth = desiredWidth - desiredWidth78;


        final String text = "88";
        final float testTextSize = 48f;

        // Get the bounds of the text, using our testTextSize.
        Paint p = new Paint();
        p.setTextSize(testTextSize);
        p.setTypeface(tf);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * remainWidth / bounds.width();

        return (int)desiredTextSize;
    }

    /**
     * Only stores the value; it does not trigger a layout or a redraw.
     */
    public void SetSpaceClockWidth(int width){
        spaceClockWidth = width;

    }
}
