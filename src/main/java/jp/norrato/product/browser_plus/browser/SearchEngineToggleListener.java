/*
 * Toggles the search engine popup: a click closes it if it is showing, and otherwise opens it as a
 * drop-down below the engine icon view.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class SearchEngineToggleListener implements View.OnClickListener {
	final LauncherSearchBoxView searchBox;

	/**
	 * コンストラクター
	 * @param parent
	 */
	SearchEngineToggleListener(LauncherSearchBoxView parent) {
		searchBox = parent;
	}

	@Override
	public void onClick(View v) {
		if (searchBox.enginePopup.isShowing()) {
			searchBox.enginePopup.dismiss();
		} else {
			searchBox.enginePopup.showAsDropDown(searchBox.engineIconView);
		}
	}
}
