/*
 * Runs the exit work for the browser activity and then finishes it. On the UI thread, onPreExecute
 * shows the progress dialog (only when clearing the cache) and saves or discards tabs.
 * doInBackground optionally clears history and broadcasts a cache clear. onPostExecute dismisses
 * the dialog and finishes the activity, so finish always comes after the background work.
 */
package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

final class ProcessExitTask extends AsyncTask {

	private final boolean clearCache;
	private final boolean clearHistory;
	private final boolean closeTabs;
	final BrowserPlusActivity activity;
	private ProgressDialog progressDialog;

	ProcessExitTask(final BrowserPlusActivity activity, final boolean clearCache,
			final boolean clearHistory, final boolean closeTabs) {
		this.activity = activity;
		this.clearCache = clearCache;
		this.clearHistory = clearHistory;
		this.closeTabs = closeTabs;

		// The dialog is built here only when clearing the cache; otherwise it stays null, which
		// the show and dismiss checks rely on.
		if (this.clearCache) {
			progressDialog = new ProgressDialog(activity);
			// Being non-cancelable keeps the user from dismissing the dialog before the exit
			// finishes.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(activity
				.getString(R.string.terminate_dialog_exit_process));
		}
	}

	private Integer runBackgroundWork() {
		if (clearHistory) {
			HistoryEntry.clearHistory(activity);
		}

		// The progress dialog is shown only when the cache is cleared; the 1500 ms pause keeps the
		// dialog visible before finish.
		if (clearCache) {
			BrowserBroadcastReceiver.sendClearCache(activity.getBaseContext());
			try {
				Thread.sleep(1500);
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		return runBackgroundWork();
	}

	@Override
	protected final void onPreExecute() {
		if (clearCache && progressDialog != null) {
			progressDialog.show();
		}

		// Tab state is handled on the UI thread before any background work: either the current
		// tabs are saved or all saved tabs are cleared.
		if (!closeTabs) {
			activity.persistTab((TabWindowView) null);
		} else {
			activity.clearSavedTabs();
		}
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (clearCache && progressDialog != null) {
			progressDialog.dismiss();
		}

		// finish() runs here after doInBackground has returned, whichever flags were set.
		activity.finish();
	}
}
