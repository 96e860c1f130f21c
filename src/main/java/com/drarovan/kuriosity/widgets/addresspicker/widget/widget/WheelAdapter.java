package com.drarovan.kuriosity.widgets.addresspicker.widget.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * Returns maximum length of the wheel items
	 * 
	 * @return the maximum length of item
	 */
	public int getMaximumLength();

	/**
	 * Returns value for the wheel item
	 * 
	 * @param item
	 *            the index of item value
	 * @return the wheel item value
	 */
	public String getItem(int item);

	/**
	 * Return items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
}
