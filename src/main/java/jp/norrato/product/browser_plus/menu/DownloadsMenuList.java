/*
 * Menu-list adapter for download history. The HistoryMenuAdapter base groups the records returned
 * by getHistoryEntries into periods, and this class supplies the download-specific texts and
 * icons. It listens for the downloads-update broadcast and rebuilds its periods whenever one
 * arrives. Tapping a period opens the full download list for that time range.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.Timestamped;

/**
 * ダウンロード履歴リストアダプタ
 */
public final class DownloadsMenuList extends HistoryMenuAdapter implements IntentCallback {
	
	public DownloadsMenuList(BaseAdapter parent, MenuAreaView menuArea, Context context) {
		super(parent, menuArea, context);
		// Each instance registers itself here, so every adapter built this way receives
		// UPDATE_DOWNLOADS results in onResult.
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_DOWNLOADS", this);
	}
	
	@Override
	Timestamped[] getHistoryEntries() {
		return DownloadItem.listAll(getContext());
	}
	
	@Override
	protected String getHeaderTitle() {
		return getContext().getString(R.string.menu_downloads_title);
	}
	
	@Override
	protected int getPlaceholderIcon() {
		return R.drawable.menu_list_item_downloads;
	}

	@Override
	protected int getHeaderIconRes() {
		return R.drawable.menu_list_header_downloads;
	}
	
	@Override
	protected String getPlaceholderTitle() {
		return getContext().getString(R.string.menu_downloads_no_downloads);
	}

	@Override
	protected boolean isItemSelectable(Object item) {
		// Open downloads activity
		MenuItemEntry itemEntry = (MenuItemEntry) item;
		// Always consumes the tap by launching the downloads screen with the period's bounds; an
		// open-ended period passes Long.MAX_VALUE as its end time.
		AllItemListActivity.launchDownloads((Activity) getContext(), itemEntry.startTime, itemEntry.endTime);
		return true;
	}

	@Override
	protected String getMoreText() {
		return getContext().getString(R.string.menu_downloads_more_downloads);
	}
	
	@Override
	public void onResult(String action, Intent extras) {
		// The action and extras are ignored; any result re-reads the download records and regroups
		// them.
		rebuildPeriods();
	}
}
