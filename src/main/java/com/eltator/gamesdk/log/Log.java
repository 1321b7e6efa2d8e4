/*
 * Wraps android.util.Log behind one static DEBUG switch. Every method does nothing while the
 * switch is off; otherwise it forwards to the same log level, using the caller's tag or TAG.
 */
package com.eltator.gamesdk.log;

public class Log {

    private static final String TAG = "eltator";
	/**
	 * Starts as true, so output stays on until isDebug(false) is called, and the setting applies
	 * to every caller in the process.
	 */
	private static boolean DEBUG = true;

	public static void isDebug(boolean bool) {
		DEBUG = bool;
	}

	/**
	 * The exception is appended after a colon through its toString, so only its class and message
	 * appear, not the stack trace. A null e prints as "null".
	 */
	public static void i(String tag, String msg, Exception e) {
		if (DEBUG)
			android.util.Log.i(tag, msg + ":" + e);
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
            android.util.Log.i(tag, msg);
	}

	/**
	 * Single-argument variants log under the "eltator" tag.
	 */
	public static void i(String msg) {
        if (DEBUG)
            android.util.Log.i(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
            android.util.Log.e(tag, msg);
	}

	public static void e(String msg) {
		if (DEBUG)
            android.util.Log.e(TAG, msg);
	}

	public static void e(String tag, String msg, Exception e) {
		if (DEBUG)
            android.util.Log.e(tag, msg + ":" + e);
	}

	public static void d(String msg) {
		if (DEBUG)
            android.util.Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG)
            android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Exception e) {
		if (DEBUG)
            android.util.Log.d(tag, msg + ":" + e);
	}

	public static void w(String msg) {
        if (DEBUG)
            android.util.Log.w(TAG, msg);
	}

	public static void w(String tag, String msg) {
        if (DEBUG)
            android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Exception e) {
        if (DEBUG)
            android.util.Log.w(tag, msg + ":" + e);
	}

}
