/*
 * Lists the engines the launcher search box offers, each tying a popup item id to an icon drawable
 * and a search URL string resource. SearchEngineSelectListener shows the icon and stores the
 * chosen engine. SearchClickListener builds the query URL from getSearchUrlRes.
 */
package jp.norrato.product.browser_plus.browser;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.R;

public enum SearchEngine {
	Google(R.id.launcher_search_engine_select_item_google, R.drawable.url_suggestion_icon_google, R.string.history_search_google_url),
	/**
	 * The locale test runs once, when the enum is first initialised, so the second and third
	 * constants keep the icon chosen then even if the locale later changes.
	 */
	Yahoo(R.id.launcher_search_engine_select_item_yahoo, LocaleUtil.isJapaneseLocale() ? R.drawable.url_suggestion_icon_yahoo : R.drawable.url_suggestion_icon_yahoo_com, R.string.history_search_yahoo_url),
	Amazon(R.id.launcher_search_engine_select_item_amazon, LocaleUtil.isJapaneseLocale() ? R.drawable.url_suggestion_icon_amazon : R.drawable.url_suggestion_icon_amazon_com, R.string.history_search_amazon_url),
	Bing(R.id.launcher_search_engine_select_item_bing, R.drawable.url_suggestion_icon_bing, R.string.history_search_bing_url),
	kindle(R.id.launcher_search_engine_select_item_kindle, R.drawable.url_suggestion_icon_kindle, R.string.history_search_kindle_url),
	YahooShoping(R.id.launcher_search_engine_select_item_yahoo_shopping, R.drawable.url_suggestion_icon_yahooshopping, R.string.history_search_yahoo_shopping_url),
	Rakuten(R.id.launcher_search_engine_select_item_rakuten, R.drawable.url_suggestion_icon_rakuten, R.string.history_search_rakuten_url),
	ebay(R.id.launcher_search_engine_select_item_ebay, R.drawable.url_suggestion_icon_ebay, R.string.history_search_ebay_url),
	etsy(R.id.launcher_search_engine_select_item_etsy, R.drawable.url_suggestion_icon_etsy, R.string.history_search_etsy_url);

	/**
	 * itemId links a popup row to its engine. searchUrlRes holds the search URL string resource.
	 */
	final int itemId;
	/**
	 * These resource ids are fixed at construction and read only through the getters below.
	 */
	private final int iconRes, searchUrlRes;

	/**
	 * コンストラクター
	 */
	private SearchEngine(int id, int icon, int searchUrl) {
		itemId = id;
		iconRes = icon;
		searchUrlRes = searchUrl;
	}

	/**
	 * アイコンリソースを取得する
	 *
	 * @return
	 */
	public int getIconRes() {
		return iconRes;
	}

	/**
	 * 検索URLリソースを取得する
	 *
	 * @return
	 */
	public int getSearchUrlRes() {
		return searchUrlRes;
	}
}
