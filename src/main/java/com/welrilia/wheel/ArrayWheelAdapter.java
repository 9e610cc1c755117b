/*
 * Turns each array item into a row by toString. It reuses a convertView when one is given and
 * inflates the item layout otherwise. Empty rows use the same layout with blank text, so padding
 * rows match real ones in size.
 */
package com.welrilia.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each item's text in the TextView setItemTextResource names, inside the layout
 * setItemResource names.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	/**
	 * Both ids start at 0, so set them before the first row is built.
	 */
	private int itemResourceId;
	private int itemTextResourceId;
	private final DataSetObservable observers = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		// The array is kept, not copied, so later changes to it show in rows built afterwards.
		this.items = items;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return itemView(items[index].toString(), convertView, parent);
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return itemView("", convertView, parent);
	}

	private View itemView(String text, View convertView, ViewGroup parent) {
		// A reused view must come from the same layout, because the same text id is looked up in
		// it.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		((TextView) view.findViewById(itemTextResourceId)).setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
