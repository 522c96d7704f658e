/*
 * Runs a search from the launcher search box: it builds a URL from the selected engine's URL
 * resource and the typed text, then loads it in the tab window. Finally it calls onHomeShown on
 * the main view.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final LauncherSearchBoxView searchBox;

	/**
	 * Constructor
	 *
	 * @param parent
	 */
	SearchClickListener(LauncherSearchBoxView parent) {
		searchBox = parent;
	}

	@Override
	public void onClick(View v) {
		// If no engine has been chosen yet, the click does nothing.
		if (searchBox.engine != null) {
			String url = searchBox.buildSearchUrl(searchBox.engine.getSearchUrlRes(), searchBox.searchEdit.getText().toString());
			searchBox.tabWindow.loadUrl(url);
			searchBox.tabWindow.getMainView().onHomeShown();
		}
	}
}
