/*
 * Declares one no-argument callback, onBottom, for implementers to receive.
 */
package com.drarovan.kuriosity.widgets;

public interface OnBottomListener {
	void onBottom();
}
