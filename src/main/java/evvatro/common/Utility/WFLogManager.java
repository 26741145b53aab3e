/*
 * Gives one lazily created instance whose methods write to the Android log under a fixed tag per
 * level, each gated by its own constant flag. With every flag false, every call returns without
 * output.
 */
package evvatro.common.Utility;

import android.util.Log;

public final class WFLogManager
{
	/**
	 * Setting a flag to true turns on that level; because the flags are compile-time constants,
	 * the compiler can drop branches whose flag is false.
	 */
	private static final boolean KEY_INFO_ENABLE = false;
	private static final boolean KEY_ERROR_ENABLE = false;
	private static final boolean KEY_WARNING_ENABLE = false;
	private static final boolean KEY_DEBUG_ENABLE = false;
	private static final boolean KEY_PRINT_STACK_TRACE_ENABLE = false;

	public final static String KEY_INFO = "WFA_INFO";
	public final static String KEY_ERROR = "WFA_ERR";
	public final static String KEY_WARNING = "WFA_WARN";
	public final static String KEY_DEBUG = "WFA_DBUG";

	private static WFLogManager logsingleton = null;

	/**
	 * The private constructor leaves getInstance as the only way to obtain an instance.
	 */
	private WFLogManager() { }

	public void loginfo(String info) {
		if( KEY_INFO_ENABLE ) {
			Log.i(KEY_INFO, info);
		}
	}

	public void error(String error) {
		if( KEY_ERROR_ENABLE ) {
			Log.e(KEY_ERROR, error);
		}
	}

	public void warning(String warning) {
		if( KEY_WARNING_ENABLE ) {
			Log.w(KEY_WARNING, warning);
		}
	}

	public void debug(String debug) {
		if( KEY_DEBUG_ENABLE ) {
			Log.d(KEY_DEBUG, debug);
		}
	}

	public void printStackTrace(Exception e) {
		if( KEY_PRINT_STACK_TRACE_ENABLE ) {
			e.printStackTrace();
		}
	}

	public static WFLogManager getInstance() {
		if( logsingleton == null ) {
			logsingleton = new WFLogManager();
		}
		return logsingleton;
	}
}
