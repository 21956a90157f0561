/*
 * Shows short or long toasts from either text or a string resource id, always using LApplication's
 * context, so callers pass no Context.
 */
package com.solroren.util;

import android.widget.Toast;

import com.solroren.library.LApplication;

/**
 * 显示Toast
 */
public class ToastUtil {

	public static void show(String msg) {
		Toast.makeText(LApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
	public static void show(int strId) {
		// The int is treated as a string resource id, not as a number to show.
		Toast.makeText(LApplication.getContext(), strId, Toast.LENGTH_SHORT).show();
	}
	public static void showLong(String msg) {
		Toast.makeText(LApplication.getContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * strId is a string resource id.
	 */
	public static void showLong(int strId) {
		Toast.makeText(LApplication.getContext(), strId, Toast.LENGTH_LONG).show();
	}

}
