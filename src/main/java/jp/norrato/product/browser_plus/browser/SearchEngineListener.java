/*
 * Callback fired with the engine picked from the search engine popup.
 */
package jp.norrato.product.browser_plus.browser;

public interface SearchEngineListener {
	/**
	 * 検索エンジン選択時の処理
	 * @param engine
	 */
	void onSearchEngineSelected(SearchEngine engine);
}
