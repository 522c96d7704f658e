/*
 * Shows a confirmation dialog before saved geolocation permissions are cleared. The positive
 * button gets a ClearGeolocationConfirmListener that holds this listener and the tapped preference
 * and performs the clearing.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

import jp.norrato.product.browser_plus.browser.BrowserDialog;

final class ClearGeolocationClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;

	ClearGeolocationClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final BrowserDialog dialog = new BrowserDialog(activity.context);
		dialog.setTitle(R.string.pref_privacy_clear_geolocation_access);
		dialog.setMessageResource(R.string.pref_privacy_clear_geolocation_access_dlg);
		dialog.alignMessageLeft();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.pref_dialog_delete_ok,
				new ClearGeolocationConfirmListener(this, preference));
		// With no listener on the negative button, cancelling leaves geolocation permissions
		// untouched.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.pref_dialog_delete_cancel, null);
		dialog.show();
		// Returning false leaves the click unhandled; clearing only follows the confirm button.
		return false;
	}
}
