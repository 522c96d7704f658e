/*
 * Finishes the settings activity when the view this listener is attached to is clicked.
 */
package jp.norrato.product.browser_plus;

import android.view.View;

final class SettingsCloseListener implements View.OnClickListener {

	final SettingsActivity activity;

	SettingsCloseListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
