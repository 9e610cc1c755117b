package com.welrilia.wheel;

/**
 * Receives notifications when a wheel's scrolling starts and when it ends.
 */
public interface OnWheelScrollListener {

	/*
	 * Callback method to be invoked when scrolling started 
	 * wheel - the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
		
	/*
	 * Callback method to be invoked when scrolling ended 
	 * wheel - the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
