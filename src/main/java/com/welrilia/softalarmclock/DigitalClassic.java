/*
 * Draws a digital clock as a custom View: the hours and minutes, optional seconds, a weekday and
 * date line, an AM/PM marker in 12-hour mode, and a "$" alarm glyph. Each digit layer and the
 * glyph have a faint copy drawn first at the same spot, so it shows through as unlit segments. The
 * constructors set up the paints, then call init, which creates the time helpers that Update
 * needs. Each measure pass goes onMeasure, SetWH, PostaviDimenzije (sizes and positions from the
 * width), then Update(true), which fills the text fields. onDraw only reads the shared string and
 * position fields these fill.
 */
package com.welrilia.softalarmclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClassic extends View {

	ViewTreeObserver observer = getViewTreeObserver();

	/**
	 * Starting colour of the lit paints; SetNumbersColor recolours the paints without changing
	 * this field.
	 */
	private int numberColor = Color.WHITE;

	/**
	 * Default text sizes in pixels, used until PostaviDimenzije derives them from the measured
	 * width.
	 */
	private float textSizeClock = 130;
	private float textSizeClockSec = 70;

	/**
	 * Multiplier for the fixed spacing offsets (10, 5 and 30); it stays 1 here, so those offsets
	 * are raw pixels.
	 */
	private float density = 1;

	/**
	 * xPosMain is the horizontal centre of the main digits (CENTER-aligned paint) and yPosMain is
	 * their baseline.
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
	 * Bracket each onDraw pass so its duration in milliseconds can be logged.
	 */
	long startTime;
	long stopTime;

	/**
	 * fakeTime is drawn beneath newTime as the all-segments background; SetFont replaces it for
	 * the chosen font.
	 */
	private String newTime = "88:88";
	private String fakeTime = "88:88";

	/**
	 * Only measured, to size the seconds column when seconds are shown.
	 */
	private String timeMainSec = "88";
	private String newTimeSec = "88";
	private String fakeTimeSec = "88";

	/**
	 * Placeholder weekday, date and meridiem text, shown until Update and SetDate replace them.
	 */
	private String dan = "MON";
	private String danUG = "22. JAN.";
	private String strAMPM = "AM";

	/**
	 * Last size given to SetWH, kept so SetFont and SetShowSec can lay out again without a measure
	 * pass.
	 */
	private int width1 = 0;
	private int height1 = 0;

	private String font = "fonts/ds.TTF";

	int color = 0xFFFF7301;
	int color1 = 0xFFFFFFFF;

	/**
	 * densityDpi holds DisplayMetrics.density, the scale factor such as 2.0 on a 320 dpi screen,
	 * not a dpi count.
	 */
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	float densityDpi = metrics.density;

	int parentWidth = 0;
	int parentHeight = 0;

	float radius = 100;

	int resetkaMinutiWidth = 0;
	int resetkaMinutiHeight = 0;

	int resetkaSekundeWidth = 0;
	int resetkaSekundeHeight = 0;

	/**
	 * Three density-independent pixels in pixels, e.g. 6 at density 2.
	 */
	float dimen2dp = 3 * densityDpi;

	/**
	 * Last second and minute that caused a redraw; -1 makes the first Update always differ and
	 * invalidate.
	 */
	private int sekunde = -1;
	private int minuti = -1;

	/**
	 * When true, Update formats Calendar.HOUR with an AM/PM marker, and onDraw draws that marker.
	 */
	private boolean mode12hour = true;

	private boolean alarmAktivan = true;

	/**
	 * Set from the font choice in SetFont; when false the faint digit backgrounds are not drawn.
	 */
	private boolean enableFake = true;

	private boolean showSeconds = false;

	/**
	 * "EEE" gives the short weekday and "dd.LLL" a two-digit day, a dot and the stand-alone short
	 * month, both in the default locale; only SetDateCal uses them.
	 */
	SimpleDateFormat mojFormatDanUn = new SimpleDateFormat("EEE");
	SimpleDateFormat mojFormatDatum = new SimpleDateFormat("dd.LLL");

	private Paint pFakeClock = new Paint(); // fake numbers
	/**
	 * Shared typeface handed to every paint; it stays null in the layout editor, so the paints
	 * fall back to the default font.
	 */
	Typeface tf;
	private Paint pFakeClockSec; // fake seconds

	private Paint pNewTime; // actual time
	private Paint pNewTimeSec; // seconds

	private Paint pAlarm; // alarm
	private Paint pAlarmFake; // alarm

	private Paint pDan; // day and date
	private Paint pAM; // pm

	/**
	 * nf, c and now are created in init and used by Update to read and format the current time.
	 */
	NumberFormat nf;
	Calendar c;

	Time now;

	/**
	 * Each constructor gives every paint the asset font (skipped in edit mode), a size, an
	 * alignment and a colour. The faint paints use 0x0FFFFFFF, white at alpha 15 of 255. The lit
	 * paints get a shadow layer in their own colour as a glow. The view uses a software layer on
	 * API 11 and later. init comes last, because Update relies on the objects it creates.
	 */
	public DigitalClassic(Context context) {
		super(context);

		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		pFakeClock.setAntiAlias(true);
		pFakeClock.setDither(true);
		pFakeClock.setColor(0x0FFFFFFF);
		pFakeClock.setTextSize(textSizeClock);
		pFakeClock.setTextAlign(Align.CENTER);
		pFakeClock.setTypeface(tf);

		pFakeClockSec = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pFakeClockSec.setAntiAlias(true);
		pFakeClockSec.setDither(true);
		pFakeClockSec.setColor(0x0FFFFFFF);
		pFakeClockSec.setTextSize(textSizeClockSec);
		pFakeClockSec.setTextAlign(Align.CENTER);
		pFakeClockSec.setTypeface(tf);

		pNewTime = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pNewTime.setAntiAlias(true);
		pNewTime.setDither(true);
		pNewTime.setColor(numberColor);
		pNewTime.setTextSize(textSizeClock);
		pNewTime.setTextAlign(Align.CENTER);
		pNewTime.setTypeface(tf);
		pNewTime.setShadowLayer(3, 0, 0, numberColor);

		pNewTimeSec = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pNewTimeSec.setAntiAlias(true);
		pNewTimeSec.setDither(true);
		pNewTimeSec.setColor(numberColor);
		pNewTimeSec.setTextSize(textSizeClockSec);
		pNewTimeSec.setTextAlign(Align.CENTER);
		pNewTimeSec.setTypeface(tf);
		pNewTimeSec.setShadowLayer(2, 0, 0, numberColor);

		pAlarm = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAlarm.setAntiAlias(true);
		pAlarm.setDither(true);
		pAlarm.setColor(numberColor);
		pAlarm.setTextSize(textSizeClockSec);
		pAlarm.setTextAlign(Align.CENTER);
		pAlarm.setTypeface(tf);
		pAlarm.setShadowLayer(2, 0, 0, numberColor);

		pAlarmFake = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAlarmFake.setAntiAlias(true);
		pAlarmFake.setDither(true);
		pAlarmFake.setColor(0x0FFFFFFF);
		pAlarmFake.setTextSize(textSizeClockSec);
		pAlarmFake.setTextAlign(Align.CENTER);
		pAlarmFake.setTypeface(tf);

		pDan = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pDan.setAntiAlias(true);
		pDan.setDither(true);
		pDan.setColor(numberColor);
		pDan.setTextSize(textSizeClockSec / 2);
		pDan.setTextAlign(Align.CENTER);
		pDan.setTypeface(tf);
		pDan.setShadowLayer(2, 0, 0, numberColor);

		pAM = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAM.setAntiAlias(true);
		pAM.setDither(true);
		pAM.setColor(numberColor);
		pAM.setTextSize(textSizeClockSec / 2);
		pAM.setTextAlign(Align.LEFT);
		pAM.setTypeface(tf);
		pAM.setShadowLayer(2, 0, 0, numberColor);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init();
	}

	public DigitalClassic(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}

		pFakeClock.setAntiAlias(true);
		pFakeClock.setDither(true);
		pFakeClock.setColor(0x0FFFFFFF);
		pFakeClock.setTextSize(textSizeClock);
		pFakeClock.setTextAlign(Align.CENTER);
		pFakeClock.setTypeface(tf);

		pFakeClockSec = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pFakeClockSec.setAntiAlias(true);
		pFakeClockSec.setDither(true);
		pFakeClockSec.setColor(0x0FFFFFFF);
		pFakeClockSec.setTextSize(textSizeClockSec);
		pFakeClockSec.setTextAlign(Align.CENTER);
		pFakeClockSec.setTypeface(tf);

		pNewTime = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pNewTime.setAntiAlias(true);
		pNewTime.setDither(true);
		pNewTime.setColor(numberColor);
		pNewTime.setTextSize(textSizeClock);
		pNewTime.setTextAlign(Align.CENTER);
		pNewTime.setTypeface(tf);
		pNewTime.setShadowLayer(3, 0, 0, numberColor);

		pNewTimeSec = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pNewTimeSec.setAntiAlias(true);
		pNewTimeSec.setDither(true);
		pNewTimeSec.setColor(numberColor);
		pNewTimeSec.setTextSize(textSizeClockSec);
		pNewTimeSec.setTextAlign(Align.CENTER);
		pNewTimeSec.setTypeface(tf);
		pNewTimeSec.setShadowLayer(2, 0, 0, numberColor);

		pAlarm = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAlarm.setAntiAlias(true);
		pAlarm.setDither(true);
		pAlarm.setColor(numberColor);
		pAlarm.setTextSize(textSizeClockSec);
		pAlarm.setTextAlign(Align.CENTER);
		pAlarm.setTypeface(tf);
		pAlarm.setShadowLayer(2, 0, 0, numberColor);

		pAlarmFake = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAlarmFake.setAntiAlias(true);
		pAlarmFake.setDither(true);
		pAlarmFake.setColor(0x0FFFFFFF);
		pAlarmFake.setTextSize(textSizeClockSec);
		pAlarmFake.setTextAlign(Align.CENTER);
		pAlarmFake.setTypeface(tf);

		pDan = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pDan.setAntiAlias(true);
		pDan.setDither(true);
		pDan.setColor(numberColor);
		pDan.setTextSize(textSizeClockSec / 2);
		pDan.setTextAlign(Align.CENTER);
		pDan.setTypeface(tf);
		pDan.setShadowLayer(2, 0, 0, numberColor);

		pAM = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAM.setAntiAlias(true);
		pAM.setDither(true);
		pAM.setColor(numberColor);
		pAM.setTextSize(textSizeClockSec / 2);
		pAM.setTextAlign(Align.LEFT);
		pAM.setTypeface(tf);
		pAM.setShadowLayer(2, 0, 0, numberColor);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init();
	}

	public DigitalClassic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pFakeClock.setAntiAlias(true);
		pFakeClock.setDither(true);
		pFakeClock.setColor(0x0FFFFFFF);
		pFakeClock.setTextSize(textSizeClock);
		pFakeClock.setTextAlign(Align.CENTER);
		pFakeClock.setTypeface(tf);

		pFakeClockSec = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pFakeClockSec.setAntiAlias(true);
		pFakeClockSec.setDither(true);
		pFakeClockSec.setColor(0x0FFFFFFF);
		pFakeClockSec.setTextSize(textSizeClockSec);
		pFakeClockSec.setTextAlign(Align.CENTER);
		pFakeClockSec.setTypeface(tf);

		pNewTime = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pNewTime.setAntiAlias(true);
		pNewTime.setDither(true);
		pNewTime.setColor(numberColor);
		pNewTime.setTextSize(textSizeClock);
		pNewTime.setTextAlign(Align.CENTER);
		pNewTime.setTypeface(tf);
		pNewTime.setShadowLayer(3, 0, 0, numberColor);

		pNewTimeSec = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pNewTimeSec.setAntiAlias(true);
		pNewTimeSec.setDither(true);
		pNewTimeSec.setColor(numberColor);
		pNewTimeSec.setTextSize(textSizeClockSec);
		pNewTimeSec.setTextAlign(Align.CENTER);
		pNewTimeSec.setTypeface(tf);
		pNewTimeSec.setShadowLayer(2, 0, 0, numberColor);

		pAlarm = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAlarm.setAntiAlias(true);
		pAlarm.setDither(true);
		pAlarm.setColor(numberColor);
		pAlarm.setTextSize(textSizeClockSec);
		pAlarm.setTextAlign(Align.CENTER);
		pAlarm.setTypeface(tf);
		pAlarm.setShadowLayer(2, 0, 0, numberColor);

		pAlarmFake = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAlarmFake.setAntiAlias(true);
		pAlarmFake.setDither(true);
		pAlarmFake.setColor(0x0FFFFFFF);
		pAlarmFake.setTextSize(textSizeClockSec);
		pAlarmFake.setTextAlign(Align.CENTER);
		pAlarmFake.setTypeface(tf);

		pDan = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pDan.setAntiAlias(true);
		pDan.setDither(true);
		pDan.setColor(numberColor);
		pDan.setTextSize(textSizeClockSec / 2);
		pDan.setTextAlign(Align.CENTER);
		pDan.setTypeface(tf);
		pDan.setShadowLayer(2, 0, 0, numberColor);

		pAM = new Paint();
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pAM.setAntiAlias(true);
		pAM.setDither(true);
		pAM.setColor(numberColor);
		pAM.setTextSize(textSizeClockSec / 2);
		pAM.setTextAlign(Align.LEFT);
		pAM.setTypeface(tf);
		pAM.setShadowLayer(2, 0, 0, numberColor);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init();
	}

	/**
	 * Refreshes the time and date strings after a layout change; passing true forces SetDate to
	 * run.
	 */
	private void initIn() {
		Update(true);

	}

	/**
	 * Two minimum integer digits make nf pad single digits, so 7 formats as "07"; c later mirrors
	 * now so both give the same instant.
	 */
	private void init() {
		now = new Time(Time.getCurrentTimezone());
		nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(2);
		c = Calendar.getInstance();
	}

	/**
	 * Stores the sizes carried by the measure specs in parentWidth and parentHeight and returns
	 * the larger of the two.
	 */
	private int Proracunaj(int widthMeasureSpec, int heightMeasureSpec) {
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		Log.d("Pozavo", "OnMeasure");

		int dimenRing = Math.max(parentWidth, parentHeight);

		return dimenRing;
	}

	/**
	 * Takes the spec sizes as they are, whatever their mode, and replaces the size super computed.
	 * SetWH then recomputes layout and text on every measure pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Proracunaj(widthMeasureSpec, heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Log.d("Width, height", Integer.toString(parentWidth) + ", "
				+ Integer.toString(parentHeight));
		setMeasuredDimension(parentWidth, parentHeight);

		SetWH(parentWidth, parentHeight);

	}

	/**
	 * Text sizes and horizontal positions follow the width; the height only sets the vertical
	 * centre.
	 */
	public void SetWH(int w, int h) {
		width1 = w;
		height1 = h;
		PostaviDimenzije(width1, h);
		Proracunaj(width1, width1);
		initIn();
	}

	private void PostaviDimenzije(int dimX, int dimY) {

		// The width passed in is 90 percent of dimX, worked in int division: with dimX 1080, 1080
		// / 100 = 10, times 90 gives 900.
		textSizeClock = setTextSizeForWidth(dimX / 100 * 90);

		textSizeClockSec = setTextSizeForWidthSec(dimX / 100 * 90);

		// The faint and lit paints of each layer must share a size, or the background segments
		// would not sit under the lit ones.
		pFakeClock.setTextSize(textSizeClock);
		pNewTime.setTextSize(textSizeClock);

		pFakeClockSec.setTextSize(textSizeClockSec);
		pNewTimeSec.setTextSize(textSizeClockSec);

		pDan.setTextSize(textSizeClockSec / 2);
		pAM.setTextSize(textSizeClockSec / 2);

		pAlarm.setTextSize(textSizeClockSec);
		pAlarmFake.setTextSize(textSizeClockSec);

		if (showSeconds) {
			// With seconds shown, the main digits move left by half the width of "88" at seconds
			// size, so digits and seconds together sit near the centre.
			xPosMain = (int) ((dimX / 2) - (pFakeClockSec.measureText("88") / 2));
			// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline
			// until the glyph box is centred; e.g. ascent -100 and descent 25 put the baseline
			// 37.5 px below the middle.
			yPosMain = (int) ((dimY / 2) - ((pFakeClock.descent() + pFakeClock
					.ascent()) / 2));

			// Right edge of the main digits, plus half the seconds width and a 10 px gap, gives
			// the centre of the seconds text.
			xPosMainSec = xPosMain + (pFakeClock.measureText("88:88") / 2)
					+ (pFakeClockSec.measureText(timeMainSec) / 2) + (10 * density);

			// Left edge of the main digits plus half the width of "888" and 5 px, so a
			// three-character weekday starts just inside the digits.
			xPosDan = xPosMain - (pFakeClock.measureText("88:88") / 2) + (pDan
					.measureText("888") / 2) + (5 * density);

			// The date's right edge lines up with the main digits' right edge; SetDate moves it
			// for a new date string.
			xPosDanUG = xPosMain + (pFakeClock.measureText("88:88") / 2) - (pDan
					.measureText(danUG) / 2);

			// The weekday and date line goes one small-text line height plus 30 px below the main
			// baseline.
			yPosDan = yPosMain + (pDan.descent() - pDan.ascent() + (30 * density));

		} else {
			xPosMain = dimX / 2;

			yPosMain = (int) ((dimY / 2) - ((pFakeClock.descent() + pFakeClock
					.ascent()) / 2));

			// Without seconds, this is 10 px past the right edge of the digits, where the
			// left-aligned AM/PM marker starts.
			xPosMainSec = xPosMain + (pFakeClock.measureText("88:88") / 2) + (10 * density);

			xPosDan = xPosMain - (pFakeClock.measureText("88:88") / 2) + (pDan
					.measureText("888") / 2) + (5 * density);

			xPosDanUG = xPosMain + (pFakeClock.measureText("88:88") / 2) - (pDan
					.measureText(danUG) / 2);

			yPosDan = yPosMain + (pDan.descent() - pDan.ascent() + (30 * density));
		}
		Rect result = new Rect();
		pFakeClock.getTextBounds("88:88", 0, 5, result);

		Rect result1 = new Rect();
		pAM.getTextBounds("PM", 0, 2, result1);

		// Starts half the height of the "88:88" bounds above the centre and moves down by the
		// height of "PM", so the marker's top sits near the top of the digits.
		yPosAM = ((dimY / 2)) - (result.height() / 2) + (result1.height());

		Log.d("Ascend", Float.toString(pFakeClock.ascent()));
		Log.d("Descend", Float.toString(pFakeClock.descent()));
		Log.d("YPosMain", Integer.toString(dimY / 2));

		// Mirrors yPosMain to reach about the top of the main digits, then rises by the small
		// text's ascent plus descent and 10 px, putting the glyph above the digits.
		yPosAlarm = ((dimY / 2) + ((pFakeClock.descent() + pFakeClock
				.ascent()) / 2)) + ((pDan.descent() + pDan.ascent())) - (10 * density);

		// Half the "$" width past the left edge of the digits lines the glyph's left edge up with
		// theirs.
		xPosAlarm = xPosMain - (pFakeClock.measureText("88:88") / 2) + (pAlarm
				.measureText("$") / 2);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Each faint layer is drawn before its lit layer at the same coordinates, so lit segments
	 * cover the unlit ones. The "$" background is always drawn; the lit "$" only while the alarm
	 * is active.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		startTime = System.currentTimeMillis();

		if (enableFake) {
			canvas.drawText(fakeTime, xPosMain, yPosMain, pFakeClock);
		}
		canvas.drawText(newTime, xPosMain, yPosMain, pNewTime);
		canvas.drawText(dan, xPosDan, yPosDan, pDan);
		canvas.drawText(danUG, xPosDanUG, yPosDan, pDan);
		// pAM is left-aligned, so xPosMainSec is the marker's left edge.
		if (mode12hour)
			canvas.drawText(strAMPM, xPosMainSec, yPosAM, pAM);

		canvas.drawText("$", xPosAlarm, yPosAlarm, pAlarmFake);
		if (alarmAktivan)
			canvas.drawText("$", xPosAlarm, yPosAlarm, pAlarm);

		if (showSeconds) {
			if (enableFake)
				canvas.drawText(fakeTimeSec, xPosMainSec, yPosMain, pFakeClockSec);
			canvas.drawText(newTimeSec, xPosMainSec, yPosMain, pNewTimeSec);
		}

		canvas.restore();

		stopTime = System.currentTimeMillis();

		Log.d("Vreme", Float.toString(stopTime - startTime));
	}

	/**
	 * The faint colour keeps the RGB and sets alpha to 15, e.g. 0xFFFF7301 becomes 0x0FFF7301.
	 * This also recolours the seconds, so a separate seconds colour must be set afterwards.
	 */
	public void SetNumbersColor(int color) {
		int color1 = Color.argb(15, Color.red(color), Color.green(color),
				Color.blue(color));
		pFakeClock.setColor(color1);
		pNewTime.setColor(color);
		pNewTime.setShadowLayer(3, 0, 0, color);
		pDan.setColor(color);
		pAM.setColor(color);
		pAlarm.setColor(color);
		pAlarmFake.setColor(color1);
		pFakeClockSec.setColor(color1);
		pNewTimeSec.setColor(color);
		pNewTimeSec.setShadowLayer(3, 0, 0, color);
		pDan.setShadowLayer(2, 0, 0, color);
		pAM.setShadowLayer(2, 0, 0, color);
		pAlarm.setShadowLayer(2, 0, 0, color);
	}

	public void SetSecColor(int color) {

		pNewTimeSec.setColor(color);
		pNewTimeSec.setShadowLayer(2, 0, 0, color);
	}

	/**
	 * SetSecColor must follow SetNumbersColor, which would otherwise overwrite the seconds colour.
	 * Float.parseFloat throws NumberFormatException when the scale string is not a number. Scaling
	 * is skipped below API 11.
	 */
	public void SetTheme(Theme t) {
		SetNumbersColor(t.getCifreBoja());
		SetSecColor(t.getSekundeBoja());
		SetFont(t.getFont());
		float scale = Float.parseFloat(t.getScale());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			setScaleX(scale);
			setScaleY(scale);
		}
		invalidate();
	}

	private void SetFont(String font) {
		// createFromAsset throws if the asset path does not exist; pAlarm and pAlarmFake keep
		// their earlier typeface.
		tf = Typeface.createFromAsset(getResources().getAssets(), font);

		// The font name decides whether backgrounds are drawn and which background strings match
		// its segments.
		enableFake = SoftAlarmClock.EnableFake(font);
		fakeTime = SoftAlarmClock.FakeString(font);
		fakeTimeSec = SoftAlarmClock.FakeStringSec(font);

		pFakeClock.setTypeface(tf);
		pNewTime.setTypeface(tf);
		pDan.setTypeface(tf);
		pAM.setTypeface(tf);

		pFakeClockSec.setTypeface(tf);
		pNewTimeSec.setTypeface(tf);

		// Text sizes come from measuring with tf, so a new font needs a full new layout.
		PostaviDimenzije(width1, height1);
	}

	/**
	 * Only stores the strings; Update decides when to invalidate.
	 */
	public void SetClock(String sati, String minuti, String sekunde) {
		newTime = sati + ":" + minuti;
		newTimeSec = sekunde;

	}

	/**
	 * month is the 0-based Calendar value and dayUN a Calendar weekday; values outside those fall
	 * back to January and Sunday. E.g. day 5 with Calendar.MARCH gives "5. " followed by the mar
	 * string.
	 */
	public void SetDate(int day, int month, int dayUN) {

		getResources().getString(R.string.sun);
		String danUGO = Integer.toString(day);
		danUGO = danUGO + ". ";
		getResources().getString(R.string.jan);
		String mesec = "", danUN = "";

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
		// The date's right edge stays lined up with the digits' right edge by centring on that
		// edge minus half the new string's width.
		danUGO = danUGO + mesec;
		dan = danUN;
		danUG = danUGO;
		// The date's right edge stays on the digits' for the new date string.
		xPosDanUG = xPosMain + (pFakeClock.measureText("88:88") / 2) - (pDan
				.measureText(danUG) / 2);

	}

	/**
	 * Gives, e.g., "05.Mar", upper-cased to "05.MAR" in English; positions are left as they are.
	 */
	public void SetDateCal(Calendar cal) {

		String danLocal = mojFormatDanUn.format(cal.getTime());
		dan = danLocal.toUpperCase();

		String danLocalUG = mojFormatDatum.format(cal.getTime());
		danUG = danLocalUG.toUpperCase();
	}

	/**
	 * Reads the time once into now and copies that instant into c. It rebuilds the strings, runs
	 * SetDate on the first call or at hh:00:00, and invalidates only when the shown minute, or
	 * second in seconds mode, changes.
	 */
	public void Update(boolean prviPut) {
		now.setToNow();

		c.setTimeInMillis(now.toMillis(true));

		int sek = now.second;
		int min = now.minute;

		String minut, sekunda, sat;
		minut = nf.format(now.minute);
		sekunda = nf.format(now.second);
		sat = nf.format(now.hour);

		if (!mode12hour) {
			minut = nf.format(now.minute);
			sekunda = nf.format(now.second);
			sat = nf.format(now.hour);
		} else if (mode12hour) {
			minut = nf.format(now.minute);
			sekunda = nf.format(now.second);
			// Calendar.HOUR runs 0 to 11, so 13:05 gives "01" with PM.
			sat = nf.format(c.get(Calendar.HOUR));

			// Midnight and noon read as 12, e.g. 00:30 shows "12:30 AM".
			if (sat.compareTo("00") == 0)
				sat = "12";
			if (sat.charAt(0) == 48) {
			}
			if (c.get(Calendar.AM_PM) == Calendar.AM)
				strAMPM = "AM";
			else if (c.get(Calendar.AM_PM) == Calendar.PM)
				strAMPM = "PM";
		}

		SetClock(sat, minut, sekunda);

		if (prviPut) {

			int d = c.get(Calendar.DAY_OF_MONTH);

			int m = c.get(Calendar.MONTH);

			int dUN = c.get(Calendar.DAY_OF_WEEK);

			SetDate(d, m, dUN);
		} else if (sek == 0 && min == 0) {
			int d = c.get(Calendar.DAY_OF_MONTH);

			int m = c.get(Calendar.MONTH);

			int dUN = c.get(Calendar.DAY_OF_WEEK);

			SetDate(d, m, dUN);
		}

		// redraw only when the displayed value changes
		if (showSeconds) {

			if (sekunde != sek) {
				sekunde = sek;
				invalidate();
			}
		} else {

			if (minuti != min) {
				minuti = min;
				invalidate();
			}
		}

	}

	/**
	 * Only 1 turns seconds on; any other value turns them off.
	 */
	public void SetShowSec(int show) {
		if (show == 1)
			showSeconds = true;
		else
			showSeconds = false;

		// Positions that depend on showSeconds are recomputed for the new layout.
		PostaviDimenzije(width1, height1);
		// Update may skip invalidate if the time value is unchanged, so the layout switch is
		// redrawn explicitly.
		Update(true);
		invalidate();
	}

	public void SetAlarmActive(boolean act) {
		alarmAktivan = act;
		invalidate();
	}

	/**
	 * Takes effect on the next Update, which reformats the hour; no redraw is requested here.
	 */
	public void Set12HMode(boolean act) {
		mode12hour = act;

	}

	/**
	 * Takes seven eighths of the width, e.g. 900 gives 787.5. If "88:88" is 120 px wide at 48 px,
	 * the size is 48 * 787.5 / 120 = 315. It then subtracts parentWidth / 40, 27 for a width of
	 * 1080, giving 288.
	 */
	private int setTextSizeForWidth(float desiredWidth) {
		// Measure the text at a test size and scale it to the desired width.
		desiredWidth = (desiredWidth / 8) * 7;

		float desiredWidth78 = desiredWidth;

		String text = "88:88";

		Paint p = new Paint();
		final float testTextSize = 48f;
		p.setTextSize(testTextSize);
		p.setTypeface(tf);

		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);

		// Text width grows about linearly with text size, so one measurement at 48 px is enough to
		// scale.
		int desiredTextSize = (int) (testTextSize * desiredWidth78 / bounds
				.width());

		return desiredTextSize - parentWidth / 40;

	}

	/**
	 * Keeps a tenth of the width: 900 minus 810 leaves 90. If "88" is 50 px wide at 48 px, that
	 * gives 86.4, cut to 86.
	 */
	private float setTextSizeForWidthSec(float desiredWidth) {
		// Measure the text at a test size and scale it to a tenth of the width.
		float desiredWidth78 = (desiredWidth / 10) * 9;

		desiredWidth = desiredWidth - desiredWidth78;

		String text = "88";

		Paint p = new Paint();
		final float testTextSize = 48f;
		p.setTextSize(testTextSize);
		p.setTypeface(tf);

		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);

		int desiredTextSize = (int) (testTextSize * desiredWidth / bounds
				.width());

		// Odd sizes go up by one, e.g. 87 becomes 88, so the size is always even, and half of it
		// (the weekday and AM/PM size) is a whole number.
		if (desiredTextSize % 2 != 0)
			desiredTextSize++;

		float dst = 1f * desiredTextSize;
		Log.d("Zeljena velicina texta", Float.toString(dst));
		return dst;

	}
}
