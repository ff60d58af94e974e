/*
 * Maps a millisecond duration onto Toast's two lengths: 2000 or less shows the short one, and 2001
 * shows the long one.
 */
package com.belrotec.sdk.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastTool {
	/** duration in milliseconds: longer than the short toast shows the long one. */
	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
