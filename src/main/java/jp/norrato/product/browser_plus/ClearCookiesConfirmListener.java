/*
 * Runs when the clear-cookies dialog is confirmed. It broadcasts a clear-cookies request, then
 * disables the preference entry so it cannot be triggered again on this screen.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

final class ClearCookiesConfirmListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	final ClearCookiesClickListener parent;

	ClearCookiesConfirmListener(final ClearCookiesClickListener parent,
			final Preference preference) {
		this.parent = parent;
		this.preference = preference;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The which argument is ignored because this listener is attached only to the positive
		// button.
		BrowserBroadcastReceiver.sendClearCookies(parent.activity.context);
		preference.setEnabled(false);			
	}

}
