/*
 * Shows the about_screen layout when created; it keeps no state and handles no input of its own.
 */
package com.welrilia.softalarmclock;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About screen that the menu opens with the action com.welrilia.softalarmclock.ABOUT.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_screen);
	}
}
