/*
 * Runs a sprite animation on a View. A list of Flake objects is created for the current size,
 * Update moves, rescales, fades and spins each one by elapsed time and then calls invalidate, and
 * onDraw paints them with one shared Matrix and Paint. The animation id given to the constructor
 * or to SetAnimationResource picks both the bitmap and which of the four motion flags are on.
 * Update has no timer of its own, so it must be called repeatedly. ResetTime should run before
 * restarting after a pause so that the first step is not huge.
 */
package com.welrilia.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.welrilia.softalarmclock.SoftAlarmClock;

import java.util.ArrayList;

public class FlakeView extends View {

	/**
	 * Update and onDraw loop up to this count, so it must always equal flakes.size(); addFlakes
	 * and subtractFlakes keep the two in step through setNumFlakes.
	 */
	int numFlakes = 0;

	private ArrayList<Flake> flakes = new ArrayList<Flake>();

	long prevTime;

	long startTime;

	int frames = 0;

	float fps = 0;

	private Bitmap droid;

	Matrix m = new Matrix();

	Paint textPaint;

	String fpsString = "";

	String numFlakesString = "";

	private boolean padanje = true;

	private boolean kretanje = true;

	private boolean scaleEnable = true; /* Da li je omugucena promena razmere */

	private String strAnimId = "A1"; /* Koja animacija je obabrana */

	private boolean alphaEnable = false; /* Da li je omogucena prozirnost */

	private float density = 1;

	private Paint alphaPaint = new Paint();

	private int currentAlpha = 255;

