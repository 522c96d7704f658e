/*
 * Runs when the clear-history dialog is confirmed. It broadcasts a clear-history request through
 * the parent's activity context, then disables the preference entry.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	final ClearHistoryClickListener parent;

	ClearHistoryConfirmListener(final ClearHistoryClickListener parent,
			final Preference preference) {
		this.parent = parent;
		this.preference = preference;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		BrowserBroadcastReceiver.sendClearHistory(parent.activity.context);		
		// Disabling the entry after the broadcast keeps it from being tapped again on this screen.
		preference.setEnabled(false);			
	}

}
