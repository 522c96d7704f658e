package jp.norrato.android.util;

import android.os.AsyncTask;
import android.os.Build;

/**
 * AsyncTask that runs in parallel on every API level. The type parameters only document the
 * subclass; the methods work on Object.
 */
public abstract class CompatAsyncTask<Params, Progress, Result> extends AsyncTask<Object, Object, Object> {

	/**
	 * API 11 以降は THREAD_POOL_EXECUTOR で、それ未満は execute で実行する.
	 */
	public final void executeCompat(final Object... params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}
	}

}
