// Plain stand-in for the analytics SDK: no server is reached; events and sessions go to the Android log,
// and the online config holds nothing.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class a_2 {
	private static final String TAG = "analytics";

	/** Updates the online config: there is none to fetch. */
	public static void c(Context context) {
	}

	/** Reads one online config value: nothing is configured. */
	public static String b(Context context, String key) {
		return "";
	}

	public static void a(Context context, String event) {
		Log.d(TAG, event);
	}

	public static void a(Context context, String event, String label) {
		Log.d(TAG, event + ": " + label);
	}

	public static void a(Context context, String event, Map<String, String> values) {
		Log.d(TAG, event + ": " + values);
	}

	/** A screen's session resumes. */
	public static void b(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** A screen's session pauses. */
	public static void a(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
