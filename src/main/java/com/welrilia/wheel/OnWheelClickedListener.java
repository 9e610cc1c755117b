package com.welrilia.wheel;

/*
 * Wheel clicked listener interface 
 */
public interface OnWheelClickedListener {

	/*
	 * Callback method to be invoked when current item clicked 
	 * wheel - the wheel view 
	 * itemIndex - the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
