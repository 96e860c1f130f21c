package com.drarovan.kuriosity.widgets.addresspicker.widget.widget;

/**
 * Wheel scrolling listener interface. Wheel scrolling starts when wheel view
 * recognize the scrolling event (by touch or by jump). Wheel scrolling ends
 * upon the completion of scrolling animation (usually after touch scrolling it
 * continues for some time before end with items aligning)
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started
	 * 
	 * @param wheel
	 *            the wheel view whose scrolling is started
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended
	 * 
	 * @param wheel
	 *            the wheel view whose scrolling is ended
	 */
	void onScrollingFinished(WheelView wheel);
}
