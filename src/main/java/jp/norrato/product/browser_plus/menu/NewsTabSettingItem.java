package jp.norrato.product.browser_plus.menu;

import jp.norrato.android.view.ItemCounter;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.RssItem;

/**
 * One row in the news-tab settings list, holding the feed, its shown title and whether the tab is
 * in use.
 */
public final class NewsTabSettingItem implements ItemCounter {

	private RssItem tab;
	private String title;
	private boolean enabled;
	
	final NewsTabSettingActivity activity;
	
	public NewsTabSettingItem(final NewsTabSettingActivity activity, final RssItem tab, final String title, final boolean enabled) {
		this.activity = activity;
		this.tab = tab;
		this.title = title;
		this.enabled = enabled;
	}
	
	/** Returns the layout resource for this item depending on whether the tab is in use. */
	@Override
	public final int getLayoutId() {
		return enabled ? R.layout.preference_tab_setting_item_use : 
			R.layout.preference_tab_setting_item_no_use;
	}
	
	/**
	 * Also switches which layout getLayoutId returns, so the list must rebind the row after this
	 * call.
	 */
	public final void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
	
	public final RssItem getTab() {
		return tab;
	}
	
	public final String getTitle() {
		return title;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
}
