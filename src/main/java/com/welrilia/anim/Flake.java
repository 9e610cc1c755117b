/*
 * Builds one randomly sized, placed, faded and tilted sprite from a source bitmap, and holds the
 * per-sprite state that FlakeView advances and draws each frame. createFlake picks all the random
 * values and then pre-scales the bitmap to the chosen size. The source bitmap must have a non-zero
 * width, because the aspect ratio divides by it.
 */
package com.welrilia.anim;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Flake {

	float x, y;

	float speed;

	float rotation;

	float rotationSpeed;

	int width, height;

	int alpha;

	float rot;

	float scale = 1f;

	float maxScale = 0.7F;

	boolean opada = true;
	boolean opadaScale = true;

	Bitmap bitmap;

	static HashMap<Integer, Bitmap> bitmapMap = new HashMap<Integer, Bitmap>();

	static Flake createFlake(float xRange, float yRange, Bitmap b,
			boolean kretanje, boolean padanje, float density) {
		Log.d("Flake density", Float.toString(density));

		Flake flake = new Flake();
		// Flake width in pixels, scaled by the screen density
		flake.width = (int) (4 + (float) Math.random() * (60 * density));

		// Alpha lands in 1..254, because the random factor stays below 1 and the cast truncates.
		flake.alpha = (int) (1 + (float) Math.random() * 254);
		// maxScale falls in 0.3..1.0 and scale starts between maxScale and 1; for example,
		// maxScale 0.5 gives a start in 0.5..1.0.
		flake.maxScale = (float) (0.3f + 0.7f * Math.random());
		flake.scale = (float) (flake.maxScale + (1 - flake.maxScale)
				* Math.random());
		// Height keeps the source aspect, so a 100x50 bitmap at width 40 gives height 20.
		float hwRatio = (float) b.getHeight() / (float) b.getWidth();
		flake.height = (int) (flake.width * hwRatio);
		flake.opada = true;

		// "Drop" it from a random x-position, but make sure it's somewhere
		// within the view
		flake.x = (float) Math.random() * (xRange - flake.width);

		// Moving flakes start outside the view; randomize the actual
		// y-location so that things don't "clump up" at start
		if (kretanje) {
			// When padanje is false, the flake starts below the view, between yRange and about
			// 2*yRange minus its height.
			if (padanje)
				flake.y = (float) (0 - yRange + Math.random() * yRange);
			else
				flake.y = (float) (yRange + Math.random()
						* (yRange - flake.height));
		} else
			flake.y = (float) Math.random() * (yRange - flake.height);

		// Each flake "drops" between 5 and 15 pixels per second
		flake.speed = 5 + (float) Math.random() * 10;

		// Randomize initial rotation
		flake.rotation = (float) Math.random() * 180 - 90;

		// Each flake rotates between -60 and 30 degrees per second
		flake.rotationSpeed = (float) Math.random() * 90 - 60;

		// Randomize initial rot
		flake.rot = generatRandomPositiveNegitiveValue(20, -20);

		// Scale bitmap to the flake size to speed up onDraw
		flake.bitmap = Bitmap.createScaledBitmap(b, flake.width, flake.height,
				true);

		return flake;
	}

	public void ChangeResource(Flake f, Bitmap b, float density) {
		f.bitmap = Bitmap.createScaledBitmap(b, f.width, f.height, true);
	}

	/**
	 * Returns an int in min..MAX inclusive; with (20, -20) the factor is 41, so results span -20
	 * to 20.
	 */
	public static int generatRandomPositiveNegitiveValue(int MAX, int min) {

		return min + (int) (Math.random() * ((MAX - min) + 1));

	}
}
