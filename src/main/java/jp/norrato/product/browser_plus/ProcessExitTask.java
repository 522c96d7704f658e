package jp.norrato.product.browser_plus;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/**
 * Saves tabs on the UI thread, clears data in the background, then finishes the activity.
 */
final class ProcessExitTask extends AsyncTask {

	private final boolean showProgress;
	private final boolean clearBrowserData;
	private final boolean reopenTab;
	final BrowserPlusActivity activity;
	private ProgressDialog progressDialog;

	ProcessExitTask(final BrowserPlusActivity activity, final boolean showProgress,
			final boolean clearBrowserData, final boolean reopenTab) {
		this.activity = activity;
		this.showProgress = showProgress;
		this.clearBrowserData = clearBrowserData;
		this.reopenTab = reopenTab;

		if (this.showProgress) {
			progressDialog = new ProgressDialog(activity);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(activity
				.getString(R.string.terminate_dialog_exit_process));
		}
	}

	private Integer runBackgroundWork() {
		if (clearBrowserData) {
			HistoryEntry.clearHistory(activity);
		}

		// The cache is cleared only when the progress dialog is shown; the 1500 ms pause keeps the
		// dialog visible before finish.
		if (showProgress) {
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
		if (showProgress && progressDialog != null) {
			progressDialog.show();
		}

		if (!reopenTab) {
			activity.persistTab((TabWindowView) null);
		} else {
			activity.saveTabState();
		}
	}

	@Override
	protected final void onPostExecute(final Object result) {
		if (showProgress && progressDialog != null) {
			progressDialog.dismiss();
		}

		activity.finish();
	}
}
