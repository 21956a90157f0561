/*
 * Formats a byte count as B, whole KB, or MB and GB with two decimals, choosing the unit by size.
 */
package com.solroren.util;

public class NumberUtil {
	private NumberUtil() {
	}

	public static String byte2Simple(float bytes) {
		if (bytes < 1024)
			return bytes + "B";
		if (bytes < 1024 * 1024)
			return (int) bytes / 1024 + "KB";
		if (bytes < 1024 * 1024 * 1024) {
			float mb = bytes / 1024;
			return String.format("%.2f", mb / 1024) + "MB";
		}
		float gb = bytes / 1024;
		return String.format("%.2f", gb / 1024 / 1024) + "GB";
	}
}
