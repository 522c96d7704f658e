/*
 * Click handler that asks the launcher feed view to refresh itself.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class LauncherFeedClickListener implements View.OnClickListener {
	final LauncherFeedView feedView;

	/**
	 * Constructor
	 */
	LauncherFeedClickListener(LauncherFeedView parent) {
		feedView = parent;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored; any view bound to this listener triggers the same refresh.
		feedView.refreshLauncher();
	}
}
