/*
 * Click handler that finishes the BackupFavoritesActivity it was built with, closing that screen.
 */
package jp.norrato.product.browser_plus;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {

	final BackupFavoritesActivity activity;

	FinishOnClickListener(BackupFavoritesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