	public FlakeView(Context context, String animId) {
		super(context);
		// Requires the application object to be a SoftAlarmClock, otherwise the cast throws
		// ClassCastException.
		density = ((SoftAlarmClock) context.getApplicationContext())
				.getDensity();
		strAnimId = animId;
		// DajResursAnimacije also sets the motion flags as a side effect, so they are in place
		// before onSizeChanged creates the first flakes.
		droid = BitmapFactory.decodeResource(getResources(),
				DajResursAnimacije(strAnimId));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);
	}

	/**
	 * Setuje padanje animacija
	 * 
	 * @param pad
	 *            - true Padanje, false Propadanje
	 */
	public void SetPadanje(boolean pad) {
		padanje = pad;
	}

	/**
	 * Setuje da li je omugucena prozirnost
	 * 
	 * @param alpha
	 *            - true alpha je uklijucen, false je iskljucen
	 */
	public void SetAlphaEnable(boolean alpha) {
		alphaEnable = alpha;
	}

	/**
	 * Setuje Kretanje animacija
	 * 
	 * @param kret
	 *            - true Kretanje, false Bez Kretanja
	 */
	public void SetKretanje(boolean kret) {
		kretanje = kret;
	}

	/**
	 * Setuje da li je omugucena promena razmere
	 * 
	 * @param enable
	 *            - true Razmere se menjaju, false Razmere se ne menjaju
	 */
	public void SetScaleEnable(boolean enable) {
		scaleEnable = enable;
	}

	public void ResetTime() {
		prevTime = System.currentTimeMillis();
	}

	public void Update() {
		// Used to determine elapsed time since last frame
		long nowTime = System.currentTimeMillis();

		// Elapsed seconds since the previous call; for example, 40 ms gives 0.04, so a flake with
		// speed 10 moves 0.4 px.
		float secs = (float) (nowTime - prevTime) / 1000f;

		prevTime = nowTime;

		for (int i = 0; i < numFlakes; ++i) {
			Flake flake = flakes.get(i);
			if (kretanje) {
				if (!padanje) {
					// Movement follows the angle rot in degrees: rot 0 moves straight along y, and
					// rot 20 adds a sideways part of sin(20°)≈0.34 of the step.
					flake.y -= Math.cos(flake.rot * (Math.PI / 180))
							* (flake.speed * secs);
					flake.x -= Math.sin(flake.rot * (Math.PI / 180))
							* (flake.speed * secs);
					// A flake that leaves past the top or either side is put back just below the
					// bottom, at a random x in [0, view width minus flake width).
					if (flake.y < 0) {
						flake.y = getHeight() + flake.height;
						flake.x = (float) Math.random()
								* (getWidth() - flake.width);
					}
					if (flake.x > getWidth() || flake.x < 0 - flake.width) {
						flake.y = getHeight() + flake.height;
						flake.x = (float) Math.random()
								* (getWidth() - flake.width);
					}
				} else {
					flake.y += Math.cos(flake.rot * (Math.PI / 180))
							* (flake.speed * secs);
					flake.x += Math.sin(flake.rot * (Math.PI / 180))
							* (flake.speed * secs);
					// This is the mirror case: the flake reappears just above the top at a random
					// x.
					if (flake.y > getHeight()) {
						flake.y = 0 - flake.height;
						flake.x = (float) Math.random()
								* (getWidth() - flake.width);
					}
					if (flake.x > getWidth() || flake.x < 0 - flake.width) {
						flake.y = 0 - flake.height;
						flake.x = (float) Math.random()
								* (getWidth() - flake.width);
					}
				}
			}

			// Mogucnost promene razmere
			if (scaleEnable) {
				// Scale changes by 0.01 per Update call rather than by time, bouncing between
				// maxScale and 1; going from 1 down to 0.5 takes about 50 calls.
				if (flake.opadaScale) {
					if (flake.scale > flake.maxScale)
						flake.scale -= 0.01f;
					else if (flake.scale <= flake.maxScale) {
						flake.scale = flake.maxScale;
						flake.opadaScale = false;
					}
				} else if (!flake.opadaScale) {
					if (flake.scale < 1f)
						flake.scale += 0.01f;
					else {
						flake.opadaScale = true;
						flake.scale = 1f;
					}
				}
			}

			// Mogucnost promene prozirnosti
			if (alphaEnable) {
				// Alpha ping-pongs by 1 per call between 0 and 255, which takes about 255 calls
				// each way.
				if (flake.opada) {
					if (flake.alpha > 0)
						flake.alpha--;
					else if (flake.alpha <= 0) {
						flake.alpha = 0;
						flake.opada = false;
					}
				} else if (!flake.opada) {
					if (flake.alpha < 255)
						flake.alpha++;
					else {
						flake.opada = true;
						flake.alpha = 255;
					}
				}
			}

			flake.rotation += flake.rotationSpeed * secs;
		}
		invalidate();
	}

	int getNumFlakes() {
		return numFlakes;
	}

	private void setNumFlakes(int quantity) {
		numFlakes = quantity;
		numFlakesString = "numFlakes: " + numFlakes;
	}

	void addFlakes(int quantity) {
		// getWidth and getHeight are 0 before layout, which is why onSizeChanged rebuilds the list
		// once the real size is known.
		for (int i = 0; i < quantity; ++i) {
			flakes.add(Flake.createFlake(getWidth(), getHeight(), droid,
					kretanje, padanje, density));
		}
		setNumFlakes(numFlakes + quantity);
	}

	public void SetAnimationResource(String animId) {
		strAnimId = animId;
		droid = BitmapFactory.decodeResource(getResources(),
				DajResursAnimacije(strAnimId));
		// Reset runs after the new bitmap is decoded and the flags are set, so the recreated
		// flakes use both.
		Reset();
	}

	public void ChangeResource() {
		for (int i = 0; i < flakes.size(); i++) {
			flakes.get(i).ChangeResource(flakes.get(i), droid, density);
		}
	}

	void subtractFlakes(int quantity) {
		for (int i = 0; i < quantity; ++i) {
			// numFlakes is not updated inside the loop, so each index is the current last element:
			// with 5 flakes and quantity 2, indices 4 then 3 are removed. A quantity above the
			// count makes remove throw.
			int index = numFlakes - i - 1;
			flakes.remove(index);
		}
		setNumFlakes(numFlakes - quantity);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// numFlakes is zeroed directly so that addFlakes counts from zero after the clear.
		flakes.clear();
		numFlakes = 0;
		// Start over with 64 flakes for the new size
		addFlakes(64);

		startTime = System.currentTimeMillis();
		prevTime = startTime;
		frames = 0;
		Log.d("Animation", "OnSizeChanged called");
	}

	private void Reset() {
		flakes.clear();
		numFlakes = 0;
		// Start over with 48 flakes
		addFlakes(48);
		startTime = System.currentTimeMillis();
		prevTime = startTime;
		frames = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < numFlakes; ++i) {
			Flake flake = flakes.get(i);

			// Apply transforms to existing matrix rather than create a new one
			m.setScale(flake.scale, flake.scale);
			// Rotate around the center of the bitmap by first translating
			// center to 0,0 coordinates, rotating, then translating back
			m.setTranslate(-flake.width / 2, -flake.height / 2);
			m.postRotate(flake.rotation);
			// The fixed tilt rot is applied, negated, on top of the spinning rotation.
			m.postRotate(-flake.rot);
			m.postScale(flake.scale, flake.scale);
			// This moves the bitmap centre back and then out to the flake's x,y, so x,y mark the
			// top-left of the unscaled bitmap.
			m.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
			
			alphaPaint.setAlpha(flake.alpha);
			canvas.drawBitmap(flake.bitmap, m, alphaPaint);
		}

		++frames;
		long nowTime = System.currentTimeMillis();
		long deltaTime = nowTime - startTime;
		// FPS is recomputed once more than a second has passed; for example, 55 frames in 1.1 s
		// give 50 fps, and then the window restarts.
		if (deltaTime > 1000) {
			float secs = (float) deltaTime / 1000f;
			fps = (float) frames / secs;
			fpsString = "fps: " + fps;
			startTime = nowTime;
			frames = 0;
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Sets the four flags for the given id and returns its bitmap resource from
	 * SoftAlarmClock.DajAnimaciju. A1, A5 and A7 share one setting, and so do A2 and A6. Any other
	 * id leaves the flags as they were.
	 */
	private int DajResursAnimacije(String anim) {
		if (anim.compareTo("A1") == 0) {
			SetPadanje(false);
			SetKretanje(true);
			SetAlphaEnable(false);
			SetScaleEnable(false);
		} else if (anim.compareTo("A2") == 0) {
			SetPadanje(true);
			SetKretanje(true);
			SetAlphaEnable(false);
			SetScaleEnable(false);
		} else if (anim.compareTo("A3") == 0) {
			SetPadanje(false);
			SetKretanje(false);
			SetAlphaEnable(false);
			SetScaleEnable(true);
		} else if (anim.compareTo("A4") == 0) {
			SetPadanje(true);
			SetKretanje(false);
			SetAlphaEnable(true);
			SetScaleEnable(false);
		} else if (anim.compareTo("A5") == 0) {
			SetPadanje(false);
			SetKretanje(true);
			SetAlphaEnable(false);
			SetScaleEnable(false);
		} else if (anim.compareTo("A6") == 0) {
			SetPadanje(true);
			SetKretanje(true);
			SetAlphaEnable(false);
			SetScaleEnable(false);
		} else if (anim.compareTo("A7") == 0) {
			SetPadanje(false);
			SetKretanje(true);
			SetAlphaEnable(false);
			SetScaleEnable(false);
		}
		return SoftAlarmClock.DajAnimaciju(anim);
	}
}
