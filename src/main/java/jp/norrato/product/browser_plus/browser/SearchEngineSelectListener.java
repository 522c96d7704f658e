/*
 * Applies a picked engine to the search box: its icon becomes the toggle view's background, the
 * engine is stored for later searches, and an open popup is closed.
 */
package jp.norrato.product.browser_plus.browser;

final class SearchEngineSelectListener implements SearchEngineListener {
	final LauncherSearchBoxView searchBox;

	/**
	 * コンストラクター
	 * @param parent
	 */
	SearchEngineSelectListener(LauncherSearchBoxView parent) {
		searchBox = parent;
	}

	@Override
	public void onSearchEngineSelected(SearchEngine engine) {
		searchBox.engineIconView.setBackgroundResource(engine.getIconRes());
		searchBox.engine = engine;

		if (searchBox.enginePopup.isShowing()) searchBox.enginePopup.dismiss();
	}
}
