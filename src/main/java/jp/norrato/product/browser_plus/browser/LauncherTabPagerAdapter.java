/*
 * Supplies the launcher tab pager: position 0 is a home view and each later position is an RSS
 * view for tabView.items at position-1. Pages are tagged "home" or with their feed URL.
 * isViewFromObject matches pages by these string tags, and destroyItem uses them to unregister
 * feed listeners.
 */
package jp.norrato.product.browser_plus.browser;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import jp.norrato.product.browser_plus.util.RssItem;

final class LauncherTabPagerAdapter extends PagerAdapter {
	final LauncherTabView tabView;

	/**
	 * コンストラクター
	 */
	LauncherTabPagerAdapter(LauncherTabView parent) {
		super();
		tabView = parent;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View)view);
		if (view instanceof LauncherTabRssView) {
			LauncherTabRssView rv = (LauncherTabRssView)view;
			// The URL tag set in instantiateItem is the key for the feed listener removed here,
			// before the view is released.
			tabView.launcherData.removeItemListener((String)rv.getTag());
			rv.release();
		} else if (view instanceof LauncherTabHomeView) {
			((LauncherTabHomeView)view).release();
		}
	}

	@Override
	public int getCount() {
		return tabView.tabCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		if (object == null || !(object instanceof View)) return false;
		return ((String)((View)object).getTag()).equals((String)view.getTag());
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every page rebuild on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		View v = null;

		switch (position) {
		case 0:
			LauncherTabHomeView home = new LauncherTabHomeView(tabView.context, tabView);
			v = home;
			home.setTag("home");
			collection.addView(v);
			break;
		default:
			// Position 1 shows entry 0 of items, so tabCount must not exceed items.size() + 1 or
			// get throws IndexOutOfBoundsException.
			RssItem item = tabView.items.get(position - 1);
			LauncherTabRssView rv = new LauncherTabRssView(tabView.context, item, tabView);
			rv.setTag(item.getUrl());
			v = rv;
			collection.addView(rv);
			break;
		}

		return v;
	}

}
