/*
 * Period-grouped browsing-history adapter. HistoryMenuAdapter buckets the entries returned by
 * getHistoryEntries into periods, and this class supplies the history texts and header icon. It
 * rebuilds its periods on every history-update broadcast. Tapping a period opens the full history
 * list for that period.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.Timestamped;

/**
 * 期間別履歴リストアダプタ
 */
public final class RecentHistoryMenuList extends HistoryMenuAdapter implements IntentCallback {

	public RecentHistoryMenuList(BaseAdapter parent, MenuAreaView menuArea, Context context) {
		super(parent, menuArea, context);
		// Every instance registers here, so each one receives onResult calls for this action.
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_HITORY", this);
	}

	@Override
	Timestamped[] getHistoryEntries() {
		return HistoryEntry.queryByTimeRange(0, 0, getContext());
	}
	
	@Override
	protected String getHeaderTitle() {
		return getContext().getString(R.string.menu_history_title);
	}
	
	@Override
	protected int getHeaderIconRes() {
		return R.drawable.menu_list_header_history;
	}

	@Override
	protected boolean isItemSelectable(Object item) {
		// Open history activity
		MenuItemEntry itemEntry = (MenuItemEntry) item;
		// Always consumes the tap, launching the history screen bounded by the period's start and
		// end.
		AllItemListActivity.launchHistory((Activity) getContext(), itemEntry.startTime, itemEntry.endTime);
		return true;
	}
	
	@Override
	public void onResult(String action, Intent extras) {
		// The action and extras are ignored; any result re-reads the entries and regroups them.
		rebuildPeriods();
	}
	
	@Override
	protected String getMoreText() {
		return getContext().getString(R.string.menu_history_more_histories);
	}

	@Override
	protected String getPlaceholderTitle() {
		return getContext().getString(R.string.menu_history_no_histories);
	}
}
