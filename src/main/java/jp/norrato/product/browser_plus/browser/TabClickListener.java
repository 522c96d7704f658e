/*
 * Click handler that calls toggleExpand on the launcher tab view whatever view was clicked.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
	final LauncherTabView tabView;

	/**
	 * Constructor
	 */
	TabClickListener(LauncherTabView parent) {
		tabView = parent;
	}

	@Override
	public void onClick(View v) {
		tabView.toggleExpand();
	}
}
