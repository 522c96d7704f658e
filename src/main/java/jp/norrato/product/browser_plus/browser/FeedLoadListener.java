/*
 * Takes a loaded feed list and installs it as the feed pager adapter's items. It then notifies the
 * adapter so its pages are rebuilt from the new list.
 */
package jp.norrato.product.browser_plus.browser;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.util.FeedEntry;
import jp.norrato.product.browser_plus.util.FeedEntryListener;

final class FeedLoadListener implements FeedEntryListener {
	final LauncherFeedPagerAdapter adapter;

	/**
	 * Constructor
	 */
	FeedLoadListener(LauncherFeedPagerAdapter parent) {
		adapter = parent;
	}

	@Override
	public void onListChanged(List<FeedEntry> entries) {
		// The cast needs an ArrayList instance; any other List implementation throws
		// ClassCastException here.
		adapter.items = (ArrayList<FeedEntry>)entries;
		adapter.notifyDataSetChanged();
	}
}
