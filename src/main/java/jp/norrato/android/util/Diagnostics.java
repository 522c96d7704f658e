package jp.norrato.android.util;

import android.util.Log;

final class Diagnostics {

	/**
	 * Logs that an error was caught; the stack trace shows where.
	 */
	static void reportError() {
		Log.w("Diagnostics", "error reported", new Throwable());
	}

}
