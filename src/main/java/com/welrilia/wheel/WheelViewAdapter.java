package com.welrilia.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getItem may reuse convertView instead of inflating a new view;
 * getEmptyItem may return null when no filler view exists. Registered observers are told when the
 * data changes, so the item count can change after setup.
 */
public interface WheelViewAdapter {

	/*
	 * Gets items count 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/*
	 * Gets a view item 
	 * @param index the item index 
	 * @param convertView the old view to reuse if possible 
	 * @param parent the parent that this view will eventually be attached to 
	 * @return the wheel item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/*
	 * Gets an empty item view object 
	 * @param convertView the old view to reuse if possible 
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view (null if empty items are not available)
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/*
	 * Registers an observer that is called when changes happen to the data used
	 * by this adapter. 
	 * param observer the object that gets notified when the data set changes. 
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/*
	 * Unregisters an observer that is called when changes happen to the data
	 * used by this adapter. 
	 * param observer the object to unregister. 
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
