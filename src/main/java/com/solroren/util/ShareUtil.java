/*
 * Opens the system share chooser so any app accepting ACTION_SEND can receive a piece of text.
 */
package com.solroren.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 调用系统分享的工具类
 */
public class ShareUtil {
	private ShareUtil() {
	}

	public static void shareText(String text, Activity context) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("text/*");
		share.putExtra(Intent.EXTRA_SUBJECT, "分享");
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.addCategory(Intent.CATEGORY_DEFAULT);
		// The new-task flag is set on the send intent; the chooser that wraps it is started from
		// the given activity.
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(share, "分享"));
	}
}
