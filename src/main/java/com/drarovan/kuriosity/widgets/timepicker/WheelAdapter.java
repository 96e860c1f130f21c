package com.drarovan.kuriosity.widgets.timepicker;

/**
 * Maps the media on the wheel view items
 */
public interface WheelAdapter {
	/**
	 * 长度
	 * Return maximum length of showing media 
	 * @return the maximum length of showing media 
	 */
	public int getMaximumLength();
	/**
	 * Returns media under the corresponded wheel item
	 * @param index the item index
	 * @return the media under the corresponded wheel item
	 */

	public String getItem(int index);
	/**
	 * Returns count of items in wheel
	 * @return the count of wheel items
	 */
	public int getItemsCount();
}
