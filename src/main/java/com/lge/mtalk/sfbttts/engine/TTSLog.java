/*
 * Logging shim: debug messages are discarded and errors go to Log.e.
 */
package com.lge.mtalk.sfbttts.engine;

import android.util.Log;

public class TTSLog {
	public static void debug(String tag, String str) {
	}

	public static void error(String tag, String str) {
		Log.e(tag, str);
	}
}
