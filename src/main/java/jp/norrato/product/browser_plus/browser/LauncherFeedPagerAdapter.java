/*
 * Lays out the launcher feed pager as one page per feed entry of the selected channel, plus
 * category-move pages at the ends. setChannel must run first: it takes the cached entries or
 * starts a load whose FeedLoadListener later replaces items. It also works out pageType from the
 * channel's place among the enabled channels. Each page is tagged with its position, which
 * isViewFromObject and LauncherFeedOpenListener use to find it.
 */
package jp.norrato.product.browser_plus.browser;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.FeedEntry;
import jp.norrato.product.browser_plus.util.RssItem;

final class LauncherFeedPagerAdapter extends PagerAdapter {
	final LauncherFeedView feedView;
	private int currentIndex;
	/**
	 * A value of 1 puts one move page last, 3 puts one move page first, and 2 puts move pages at
	 * both ends.
	 */
	int pageType;
	ArrayList<FeedEntry> items;
	private ArrayList<RssItem> channels;
	RssItem channel;

	/**
	 * コンストラクター
	 */
	LauncherFeedPagerAdapter(LauncherFeedView parent) {
		super();

		feedView = parent;
	}

	/**
	 * Reset all data
	 */
	public void reset() {
		channel = null;
		if (items != null) {
			items = null;
		}
		if (channels != null) {
			channels = null;
		}
	}

	/**
	 * 選択されたカテゴリーを設定
	 * @param channel
	 */
	public void setChannel(RssItem channel) {
		this.channel = channel;
		items = feedView.feedStore.getItems(channel.getUrl());
		// With no cached entries, items may be null, and getCount returns 0 until the listener
		// delivers the loaded list.
		if (items == null || items.size() == 0) {
			feedView.feedStore.addItemListener(channel.getUrl(), new FeedLoadListener(this));
			feedView.feedStore.loadItems(channel.getUrl());
		}

		// 全カテゴリー取得
		channels = feedView.feedStore.getEnabledTabs();
		currentIndex = channels.indexOf(feedView.pagerAdapter.channel);
		// With three enabled channels, index 0 gives type 1, index 2 gives 3 and index 1 gives 2;
		// with a single channel the index is 0, so type 1 is chosen first.
		pageType = 
				currentIndex == 0 ? 1 :		// 現在のカテゴリーが最初のカテゴリーの場合
				currentIndex == channels.size() - 1 ? 3 :	// 現在のカテゴリーが最後のカテゴリーの場合
				2;	// 現在のカテゴリーが最初・最後以外のカテゴリーの場合
		feedView.headerTitle.setText(channel.getTitle());
		this.notifyDataSetChanged();
	}

	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
		// A feed page also clears its texts and releases its image loader and link listener.
		if (view instanceof LauncherFeedPagerView) {
			((LauncherFeedPagerView)view).clear();
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (items != null) {
			// For example, 5 entries give 7 pages under type 2 and 6 pages under types 1 and 3.
			switch (pageType) {
			case 2:
				// 前後のカテゴリーへの移動ページを2つ加える
				count = items.size() + 2;
				break;
			default:
				// 前または次のカテゴリーへの移動ページを1つ加える
				count = items.size() + 1;
				break;
			}
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		if (obj == null || !(obj instanceof View)) return false;
		// Both views carry the Integer position tag set in instantiateItem, so a page matches its
		// own object by position.
		return ((Integer)((View)obj).getTag()).intValue() == ((Integer)view.getTag()).intValue();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is how a
		// new channel or a loaded list replaces the old pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		View v = null;
		TextView tv;
		switch (pageType) {
		case 1:
			// Type 1: positions 0 to count-2 map straight to entries, and the last position is the
			// move page.
			if (position < this.getCount() - 1) {
				// フィードアイテムのページ
				FeedEntry item = items.get(position);
				v = new LauncherFeedPagerView(feedView, feedView.getContext(), item);
				v.setTag(position);
				v.setTag(R.id.tag_launcher_feed_url, item.getUrl());
				collection.addView(v);
			} else {
				tv = new TextView(feedView.getContext());
				v = tv;
				tv.setText(R.string.launcher_feed_move_category);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				v.setTag(position);
				collection.addView(v);
			}
			break;
		case 2:
				// Type 2: position 0 and the last position are move pages and entries shift by
				// one, so with 5 entries position 1 shows entry 0.
				if (position > 0 && position < this.getCount() - 1) {
					// フィードアイテムのページ
					FeedEntry item = items.get(position - 1);
					v = new LauncherFeedPagerView(feedView, feedView.getContext(), item);
					v.setTag(position);
					v.setTag(R.id.tag_launcher_feed_title, item.getTitle());
					v.setTag(R.id.tag_launcher_feed_url, item.getUrl());
					collection.addView(v);
				} else {
					tv = new TextView(feedView.getContext());
					v = tv;
					tv.setText(R.string.launcher_feed_move_category);
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(Color.BLACK);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
					v.setTag(position);
					collection.addView(v);
				}
			break;
		case 3:
			// Type 3: position 0 is the move page and each later position shows entry position-1.
			if (position > 0) {
				// フィードアイテムのページ
				FeedEntry item = items.get(position - 1);
				v = new LauncherFeedPagerView(feedView, feedView.getContext(), item);
				v.setTag(position);
				v.setTag(R.id.tag_launcher_feed_url, item.getUrl());
				collection.addView(v);
			} else {
				tv = new TextView(feedView.getContext());
				v = tv;
				tv.setText(R.string.launcher_feed_move_category);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				v.setTag(position);
				collection.addView(v);
			}
			break;
		}
		return v;
	}
}
