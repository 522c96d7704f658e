/*
 * Shows a confirmation dialog before download history is cleared. The positive button gets a
 * ClearDownloadHistoryConfirmListener built from this listener and the tapped preference, which
 * does the clearing.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class ClearDownloadHistoryClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	ClearDownloadHistoryClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final BrowserDialog dialog = new BrowserDialog(activity.context);
		dialog.setTitle(R.string.pref_privacy_clear_download_history);
		dialog.setMessageResource(R.string.pref_privacy_clear_downloads_history_dlg);
		dialog.alignMessageLeft();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_delete_ok,
				new ClearDownloadHistoryConfirmListener(this, preference));
		// The negative button is set without a listener, so cancelling leaves the download history
		// untouched.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_delete_cancel, null);
		dialog.show();
		// Returning false leaves the click unhandled; clearing happens only on confirm.
		return false;
	}
}
