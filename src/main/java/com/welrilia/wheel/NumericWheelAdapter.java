/*
 * Builds every label once at construction and hands the finished array to ArrayWheelAdapter.
 */
package com.welrilia.wheel;

import android.content.Context;

/**
 * The numbers minValue to maxValue, each written with the given format.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, numbers(minValue, maxValue, format));
	}

	private static String[] numbers(int minValue, int maxValue, String format) {
		// The range is inclusive: 0 to 59 with "%02d" gives 60 strings, "00" to "59".
		String[] numbers = new String[maxValue - minValue + 1];
		for (int i = 0; i < numbers.length; i++)
			numbers[i] = String.format(format, minValue + i);
		return numbers;
	}
}
