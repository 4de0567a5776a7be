package com.bixolon.commonlib.log;

import android.util.Log;

/**
 * Debug log of the library, written to logcat. Every message carries a level; it is written only
 * when that level is not above the level set by InitDebugLog. Debug messages need debug logging
 * on, warnings and errors need error logging on.
 */
public final class LogService {
	private static boolean debugLog = false;
	private static boolean errorLog = true;
	private static int logLevel = 3;

	private LogService() {
	}

	/**
	 * @param debug		write debug messages
	 * @param error		write warnings and errors
	 * @param level		highest message level written
	 */
	public static synchronized void InitDebugLog(boolean debug, boolean error, int level) {
		debugLog = debug;
		errorLog = error;
		logLevel = level;
	}

	public static void LogD(int level, String tag, String msg) {
		if (debugLog && level <= logLevel)
			Log.d(tag, String.valueOf(msg));
	}

	public static void LogW(int level, String tag, String msg) {
		if (errorLog && level <= logLevel)
			Log.w(tag, String.valueOf(msg));
	}

	public static void LogE(int level, String tag, String msg) {
		if (errorLog && level <= logLevel)
			Log.e(tag, String.valueOf(msg));
	}
}
