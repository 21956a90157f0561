/*
 * Callback with one method, onBottom, taking no arguments and returning nothing.
 */
package com.ralnedor.ui.widget;

public interface OnBottomListener {
	public void onBottom();
}
