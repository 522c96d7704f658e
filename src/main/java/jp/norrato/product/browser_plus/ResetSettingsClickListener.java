/*
 * Confirms with the user before shared-app settings are reset. The positive button gets a
 * ResetSettingsConfirmListener that holds this listener and the tapped preference and performs the
 * reset.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	ResetSettingsClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final BrowserDialog dialog = new BrowserDialog(activity.context);
		dialog.setTitle(R.string.pref_share_settings_reset_title);
		dialog.setMessageResource(R.string.pref_share_settings_reset_dlg);
		dialog.alignMessageLeft();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_reset_ok,
				new ResetSettingsConfirmListener(this, preference));
		// The negative button has no listener, so cancelling leaves the settings as they are.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_reset_cancel, null);
		dialog.show();
		// Returning false leaves the click unhandled; the reset only follows the confirm button.
		return false;
	}
}
