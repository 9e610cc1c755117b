package com.welrilia.wheel;

/**
 * Receives a wheel's previous and new current item on each change.
 */
public interface OnWheelChangedListener {

	/*
	 * Callback method to be invoked when current item changed 
	 * wheel - the wheel view  
	 * oldValue - the old value of current item  
	 * newValue - the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
