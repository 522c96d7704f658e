/*
 * Click handler for an RSS list row. It passes the row's feed source and the position fixed at
 * construction to updateItem on the view reached through the adapter's tab view.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

/**
 * RSSアイテムをクリックした場合の処理
 */
final class RssItemClickListener implements View.OnClickListener {
	final RssFeedAdapter adapter;
	private final int position;

	/**
	 * コンストラクター
	 * @param parent
	 * @param index
	 */
	RssItemClickListener(RssFeedAdapter parent, int index) {
		adapter = parent;
		position = index;
	}

	@Override
	public void onClick(View v) {
		adapter.tabView.tabView.updateItem(adapter.tabView.feedSource, position);	// update item
	}
}
