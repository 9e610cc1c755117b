/*
 * Draws an analog clock as a square custom View: a ring with four numerals, 12 hour dots and 60
 * minute dots, hour and minute hands, an optional second hand with a counterweight, a date line
 * and an alarm glyph. Each measure and layout pass runs Proracunaj, which derives every size from
 * the shorter side and precomputes the hand-tip coordinates for 61 angles. Layout then renders the
 * static face into two cached bitmaps and calls Update. Update reads the clock, turns the time
 * into indices into those tables and stores the chosen points, which onDraw strokes over the
 * bitmaps, with a dark blurred pass drawn under each solid pass. Nothing here repeats Update on a
 * timer, so a caller must keep invoking it for the hands to move.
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
import android.view.View;
import android.view.ViewTreeObserver;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * Drawing state falls into three groups: values fixed at construction (paints, densityDpi and the
 * dp-based dims), values recomputed on every measure or layout (sizes, rect, rectSec, the point
 * tables), and the hand positions that Update picks from those tables for onDraw.
 */
public class AnalogLight extends View {

	ViewTreeObserver observer = getViewTreeObserver();

	private Bitmap bmp, bmp1;

	Time now;
	Calendar c;
	NumberFormat nf;
	private int numberColor = Color.WHITE;
	private float density = 1;
	private int width1 = 0;
	int color = 0xFFFF7301;
	int color1 = Color.WHITE;
	DisplayMetrics metrics = getResources().getDisplayMetrics();
	/**
	 * DisplayMetrics.density is the dp-to-pixel scale factor, for example 2.0 on an xhdpi screen.
	 * It is read once while the fields initialize, so dim3dp, dim1dp and the shadow blur radii
	 * stay fixed for the life of the view.
	 */
	float densityDpi = metrics.density;

	/**
	 * Only feeds the initial debljinaKrugDP; Proracunaj later replaces the ring thickness with a
	 * value derived from the view size.
	 */
	int debljinaKrug = 40;
	int debljinaMinuti = 35;

	/**
	 * Interleaved x,y pairs for the 12 hour dots filled by PopuniMatricuLinija; only the first 24
	 * slots are written, and getImage1 reads only those.
	 */
	float ptsLine[] = new float[26];
	/**
	 * 61 interleaved x,y pairs (122 floats) for the minute dots at every 6 degrees from 0 to 360
	 * inclusive; the last pair lands on the first.
	 */
	float ptsLineMin[] = new float[122];
	/**
	 * Tip points for the minute and second hands. Index i is the point at 6*i degrees clockwise
	 * from the 3 o'clock direction, because screen y grows downward. Index 45 is therefore 12
	 * o'clock and index 0 is 3 o'clock.
	 */
	float ptsLineKazX[] = new float[61];
	/**
	 * Tail points on the opposite side of the centre, 1.5 times debljinaKrugSatiCentar from it.
	 * The second hand is drawn from the centre to these points as well.
	 */
	float ptsLineKazXSup[] = new float[61];// linije kazaljki
	float ptsLineKazY[] = new float[61];
	float ptsLineKazYSup[] = new float[61];// linije kazaljki
	/**
	 * Hour hand tips on the same 61-angle grid, on a circle one ring thickness shorter than the
	 * minute hand.
	 */
	float ptsLineKazXSat[] = new float[61];// linije kazaljki za sat
	float ptsLineKazYSat[] = new float[61];// linije kazaljki za sat

	/**
	 * Holds the same points as ptsLineKazXSup. It is the inner end of the thick round-capped
	 * counterweight segment on the second hand.
	 */
	float ptsLineKazXSupRoundStart[] = new float[61];// end-centar,zadnji
														// deo, pocetna tacka
														// (zaobljeni vrh
														// kazaljke)
	float ptsLineKazYSupRoundStart[] = new float[61];
	/**
	 * Outer end of the counterweight segment, 2.5 times debljinaKrugSatiCentar behind the centre.
	 */
	float ptsLineKazXSupRoundStop[] = new float[61];// end-centar, zadnji
													// deo, krajnja tacka
													// (zaobljeni vrh
													// kazaljke)
	float ptsLineKazYSupRoundStop[] = new float[61];

	/**
	 * The dp-based dims keep their construction values; Proracunaj rescales blurDim but never
	 * these three.
	 */
	float dim3dp = 3 * densityDpi;

	float dimKrugoviSati = 8 * densityDpi;

	float dimKrugoviMinuti = 8 * densityDpi;

	float dim1dp = 1 * densityDpi;

	float blurDim = 1 * densityDpi;

	/**
	 * Ring thickness in pixels. Proracunaj overwrites it with a value derived from the view size,
	 * and the stroke widths, text sizes and hand lengths all derive from it.
	 */
	float debljinaKrugDP = debljinaKrug * densityDpi;
	float debljinaKrugSatiCentar = 20;

	float debljinaKrugMinutiCentar = 15;

	float debljinaKrugSekundeCentar = 10;

	/**
	 * Inset of the inner square where the hands turn. Proracunaj recomputes it together with the
	 * matching right and bottom edge.
	 */
	int resetkaSekundeX = (int) (blurDim + debljinaKrugDP + dim3dp);

	int resetkaSekundeY = (int) (blurDim + debljinaKrugDP + dim3dp);
	int parentWidth = 0;
	int parentHeight = 0;
	/**
	 * Outer bounds of the face (ring, halo, numerals). Proracunaj sets them on every pass to the
	 * square side minus blurDim on each edge.
	 */
	RectF rect = new RectF(blurDim, blurDim, parentWidth - blurDim,
			parentHeight - blurDim);

	/**
	 * Inner square whose centre is the pivot of all hands and dots and whose half-width sets the
	 * dot and hand radii; Proracunaj sets it.
	 */
	RectF rectSec = new RectF(blurDim, blurDim, parentWidth - blurDim,
			parentHeight - blurDim);

	float radius = 100;

	int resetkaMinutiWidth = 0;
	int resetkaMinutiHeight = 0;
	int resetkaSekundeWidth = 0;
	int resetkaSekundeHeight = 0;
	/**
	 * Current hand endpoints copied from the point tables by Update and read by onDraw; they stay
	 * 0 until Update has run after a measure.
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
	 * The last drawn second and minute indices. They start at -1, which no index can equal, so the
	 * first Update always invalidates.
	 */
	private int oldSec = -1;
	private int oldMin = -1;

	/**
	 * Asset path for the typeface used by the alarm glyph; SetTheme changes only the numeral and
	 * date typefaces.
	 */
	private String font = "fonts/ds.TTF";

	/**
	 * dan and danUG are the day-name and day-month parts that SetDate joins into datum, the string
	 * onDraw prints.
	 */
	private String dan = "MON";
	private String danUG = "22. JAN.";
	private String datum = "";
	/**
	 * While true, onDraw prints the "$" glyph above the centre in the pIndikator typeface.
	 */
	private boolean alarmAktivan = true;

