/*
 * Handles the confirm tap of the clear-passwords dialog. It broadcasts a clear-passwords request
 * through the parent's activity context, then disables the tapped preference entry.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

final class ClearPasswordsConfirmListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	final ClearPasswordsClickListener parent;

	ClearPasswordsConfirmListener(final ClearPasswordsClickListener parent,
			final Preference preference) {
		this.parent = parent;
		this.preference = preference;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The which argument is ignored because this listener is attached only to the positive
		// button.
		BrowserBroadcastReceiver.sendClearPasswords(parent.activity.context);
		preference.setEnabled(false);			
	}

}
