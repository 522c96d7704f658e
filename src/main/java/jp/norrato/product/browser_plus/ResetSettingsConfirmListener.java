/*
 * Runs when the reset dialog is confirmed. It clears all ShareApp data through the application
 * context, then disables the preference entry so the reset cannot be run again on this screen.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

import jp.norrato.product.browser_plus.browser.storage.ShareApp;

final class ResetSettingsConfirmListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	final ResetSettingsClickListener parent;

	ResetSettingsConfirmListener(final ResetSettingsClickListener parent,
			final Preference preference) {
		this.parent = parent;
		this.preference = preference;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The application context is used, so the call is not tied to the settings activity's
		// lifetime.
		ShareApp.clearAll(parent.activity.getApplicationContext());
		preference.setEnabled(false);
	}

}