	/**
	 * Also decides how often Update requests a redraw: every second when true, every minute
	 * otherwise.
	 */
	private boolean showSeconds = false;
	// Paints
	Paint paint = new Paint();
	/**
	 * Stroke paints for the ring (paint1), dots (paint2, paint21), hour hand and hub (paint4,
	 * paint41), minute hand and hub (paint5, paint51), and second hand parts (paintSec*). The
	 * _paintBlur* paints are their dark shadow copies.
	 */
	Paint paint1;
	Paint paint2;
	Paint paint21;
	Paint paint4;
	Paint paint41;
	Paint paint5;
	Paint paint51;
	Paint paintSec;
	Paint paintSecRounded;
	Paint paintSecCentar;
	private Paint pNewTime;
	private Paint pNewTimeDatum;
	private Paint pIndikator;
	private Typeface tf;
	private Paint _paintBlur;
	private Paint _paintBlur41;
	private Paint _paintBlur51;
	private Paint _paintBlur5;
	private Paint _paintBlurSec;
	private Paint _paintBlurSecRounded;
	private Paint _paintBlurSecCentar;

	/**
	 * Code-created constructor. It builds every paint, turns on a software layer and then creates
	 * the time objects in init. Sizes set here are replaced on the first measure.
	 */
	public AnalogLight(Context context) {
		super(context);
		// Faint white halo around the outer edge; the OUTER blur draws only outside the circle's
		// edge.
		paint.setColor(0x20FFFFFF);
		paint.setMaskFilter(new BlurMaskFilter(blurDim,
				BlurMaskFilter.Blur.OUTER));
		paint1 = new Paint();// Bele ivice kruznice
		paint1.setAntiAlias(true);
		paint1.setDither(true);
		paint1.setColor(0x0FFFFFFF);
		paint1.setStyle(Paint.Style.STROKE);
		// Provisional width; Proracunaj resets it to the size-derived ring thickness.
		paint1.setStrokeWidth(debljinaKrugDP);
		paint2 = new Paint();// 1.
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#ffffffff"));
		// A SOLID blur keeps the dot opaque and adds a glow of dim3dp around it; paint21 for the
		// minute dots has no glow.
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp, BlurMaskFilter.Blur.SOLID));
		paint21 = new Paint();// 2.
		paint21.setAntiAlias(true);
		paint21.setColor(Color.parseColor("#ffffffff"));
		paint4 = new Paint();// 3. kazaljka sati
		paint4.setAntiAlias(true);
		paint4.setDither(true);
		// density is the field initialised to 1, so this is 12 pixels. Proracunaj later replaces
		// the stroke widths of paint4, paint5 and paintSecRounded, while paintSec keeps 2 pixels.
		paint4.setStrokeWidth(12 * density);
		paint4.setColor(Color.parseColor("#ffffff"));
		paint4.setStrokeJoin(Paint.Join.ROUND);
		paint4.setStrokeCap(Paint.Cap.ROUND);
		paint4.setPathEffect(new CornerPathEffect(12 * density));
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint41 = new Paint();// 4. sat centar oko
		paint41.setAntiAlias(true);
		paint41.setColor(Color.parseColor("#80000000"));
		paint41.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint5 = new Paint();// 5. kazaljka minuta
		paint5.setAntiAlias(true);
		paint5.setDither(true);
		paint5.setStrokeWidth(6 * density);
		paint5.setColor(Color.parseColor("#ffffff"));
		paint5.setStrokeJoin(Paint.Join.ROUND);
		paint5.setStrokeCap(Paint.Cap.ROUND);
		paint5.setPathEffect(new CornerPathEffect(6 * density));
		paint5.setStyle(Paint.Style.STROKE);
		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint51 = new Paint();// 6. minute centar oko
		paint51.setAntiAlias(true);
		paint51.setColor(Color.parseColor("#80000000"));
		paint51.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		// 7. kazaljka sekundi
		paintSec = new Paint();
		paintSec.setAntiAlias(true);
		paintSec.setStyle(Paint.Style.STROKE);
		paintSec.setStrokeWidth(2 * density);
		paintSec.setColor(Color.parseColor("#ff0000"));
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paintSecRounded = new Paint();// 8. zaobljeni kraj sekundi
		paintSecRounded.setAntiAlias(true);
		paintSecRounded.setDither(true);
		paintSecRounded.setStrokeWidth(12 * density);
		paintSecRounded.setColor(Color.parseColor("#ff0000"));
		paintSecRounded.setStrokeJoin(Paint.Join.ROUND);
		paintSecRounded.setStrokeCap(Paint.Cap.ROUND);
		paintSecRounded.setPathEffect(new CornerPathEffect(12 * density));
		paintSecRounded.setStyle(Paint.Style.STROKE);
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paintSecCentar = new Paint();// 9. sec. krug oko
		paintSecCentar.setAntiAlias(true);
		paintSecCentar.setColor(Color.parseColor("#ff0000"));
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		pNewTime = new Paint();// 10.brojevi sati
		pNewTime.setAntiAlias(true);
		pNewTime.setDither(true);
		pNewTime.setColor(numberColor);
		pNewTime.setTextSize(20 * density);
		pNewTime.setTextAlign(Paint.Align.CENTER);
		// Zero offset shadow in translucent white, giving the numerals a glow rather than a drop
		// shadow.
		pNewTime.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255, 255));
		pNewTimeDatum = new Paint();// 11. datum
		pNewTimeDatum.setAntiAlias(true);
		pNewTimeDatum.setDither(true);
		pNewTimeDatum.setColor(numberColor);
		pNewTimeDatum.setTextSize(24 * density);
		pNewTimeDatum.setTextAlign(Paint.Align.CENTER);
		pNewTimeDatum.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255,
				255));
		pIndikator = new Paint();// 12. alarm indicator
		// The layout editor can't load app assets, so tf stays null there and setTypeface(null)
		// leaves the default typeface.
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pIndikator.setTypeface(tf);// 12. alarm indicator

		pIndikator.setAntiAlias(true);
		pIndikator.setDither(true);
		pIndikator.setColor(numberColor);
		pIndikator.setTextSize(24 * density);
		pIndikator.setTextAlign(Paint.Align.CENTER);
		pIndikator.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255, 255));
		// BLURS
		_paintBlur = new Paint();// 4.
		_paintBlur = new Paint();
		// Paint.set copies every property at this moment, including stroke width, cap and path
		// effect. Later width changes to paint4 in Proracunaj and colour changes in SetTheme don't
		// reach this copy.
		_paintBlur.set(paint4);// uses the same properties as paint4
		_paintBlur.setColor(Color.parseColor("#80000000"));
		// NORMAL blur with a semi-transparent black colour makes a soft shadow; onDraw paints it
		// before the solid hand so it sits underneath.
		_paintBlur.setMaskFilter(new BlurMaskFilter(4.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur41 = new Paint();// 4a.
		_paintBlur41 = new Paint();
		_paintBlur41.set(paint41);// uses the same properties as paint41
		_paintBlur41.setColor(Color.parseColor("#80000000"));
		_paintBlur41.setMaskFilter(new BlurMaskFilter(4.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur51 = new Paint();// 6.
		_paintBlur51 = new Paint();
		_paintBlur51.set(paint51);// uses the same properties as paint51
		_paintBlur51.setColor(Color.parseColor("#80000000"));
		_paintBlur51.setMaskFilter(new BlurMaskFilter(3.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur5 = new Paint();// 5.
		_paintBlur5 = new Paint();
		_paintBlur5.set(paint5);
		_paintBlur5.setColor(Color.parseColor("#80000000"));
		_paintBlur5.setMaskFilter(new BlurMaskFilter(3.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSec = new Paint();// 7.
		_paintBlurSec = new Paint();
		_paintBlurSec.set(paintSec);
		_paintBlurSec.setColor(Color.parseColor("#80000000"));
		_paintBlurSec.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSecRounded = new Paint();// 8.
		_paintBlurSecRounded = new Paint();
		_paintBlurSecRounded.set(paintSecRounded);
		_paintBlurSecRounded.setColor(Color.parseColor("#80000000"));
		_paintBlurSecRounded.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSecCentar = new Paint();// 9.
		_paintBlurSecCentar = new Paint();
		_paintBlurSecCentar.set(paintSecCentar);
		_paintBlurSecCentar.setColor(Color.parseColor("#80000000"));
		_paintBlurSecCentar.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		// CUSTOM FONT
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		// Disabling hardware acceleration
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Creates now, nf and c; Update dereferences now and c, so it must run before any Update.
		init();
	}

	/**
	 * Constructor used by XML inflation. It repeats the one-argument setup line for line, so a
	 * change to any paint must be made in all three constructors.
	 */
	public AnalogLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x20FFFFFF);
		paint.setMaskFilter(new BlurMaskFilter(blurDim,
				BlurMaskFilter.Blur.OUTER));
		paint1 = new Paint();// Bele ivice kruznice
		paint1.setAntiAlias(true);
		paint1.setDither(true);
		paint1.setColor(0x0FFFFFFF);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(debljinaKrugDP);
		paint2 = new Paint();// 1.
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#ffffffff"));
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp,
				BlurMaskFilter.Blur.SOLID));
		paint21 = new Paint();// 2.
		paint21.setAntiAlias(true);
		paint21.setColor(Color.parseColor("#ffffffff"));
		paint4 = new Paint();// 3. kazaljka sati
		paint4.setAntiAlias(true);
		paint4.setDither(true);
		paint4.setStrokeWidth(12 * density);
		paint4.setColor(Color.parseColor("#ffffff"));
		paint4.setStrokeJoin(Paint.Join.ROUND);
		paint4.setStrokeCap(Paint.Cap.ROUND);
		paint4.setPathEffect(new CornerPathEffect(12 * density));
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint41 = new Paint();// 4. sat centar oko
		paint41.setAntiAlias(true);
		paint41.setColor(Color.parseColor("#80000000"));
		paint41.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint5 = new Paint();// 5. kazaljka minuta
		paint5.setAntiAlias(true);
		paint5.setDither(true);
		paint5.setStrokeWidth(6 * density);
		paint5.setColor(Color.parseColor("#ffffff"));
		paint5.setStrokeJoin(Paint.Join.ROUND);
		paint5.setStrokeCap(Paint.Cap.ROUND);
		paint5.setPathEffect(new CornerPathEffect(6 * density));
		paint5.setStyle(Paint.Style.STROKE);
		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint51 = new Paint();// 6. minute centar oko
		paint51.setAntiAlias(true);
		paint51.setColor(Color.parseColor("#80000000"));
		paint51.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		// 7. kazaljka sekundi
		paintSec = new Paint();
		paintSec.setAntiAlias(true);
		paintSec.setStyle(Paint.Style.STROKE);
		paintSec.setStrokeWidth(2 * density);
		paintSec.setColor(Color.parseColor("#ff0000"));
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paintSecRounded = new Paint();// 8. zaobljeni kraj sekundi
		paintSecRounded.setAntiAlias(true);
		paintSecRounded.setDither(true);
		paintSecRounded.setStrokeWidth(12 * density);
		paintSecRounded.setColor(Color.parseColor("#ff0000"));
		paintSecRounded.setStrokeJoin(Paint.Join.ROUND);
		paintSecRounded.setStrokeCap(Paint.Cap.ROUND);
		paintSecRounded.setPathEffect(new CornerPathEffect(12 * density));
		paintSecRounded.setStyle(Paint.Style.STROKE);
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paintSecCentar = new Paint();// 9. sec. krug oko
		paintSecCentar.setAntiAlias(true);
		paintSecCentar.setColor(Color.parseColor("#ff0000"));
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		pNewTime = new Paint();// 10.brojevi sati
		pNewTime.setAntiAlias(true);
		pNewTime.setDither(true);
		pNewTime.setColor(numberColor);
		pNewTime.setTextSize(20 * density);
		pNewTime.setTextAlign(Paint.Align.CENTER);
		pNewTime.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255, 255));
		pNewTimeDatum = new Paint();// 11. datum
		pNewTimeDatum.setAntiAlias(true);
		pNewTimeDatum.setDither(true);
		pNewTimeDatum.setColor(numberColor);
		pNewTimeDatum.setTextSize(24 * density);
		pNewTimeDatum.setTextAlign(Paint.Align.CENTER);
		pNewTimeDatum.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255,
				255));
		pIndikator = new Paint();// 12. alarm indicator
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pIndikator.setTypeface(tf);// 12. alarm indicator

		pIndikator.setAntiAlias(true);
		pIndikator.setDither(true);

		pIndikator.setColor(numberColor);
		pIndikator.setTextSize(24 * density);
		pIndikator.setTextAlign(Paint.Align.CENTER);
		pIndikator.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255, 255));
		// BLURS
		_paintBlur = new Paint();// 4.
		_paintBlur = new Paint();
		_paintBlur.set(paint4);// uses the same properties as paint4
		_paintBlur.setColor(Color.parseColor("#80000000"));
		_paintBlur.setMaskFilter(new BlurMaskFilter(4.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur41 = new Paint();// 4a.
		_paintBlur41 = new Paint();
		_paintBlur41.set(paint41);// uses the same properties as paint41
		_paintBlur41.setColor(Color.parseColor("#80000000"));
		_paintBlur41.setMaskFilter(new BlurMaskFilter(4.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur51 = new Paint();// 6.
		_paintBlur51 = new Paint();
		_paintBlur51.set(paint51);// uses the same properties as paint51
		_paintBlur51.setColor(Color.parseColor("#80000000"));
		_paintBlur51.setMaskFilter(new BlurMaskFilter(3.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur5 = new Paint();// 5.
		_paintBlur5 = new Paint();
		_paintBlur5.set(paint5);
		_paintBlur5.setColor(Color.parseColor("#80000000"));
		_paintBlur5.setMaskFilter(new BlurMaskFilter(3.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSec = new Paint();// 7.
		_paintBlurSec = new Paint();
		_paintBlurSec.set(paintSec);
		_paintBlurSec.setColor(Color.parseColor("#80000000"));
		_paintBlurSec.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSecRounded = new Paint();// 8.
		_paintBlurSecRounded = new Paint();
		_paintBlurSecRounded.set(paintSecRounded);
		_paintBlurSecRounded.setColor(Color.parseColor("#80000000"));
		_paintBlurSecRounded.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSecCentar = new Paint();// 9.
		_paintBlurSecCentar = new Paint();
		_paintBlurSecCentar.set(paintSecCentar);
		_paintBlurSecCentar.setColor(Color.parseColor("#80000000"));
		_paintBlurSecCentar.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		// CUSTOM FONT
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		// Disabling hardware acceleration
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init();
	}

	/**
	 * Constructor with a default style attribute; same setup as the other two.
	 */
	public AnalogLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0x20FFFFFF);
		paint.setMaskFilter(new BlurMaskFilter(blurDim,
				BlurMaskFilter.Blur.OUTER));
		paint1 = new Paint();// Bele ivice kruznice
		paint1.setAntiAlias(true);
		paint1.setDither(true);
		paint1.setColor(0x0FFFFFFF);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(debljinaKrugDP);
		paint2 = new Paint();// 1.
		paint2.setAntiAlias(true);
		paint2.setColor(Color.parseColor("#ffffffff"));
		paint2.setMaskFilter(new BlurMaskFilter(dim3dp,
				BlurMaskFilter.Blur.SOLID));
		paint21 = new Paint();// 2.
		paint21.setAntiAlias(true);
		paint21.setColor(Color.parseColor("#ffffffff"));
		paint4 = new Paint();// 3. kazaljka sati
		paint4.setAntiAlias(true);
		paint4.setDither(true);
		paint4.setStrokeWidth(12 * density);
		paint4.setColor(Color.parseColor("#ffffff"));
		paint4.setStrokeJoin(Paint.Join.ROUND);
		paint4.setStrokeCap(Paint.Cap.ROUND);
		paint4.setPathEffect(new CornerPathEffect(12 * density));
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint41 = new Paint();// 4. sat centar oko
		paint41.setAntiAlias(true);
		paint41.setColor(Color.parseColor("#80000000"));
		paint41.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint5 = new Paint();// 5. kazaljka minuta
		paint5.setAntiAlias(true);
		paint5.setDither(true);
		paint5.setStrokeWidth(6 * density);
		paint5.setColor(Color.parseColor("#ffffff"));
		paint5.setStrokeJoin(Paint.Join.ROUND);
		paint5.setStrokeCap(Paint.Cap.ROUND);
		paint5.setPathEffect(new CornerPathEffect(6 * density));
		paint5.setStyle(Paint.Style.STROKE);
		paint5.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paint51 = new Paint();// 6. minute centar oko
		paint51.setAntiAlias(true);
		paint51.setColor(Color.parseColor("#80000000"));
		paint51.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		// 7. kazaljka sekundi
		paintSec = new Paint();
		paintSec.setAntiAlias(true);
		paintSec.setStyle(Paint.Style.STROKE);
		paintSec.setStrokeWidth(2 * density);
		paintSec.setColor(Color.parseColor("#ff0000"));
		paintSec.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paintSecRounded = new Paint();// 8. zaobljeni kraj sekundi
		paintSecRounded.setAntiAlias(true);
		paintSecRounded.setDither(true);
		paintSecRounded.setStrokeWidth(12 * density);
		paintSecRounded.setColor(Color.parseColor("#ff0000"));
		paintSecRounded.setStrokeJoin(Paint.Join.ROUND);
		paintSecRounded.setStrokeCap(Paint.Cap.ROUND);
		paintSecRounded.setPathEffect(new CornerPathEffect(12 * density));
		paintSecRounded.setStyle(Paint.Style.STROKE);
		paintSecRounded.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		paintSecCentar = new Paint();// 9. sec. krug oko
		paintSecCentar.setAntiAlias(true);
		paintSecCentar.setColor(Color.parseColor("#ff0000"));
		paintSecCentar.setMaskFilter(new BlurMaskFilter(dim1dp, BlurMaskFilter.Blur.SOLID));
		pNewTime = new Paint();// 10.brojevi sati
		pNewTime.setAntiAlias(true);
		pNewTime.setDither(true);
		pNewTime.setColor(numberColor);
		pNewTime.setTextSize(20 * density);
		pNewTime.setTextAlign(Paint.Align.CENTER);
		pNewTime.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255, 255));
		pNewTimeDatum = new Paint();// 11. datum
		pNewTimeDatum.setAntiAlias(true);
		pNewTimeDatum.setDither(true);
		pNewTimeDatum.setColor(numberColor);
		pNewTimeDatum.setTextSize(24 * density);
		pNewTimeDatum.setTextAlign(Paint.Align.CENTER);
		pNewTimeDatum.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255,
				255));
		pIndikator = new Paint();// 12. alarm indicator
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		pIndikator.setTypeface(tf);// 12. alarm indicator

		pIndikator.setAntiAlias(true);
		pIndikator.setDither(true);
		pIndikator.setColor(numberColor);
		pIndikator.setTextSize(24 * density);
		pIndikator.setTextAlign(Paint.Align.CENTER);
		pIndikator.setShadowLayer(dim3dp, 0, 0, Color.argb(160, 255, 255, 255));
		// BLURS
		_paintBlur = new Paint();// 4.
		_paintBlur = new Paint();
		_paintBlur.set(paint4);// uses the same properties as paint4
		_paintBlur.setColor(Color.parseColor("#80000000"));
		_paintBlur.setMaskFilter(new BlurMaskFilter(4.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur41 = new Paint();// 4a.
		_paintBlur41 = new Paint();
		_paintBlur41.set(paint41);// uses the same properties as paint41
		_paintBlur41.setColor(Color.parseColor("#80000000"));
		_paintBlur41.setMaskFilter(new BlurMaskFilter(4.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur51 = new Paint();// 6.
		_paintBlur51 = new Paint();
		_paintBlur51.set(paint51);// uses the same properties as paint51
		_paintBlur51.setColor(Color.parseColor("#80000000"));
		_paintBlur51.setMaskFilter(new BlurMaskFilter(3.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlur5 = new Paint();// 5.
		_paintBlur5 = new Paint();
		_paintBlur5.set(paint5);
		_paintBlur5.setColor(Color.parseColor("#80000000"));
		_paintBlur5.setMaskFilter(new BlurMaskFilter(3.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSec = new Paint();// 7.
		_paintBlurSec = new Paint();
		_paintBlurSec.set(paintSec);
		_paintBlurSec.setColor(Color.parseColor("#80000000"));
		_paintBlurSec.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSecRounded = new Paint();// 8.
		_paintBlurSecRounded = new Paint();
		_paintBlurSecRounded.set(paintSecRounded);
		_paintBlurSecRounded.setColor(Color.parseColor("#80000000"));
		_paintBlurSecRounded.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		_paintBlurSecCentar = new Paint();// 9.
		_paintBlurSecCentar = new Paint();
		_paintBlurSecCentar.set(paintSecCentar);
		_paintBlurSecCentar.setColor(Color.parseColor("#80000000"));
		_paintBlurSecCentar.setMaskFilter(new BlurMaskFilter(2.0f * densityDpi,
				BlurMaskFilter.Blur.NORMAL));
		// CUSTOM FONT
		if (!isInEditMode()) {
			tf = Typeface.createFromAsset(getResources().getAssets(), font);
		}
		// Disabling hardware acceleration
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		init();
	}

	/**
	 * Called from SetWH after Proracunaj, so rect, the dot tables and blurDim already match the
	 * current size.
	 */
	private void initIn() {

		// The constructor's filter used the blurDim of that moment; it is rebuilt here so the halo
		// width follows the value Proracunaj just derived.
		paint.setMaskFilter(new BlurMaskFilter(blurDim,
				BlurMaskFilter.Blur.OUTER));

		// Each layout makes new width1 x width1 bitmaps: bmp holds the halo, ring and numerals,
		// bmp1 the dots. Bitmap.createBitmap throws if width1 is 0.
		bmp = getImage(width1, width1);
		bmp1 = getImage1(width1, width1);
		// true also rebuilds the date string.
		Update(true);

	}

	/**
	 * Time is bound to the current time zone, and the Calendar instance is reused by Update to
	 * read the 12-hour field and the date.
	 */
	private void init() {
		now = new Time(android.text.format.Time.getCurrentTimezone());
		nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(2);
		c = Calendar.getInstance();
	}

	/**
	 * Frees the pixel memory of both cached bitmaps when the view leaves the window; SetWH or
	 * SetTheme makes new ones.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				bmp.recycle();
				bmp = null;
			}
		}
		if (bmp1 != null) {
			if (!bmp1.isRecycled()) {
				bmp1.recycle();
				bmp1 = null;
			}
		}

	}

	/**
	 * Derives every size from the shorter measured side and refills the four point tables. It
	 * returns the even square side onMeasure reports. Example for a 480 x 600 spec at density 2:
	 * ring 30, minute gap 8, blur 12, rectSec (62,62,418,418) with centre 240.
	 */
	private int Proracunaj(int widthMeasureSpec, int heightMeasureSpec) {
		parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		Log.d("Pozavo", "OnMeasure");

		// The clock is always square, sized to the smaller dimension.
		int dimenRing = Math.min(parentWidth, parentHeight);

		// An odd side is raised by one, e.g. 481 to 482, so half the side is a whole pixel.
		if (dimenRing % 2 != 0) {
			dimenRing += 1;
		}

		// The density factors cancel, leaving side/16: 480 gives a ring 30 pixels thick.
		debljinaKrugDP = ((dimenRing * densityDpi) / (16 * densityDpi));
		// A quarter of the ring, truncated and raised to even: 30/4 = 7.5 becomes 7, then 8.
		debljinaMinuti = (int) (debljinaKrugDP / 4);
		debljinaMinuti = DajParanBroj(debljinaMinuti);
		debljinaKrugSatiCentar = debljinaKrugDP / 2;
		// Hub radii: hour 15, minute (int)(15/1.3) = 11, second 7.5 for a ring of 30.
		debljinaKrugMinutiCentar = (int) (debljinaKrugSatiCentar / 1.3f);
		debljinaKrugSekundeCentar = debljinaKrugDP / 4;
		// side/40, truncated and made even: 480 gives 12. It sets the outer margin and, through
		// dimKrugoviSati, the dot sizes and hand widths.
		blurDim = ((dimenRing * densityDpi) / (40 * densityDpi));
		blurDim = DajParanBroj((int) blurDim);
		// Inner square inset = blur + ring + 3dp + minute gap + 3dp: 12+30+6+8+6 = 62 with dim3dp
		// 6.
		resetkaSekundeX = (int) (blurDim + debljinaKrugDP + dim3dp + debljinaMinuti + dim3dp);
		resetkaSekundeY = (int) (blurDim + debljinaKrugDP + dim3dp + debljinaMinuti + dim3dp);
		// Holds the right and bottom edge rather than a width: 480 - 62 = 418, so rectSec is
		// symmetric around the centre 240.
		resetkaSekundeWidth = (int) (dimenRing - debljinaKrugDP - blurDim
				- dim3dp - debljinaMinuti - dim3dp);
		resetkaSekundeHeight = (int) (dimenRing - debljinaKrugDP - blurDim
				- dim3dp - debljinaMinuti - dim3dp);
		// With blur 12 and side 480, rect is (12,12,468,468).
		rect.set(blurDim, blurDim, dimenRing - blurDim, dimenRing - blurDim);
		rectSec.set(resetkaSekundeX, resetkaSekundeY, resetkaSekundeWidth,
				resetkaSekundeHeight);
		paint1.setStrokeWidth(debljinaKrugDP); // Bela kruzna linija

		// Numerals at half the ring thickness (15), date 1.3 times that (19.5), alarm glyph twice
		// that (30).
		pNewTime.setTextSize(debljinaKrugDP / 2);
		pNewTimeDatum.setTextSize((debljinaKrugDP / 2) * 1.3f);
		pIndikator.setTextSize((debljinaKrugDP / 2) * 2);
		// Hour dots get radius blurDim/2 (6) and minute dots half that (3).
		dimKrugoviSati = (blurDim / 2);
		dimKrugoviMinuti = (dimKrugoviSati / 2);
		// The hour hand and the second-hand counterweight are 1.7 times the hour-dot radius wide
		// (10.2); the minute hand is blurDim/2 (6).
		paint4.setStrokeWidth(dimKrugoviSati * 1.7f);// 3.)boljno zaobljavanje
														// stila
														// kazaljke
		paintSecRounded.setStrokeWidth(dimKrugoviSati * 1.7f);// 8.) boljno
																// zaobljavanje
																// stila
																// kazaljke
		paint5.setStrokeWidth(blurDim / 2);

		// These fillers read rectSec, debljinaMinuti, debljinaKrugDP and debljinaKrugSatiCentar,
		// so they must stay after all the assignments above.
		PopuniMatricuLinija();
		PopuniMatricuLinijaMin();
		PopuniMatricuTacakaKazaljke();

		PopuniMatricuTacakaKazaljkeSati();

		return dimenRing;
	}

	/**
	 * setMeasuredDimension after super overrides whatever super measured, forcing the even square
	 * side. With an odd smaller side this is one pixel larger than the spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dimenRing = Proracunaj(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(dimenRing, dimenRing);

		// bitmap size for the next initIn or SetTheme.
		width1 = dimenRing;

	}

	/**
	 * Sizes the view to a w x w square and rebuilds bitmaps and hands. w is passed where a
	 * MeasureSpec is expected; with no mode bits set, MeasureSpec.getSize returns w itself.
	 */
	public void SetWH(int w) {
		width1 = w;
		parentWidth = w;
		parentHeight = w;
		Proracunaj(width1, width1);
		initIn();
	}

	/**
	 * Every layout pass, changed or not, redoes the full size computation, re-renders both bitmaps
	 * and re-reads the time from the laid-out width.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth();
		SetWH(width);
	}

	/**
	 * Relies on layout having created bmp and bmp1. The static face comes from the bitmaps; only
	 * text and hands are drawn per frame, each shadow before its solid counterpart.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Both bitmaps start at the view's top-left corner and match its square size, so no offset
		// is needed.
		canvas.drawBitmap(bmp, 0f, 0f, null);
		canvas.drawBitmap(bmp1, 0f, 0f, null);
		// 1. Datum se crta ispod centra
		canvas.drawText(datum, rectSec.centerX(), rectSec.centerY()
				+ (rectSec.centerY() / 2), pNewTimeDatum);
		// 2. Alarm indicator
		if (alarmAktivan == true) {
			// Glyph baseline sits a quarter side above centre (y 120 for centre 240), mirroring
			// the date at three quarters (y 360).
			canvas.drawText("$", rectSec.centerX(), rectSec.centerY()
					- rectSec.centerY() / 2, pIndikator);
		}
		// Hour layers first, then minute layers, then the second hand, so later hands are drawn
		// over earlier ones.
		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(),
				debljinaKrugSatiCentar, _paintBlur41);
		canvas.drawLine(rectSec.centerX(), rectSec.centerY(), pozicijaHourX,
				pozicijaHourY, _paintBlur);
		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(),
				debljinaKrugSatiCentar, paint41);
		canvas.drawLine(rectSec.centerX(), rectSec.centerY(), pozicijaHourX,
				pozicijaHourY, paint4);
		canvas.drawLine(rectSec.centerX(), rectSec.centerY(), pozicijaMinX,
				pozicijaMinY, _paintBlur5);
		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(),
				debljinaKrugMinutiCentar, _paintBlur51);
		canvas.drawLine(rectSec.centerX(), rectSec.centerY(), pozicijaMinX,
				pozicijaMinY, paint5);
		canvas.drawCircle(rectSec.centerX(), rectSec.centerY(),
				debljinaKrugMinutiCentar, paint51);
		// The second hand is a thin line to the tip and to the tail, a thick round-capped
		// counterweight behind the centre and a hub circle, each with its shadow first.
		if (showSeconds == true) {
			canvas.drawLine(rectSec.centerX(), rectSec.centerY(), pozicijaSekX,
					pozicijaSekY, _paintBlurSec);
			canvas.drawLine(rectSec.centerX(), rectSec.centerY(),
					pozicijaSekXSup, pozicijaSekYSup, _paintBlurSec);
			// A line between two points on the tail side; round caps and the wide stroke make it a
			// rounded lozenge.
			canvas.drawLine(pozicijaSekXRoundedStart, pozicijaSekYRoundedStart,
					pozicijaSekXRoundedStop, pozicijaSekYRoundedStop,
					_paintBlurSecRounded);

			canvas.drawCircle(rectSec.centerX(), rectSec.centerY(),
					debljinaKrugSekundeCentar, _paintBlurSecCentar);

			canvas.drawLine(rectSec.centerX(), rectSec.centerY(), pozicijaSekX,
					pozicijaSekY, paintSec);

			canvas.drawLine(pozicijaSekXRoundedStart, pozicijaSekYRoundedStart,
					pozicijaSekXRoundedStop, pozicijaSekYRoundedStop,
					paintSecRounded);
			canvas.drawLine(rectSec.centerX(), rectSec.centerY(),
					pozicijaSekXSup, pozicijaSekYSup, paintSec);
			canvas.drawCircle(rectSec.centerX(), rectSec.centerY(),
					debljinaKrugSekundeCentar, paintSecCentar);
		}

		canvas.restore();
	}

	/**
	 * Redraws at once because Update only invalidates when a hand index changes.
	 */
	public void SetAlarmActive(boolean act) {
		alarmAktivan = act;
		invalidate();
	}

	/**
	 * 1 shows the second hand; any other value hides it. Update(true) refreshes positions and the
	 * date, and invalidate redraws even when no index changed.
	 */
	public void SetShowSec(int show) {
		if (show == 1) {
			showSeconds = true;
		} else {
			showSeconds = false;
		}
		Update(true);
		invalidate();
	}

	/**
	 * Recolours the paints, swaps the numeral font and applies the scale. Both bitmaps are rebuilt
	 * because ring, numerals and dots are baked into them, so width1 must already be set.
	 */
	public void SetTheme(Theme t) {
		paintSec.setColor((t.getSekundeBoja()));
		paintSecRounded.setColor((t.getSekundeBoja()));
		paintSecCentar.setColor((t.getSekundeBoja()));

		int colorCifre = t.getCifreBoja();
		pNewTime.setColor(colorCifre);
		pNewTimeDatum.setColor(colorCifre);
		pIndikator.setColor(colorCifre);
		// Same colour with alpha 160 of 255, used as the numeral glow; pIndikator keeps its
		// constructor glow.
		int colorCifreBlur = Color.argb(160, Color.red(colorCifre),
				Color.green(colorCifre), Color.blue(colorCifre));

		pNewTime.setShadowLayer(dim3dp, 0, 0, colorCifreBlur);
		pNewTimeDatum.setShadowLayer(dim3dp, 0, 0, colorCifreBlur);
		paint4.setColor(t.getSatiBoja());
		paint41.setColor(t.getSatiBoja());

		paint5.setColor(t.getMinutiBoja());
		paint51.setColor(t.getMinutiBoja());
		paint2.setColor(t.getDotsBoja());
		paint21.setColor(t.getDotsBoja());

		SetFont(t.getFont());

		Log.d("Dots boja", Integer.toString(t.getDotsBoja()));

		// Float.parseFloat throws NumberFormatException when the text isn't a number. setScaleX/Y
		// scales the drawn view around its pivot without changing its measured size.
		float scale = Float.parseFloat(t.getScale());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setScaleX(scale);
			this.setScaleY(scale);
		}

		bmp1 = getImage1(width1, width1);
		bmp = getImage(width1, width1);
		invalidate();

	}

	/**
	 * Loads an asset typeface by path for the numerals and date only; the alarm glyph keeps the
	 * font loaded at construction.
	 */
	private void SetFont(String font) {
		tf = Typeface.createFromAsset(getResources().getAssets(), font);

		pNewTime.setTypeface(tf);
		pNewTimeDatum.setTypeface(tf);

	}

	/**
	 * Places the 12 hour dots at 0, 30 ... 330 degrees on a circle one minute gap inside rectSec's
	 * half-width. Example: half-width 178 and gap 8 give radius 170 around (240,240).
	 */
	private void PopuniMatricuLinija() {
		float startX = rectSec.centerX(); // 2.centar
		float startY = rectSec.centerY();
		float startA = 0.0f; // 3.u stepenima

		for (int a = 0, prolaz = 0; a < 360;) {
			// 4. moze i float
			float stopA = startA + a;
			// a is raised after stopA is read, so the first dot is at 0 degrees (3 o'clock) and
			// the last at 330; the loop stops before 360.
			a += 30;
			// 5. Konverotvano u radiajane
			float radiana = (float) (stopA * Math.PI / 180);

			// 6. x=cx+r*cos(a)
			float stopX = (float) (startX + ((rectSec.right - rectSec.left) / 2 - debljinaMinuti)
					* Math.cos(radiana));
			// 7. r*sin(a)
			float stopY = (float) (startY + ((rectSec.right - rectSec.left) / 2 - debljinaMinuti)
					* Math.sin(radiana));

			// x then y per dot, filling slots 0 to 23.
			ptsLine[prolaz] = stopX;
			prolaz += 1;
			ptsLine[prolaz] = stopY;
			prolaz += 1;
		}
	}

	/**
	 * Same circle as the hour dots, at 6-degree steps, so minute dots fall under the hour dots
	 * every fifth step.
	 */
	private void PopuniMatricuLinijaMin() {
		float startX = rectSec.centerX(); // 2.centar
		float startY = rectSec.centerY();
		float startA = 0.0f; // 3.u stepenima

		// <= 360 gives 61 points, the last at 360 degrees repeating the first; getImage1 draws
		// only the first 60.
		for (int a = 0, prolaz = 0; a <= 360;) {
			// 4. moze i float
			float stopA = startA + a;
			a += 6;
			// 5. Konverotvano u radiajane
			float radiana = (float) (stopA * Math.PI / 180);

			// 6. x=cx+r*cos(a)
			float stopX = (float) (startX + ((rectSec.right - rectSec.left) / 2 - debljinaMinuti)
					* Math.cos(radiana));
			// 7. r*sin(a)
			float stopY = (float) (startY + ((rectSec.right - rectSec.left) / 2 - debljinaMinuti)
					* Math.sin(radiana));

			ptsLineMin[prolaz] = stopX;
			prolaz += 1;
			ptsLineMin[prolaz] = stopY;
			prolaz += 1;
		}
	}

	/**
	 * Fills the minute/second tip table and the tail tables for all 61 angles. Tip radius =
	 * half-width - gap - half ring: 178 - 8 - 15 = 155 in the example.
	 */
	private void PopuniMatricuTacakaKazaljke() {
		float startX = rectSec.centerX(); // 2.centar
		float startY = rectSec.centerY();
		float startA = 0.0f; // 3.u stepenima

		for (int a = 0, prolaz = 0; a <= 360;) {
			// 4. moze i float
			float stopA = startA + a;
			a += 6;
			// 5. Konverotvano u radiajane
			float radiana = (float) (stopA * Math.PI / 180);

			// 6. x=cx+r*cos(a)
			float stopX = (float) (startX
					+ ((rectSec.right - rectSec.left) / 2 - debljinaMinuti - debljinaKrugDP / 2)
					* Math.cos(radiana));
			// 7. r*sin(a)
			float stopY = (float) (startY
					+ ((rectSec.right - rectSec.left) / 2 - debljinaMinuti - debljinaKrugDP / 2)
					* Math.sin(radiana));
			// Subtracting the cosine and sine puts the tail on the opposite side of the centre:
			// 22.5 pixels when the hour hub radius is 15.
			float stopXSup = (float) (startX - (debljinaKrugSatiCentar * 1.5f)
					* Math.cos(radiana));
			float stopYSup = (float) (startY - (debljinaKrugSatiCentar * 1.5f)
					* Math.sin(radiana));
			// za zaokugljivanje
			float stopXSupRoundStart = (float) (startX - (debljinaKrugSatiCentar * 2.5f)
					* Math.cos(radiana));
			float stopYSupRoundStart = (float) (startY - (debljinaKrugSatiCentar * 2.5f)
					* Math.sin(radiana));
			ptsLineKazX[prolaz] = stopX;
			ptsLineKazY[prolaz] = stopY;
			// sec
			ptsLineKazXSup[prolaz] = stopXSup;
			ptsLineKazYSup[prolaz] = stopYSup;
			// rounded, tacka pocetka u centru
			ptsLineKazXSupRoundStart[prolaz] = stopXSup;
			ptsLineKazYSupRoundStart[prolaz] = stopYSup;
			// rounded, krajnja tacka u centru
			ptsLineKazXSupRoundStop[prolaz] = stopXSupRoundStart;
			ptsLineKazYSupRoundStop[prolaz] = stopYSupRoundStart;
			prolaz += 1;
		}
	}

	/**
	 * Hour tips are one full ring thickness shorter than the minute tips: 178 - 8 - 30 - 15 = 125
	 * in the example.
	 */
	private void PopuniMatricuTacakaKazaljkeSati() {
		float startX = rectSec.centerX(); // 2.centar
		float startY = rectSec.centerY();
		float startA = 0.0f; // 3.u stepenima

		for (int a = 0, prolaz = 0; a <= 360;) {
			// 4. moze i float
			float stopA = startA + a;
			a += 6;
			// 5. Konverotvano u radiajane
			float radiana = (float) (stopA * Math.PI / 180);

			// 6. x=cx+r*cos(a)
			float stopXSat = (float) (startX
					+ ((rectSec.right - rectSec.left) / 2 - debljinaMinuti - debljinaKrugDP - debljinaKrugDP / 2)
					* Math.cos(radiana));
			// 7. r*sin(a)
			float stopYSat = (float) (startY
					+ ((rectSec.right - rectSec.left) / 2 - debljinaMinuti
							- debljinaKrugDP - debljinaKrugDP / 2) * Math
						.sin(radiana));
			ptsLineKazXSat[prolaz] = stopXSat;
			ptsLineKazYSat[prolaz] = stopYSat;
			prolaz += 1;
		}
	}

	/**
	 * Raises an odd positive number to the next even one (7 to 8) and returns an even number
	 * unchanged.
	 */
	private int DajParanBroj(int broj) {
		if (broj % 2 != 0) {
			broj += 1;
		}
		return broj;
	}

	/**
	 * Picks the table entries for the current time and stores them in the position fields. It sets
	 * the date when prviPut is true or at second 0 of minute 0. It invalidates only if the driving
	 * index changed, so a caller can run it more often than once a second.
	 */
	public void Update(boolean prviPut) {

		now.setToNow();
		int sekunde = now.second;
		int minuti = now.minute;
		c.setTimeInMillis(now.toMillis(true));
		// Calendar.HOUR is the 12-hour field, 0 to 11.
		int sati = c.get(Calendar.HOUR); // 0-11, ne treba +1
		int sek = 0;
		int min = 0;
		int sat = 0;

		// Tables start at 3 o'clock, so each value is shifted back a quarter turn: second 0
		// becomes index 45 (top), 15 becomes 0 (right) and 40 becomes 25. Results stay within 0 to
		// 59.
		if (sekunde < 15) {
			sek = sekunde + 45;
		} else {
			if (sekunde >= 15) {
				sek = sekunde - 15;
			}
		}

		if (minuti < 15) {
			min = minuti + 45;
		} else {
			if (minuti >= 15) {
				min = minuti - 15;
			}
		}

		if (sati == 12) {
			sati = 0;
		}

		// Five indices per hour plus one per 12 minutes, shifted a quarter turn. 4:30 gives
		// 20+2-15 = 7 (42 degrees past 3 o'clock); 1:00 gives 5+45 = 50. The highest value is
		// 2:59, giving 59.
		if (sati < 3) {
			sat = (sati * 5) + (minuti / 12) + 45;
		} else {
			if (sati >= 3) {
				sat = (sati * 5) + (minuti / 12) - 15;
			}
		}

		// The minute hand uses the same tip table as the second hand; only the hour hand has its
		// own shorter table.
		pozicijaSekX = ptsLineKazX[sek];
		pozicijaSekY = ptsLineKazY[sek];
		// Sec
		pozicijaSekXSup = ptsLineKazXSup[sek];
		pozicijaSekYSup = ptsLineKazYSup[sek];
		pozicijaSekXRoundedStart = ptsLineKazXSupRoundStart[sek];
		pozicijaSekYRoundedStart = ptsLineKazYSupRoundStart[sek];
		pozicijaSekXRoundedStop = ptsLineKazXSupRoundStop[sek];
		pozicijaSekYRoundedStop = ptsLineKazYSupRoundStop[sek];
		pozicijaMinX = ptsLineKazX[min];
		pozicijaMinY = ptsLineKazY[min];
		pozicijaHourX = ptsLineKazXSat[sat];
		pozicijaHourY = ptsLineKazYSat[sat];
		// prviPut comes from layout and SetShowSec; a periodic caller passes false so the resource
		// lookups run only on the hour.
		if (prviPut == true) {
			int d = c.get(Calendar.DAY_OF_MONTH);
			int m = c.get(Calendar.MONTH);
			int dUN = c.get(Calendar.DAY_OF_WEEK);
			SetDate(d, m, dUN);
		} else {
			// The date is refreshed when Update runs during second 0 of minute 0 of an hour.
			if (sekunde == 0 && minuti == 0) {
				int d = c.get(Calendar.DAY_OF_MONTH);
				int m = c.get(Calendar.MONTH);
				int dUN = c.get(Calendar.DAY_OF_WEEK);
				SetDate(d, m, dUN);
			}
		}

		// With seconds hidden, only a change of minute index triggers a redraw. The hour index
		// changes only when the minute does, so it needs no check of its own.
		if (showSeconds == true) {
			if (oldSec != sek) {
				oldSec = sek;
				invalidate();
			}
		} else {
			if (oldMin != min) {
				oldMin = min;
				invalidate();
			}
		}

	}

	/**
	 * Builds "<day name>, <day>. <month>" from string resources, e.g. day 22, JANUARY and MONDAY
	 * give the mon string, then "22. ", then the jan string. Out-of-range month or weekday values
	 * fall back to jan and sun.
	 */
	public void SetDate(int day, int month, int dayUN) {
		String dUN = getResources().getString(R.string.sun);
		String datum = Integer.toString(day);
		datum += ". ";
		String mesec = getResources().getString(R.string.jan);
		// Calendar months are 0-based constants and match Calendar.get(MONTH) directly.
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
		}

		switch (dayUN) {
			case Calendar.SUNDAY:
				dUN = getResources().getString(R.string.sun);
				break;
			case Calendar.MONDAY:
				dUN = getResources().getString(R.string.mon);
				break;
			case Calendar.TUESDAY:
				dUN = getResources().getString(R.string.tue);
				break;
			case Calendar.WEDNESDAY:
				dUN = getResources().getString(R.string.wen);
				break;
			case Calendar.THURSDAY:
				dUN = getResources().getString(R.string.thu);
				break;
			case Calendar.FRIDAY:
				dUN = getResources().getString(R.string.fri);
				break;
			case Calendar.SATURDAY:
				dUN = getResources().getString(R.string.sat);
				break;
		}

		datum += mesec;
		dan = dUN;
		danUG = datum;

		// Stored in the field, not the local of the same name; onDraw prints it.
		this.datum = dan + ", " + danUG;
	}

	/**
	 * Renders the halo, ring and four numerals once into a bitmap so onDraw doesn't redraw them
	 * each frame; colours are baked in, so SetTheme must call it again.
	 */
	private Bitmap getImage(int width, int height) {
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(img);
		// density is 1, so the halo circle sits 2 pixels inside rect's half-width (226 for rect
		// 12..468).
		canvas.drawCircle(rect.centerX(), rect.centerY(),
				(rect.right - rect.left) / 2 - 2 * density, paint);
		// The stroke is centred on the path, so a radius of half-width minus half the ring puts
		// the ring's outer edge on rect: centreline 213 and band 198 to 228.
		canvas.drawCircle(rect.centerX(), rect.centerY(),
				(rect.right - rect.left) / 2 - debljinaKrugDP / 2, paint1);
		// brojevi 12, 6, 9 i 3 na krugu
		canvas.drawText("12", rect.centerX(),
				rect.top + debljinaKrugDP / 2
						- (pNewTime.descent() + pNewTime.ascent()) / 2,
				pNewTime);
		// Subtracting half of descent plus ascent (ascent is negative) centres each glyph
		// vertically on the ring band, e.g. "12" on y = 12 + 15 = 27.
		canvas.drawText("6", rect.centerX(), rect.bottom - debljinaKrugDP / 2
				- (pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime);
		canvas.drawText("9", rect.left + debljinaKrugDP / 2, rect.centerY()
				- (pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime); // 9
		canvas.drawText("3", rect.right - debljinaKrugDP / 2, rect.centerY()
				- (pNewTime.descent() + pNewTime.ascent()) / 2, pNewTime); // 3

		return img;
	}

	/**
	 * Draws the dot layer: 12 hour dots with the glowing paint2 and 60 minute dots with paint21,
	 * centred on the precomputed tables.
	 */
	private Bitmap getImage1(int width, int height) {
		Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(img);

		// Pairs are read as [x, x+1] with an extra x += 1 per draw, giving x = 0, 2 ... 22; the
		// two unused slots 24 and 25 are skipped.
		for (int x = 0; x < this.ptsLine.length; x++) {
			if (x < 24) {
				canvas.drawCircle(this.ptsLine[x], this.ptsLine[x + 1],
						dimKrugoviSati, paint2);// 3.debljina krugova

				x += 1;
			}
		}
		// x advances by two per turn (x += 1 plus the loop's x++). x < 120 draws pairs 0 to 59 and
		// leaves out the 61st, which would overlap the first.
		for (int x = 0; x < this.ptsLineMin.length; x++) {
			if (x < 120) {
				canvas.drawCircle(this.ptsLineMin[x], this.ptsLineMin[x + 1],
						dimKrugoviMinuti, paint21);// 3.debljina krugova
			}
			x += 1;
		}
		return img;
	}
}
