/*
 * Writes msg to the Android log at verbose level under the tag "Message".
 */
package com.renvovel.fitness.toolkit;

import android.util.Log;

public class LogHelper {

	public static void ShowLog(String msg) {
		Log.v("Message", msg);
	}
}
