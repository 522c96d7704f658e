/*
 * Handles the confirm tap in the clear-cache dialog. It broadcasts a clear-cache request through
 * the settings activity's context, then disables the preference entry.
 */
package jp.norrato.product.browser_plus;

import android.content.DialogInterface;
import android.preference.Preference;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

	private final Preference preference;
	final ClearCacheClickListener parent;

	ClearCacheConfirmListener(final ClearCacheClickListener parent,
			final Preference preference) {
		this.parent = parent;
		this.preference = preference;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// キャッシュを削除
		BrowserBroadcastReceiver.sendClearCache(parent.activity.context);
		// Disabling the entry after the broadcast keeps the same clear from being requested again
		// on this screen.
		preference.setEnabled(false);
	}

}
