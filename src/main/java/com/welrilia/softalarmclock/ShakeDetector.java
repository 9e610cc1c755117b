/*
 * Works only on event timestamps. A movement counts when it exceeds 2 g and comes at least 250 ms
 * after the one counted before it. If more than 3 s pass between movements, the count restarts at
 * the new one. Reaching the target resets the count, so each further onShake needs the full number
 * of movements again.
 */
package com.welrilia.softalarmclock;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts the shakes in accelerometer events and calls onShake once the number of movements that
 * the alarm's level asks for is reached: level 1 (and 0, no level chosen) 2, level 2 5, level 3 8.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	// A movement is an acceleration this many times gravity.
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
	// Movements closer together than this count as one.
	private static final long SHAKE_SLOP_NS = 250000000L;
	// After this long without a movement the count starts again.
	private static final long SHAKE_RESET_NS = 3000000000L;

	private final OnShakeListener mListener;
	private int minMovements = 2;
	private int mShakeCount = 0;
	private long mShakeTimestamp = 0;

	public ShakeDetector(OnShakeListener listener) {
		mListener = listener;
	}

	public void SetMinMovements(int level) {
		// Any level other than 2 or 3 asks for 2 movements.
		minMovements = level == 3 ? 8 : level == 2 ? 5 : 2;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// A phone at rest reads about 1 g and is ignored.
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) <= SHAKE_THRESHOLD_GRAVITY)
			return;
		// The slop test is skipped when the count is 0, so the first movement after a reset or an
		// onShake counts at once.
		if (mShakeCount > 0 && event.timestamp < mShakeTimestamp + SHAKE_SLOP_NS)
			return;
		if (event.timestamp > mShakeTimestamp + SHAKE_RESET_NS)
			mShakeCount = 0;
		mShakeTimestamp = event.timestamp;
		mShakeCount++;
		if (mShakeCount >= minMovements) {
			mShakeCount = 0;
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
