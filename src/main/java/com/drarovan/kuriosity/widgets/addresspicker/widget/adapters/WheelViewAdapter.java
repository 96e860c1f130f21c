package com.drarovan.kuriosity.widgets.addresspicker.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 * 
 */
public interface WheelViewAdapter {

	/**
	 * Return the count of items
	 * 
	 * @return the count of items
	 */
	int getItemsCount();

	/**
	 * Return the data item by convertView
	 * 
	 * @param convertView
	 *            the old wheel item view
	 * @param parent
	 *            the wheel item root layout
	 * @return wheel item view
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Return the empty wheel item
	 * 
	 * @param convertView
	 *            the old empty wheel item view
	 * @param parent
	 *            the empty wheel item root layout
	 * @return empty item view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer to monitor the data
	 * 
	 * @param observer
	 *            the new observer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister the observer
	 * 
	 * @param observer
	 *            the old observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
