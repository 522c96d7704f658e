/*
 * A list that searches across several menu lists at once through a CrossSearchAdapter. On
 * construction it registers for six update broadcasts and runs an empty search; each broadcast
 * re-runs the last query through a new CrossSearchLoadTask. A click carries a flat position in the
 * view tag, which onClick maps onto one adapter in lists. It forwards the click there and clears
 * the selection in all the others. The broadcast listeners are removed when the view is detached.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

public class CrossSearchListView extends ListView implements View.OnClickListener,
		IntentCallback {

	/**
	 * The last query passed to search, reused by onResult when any registered broadcast arrives.
	 */
	String query = null;

	private CrossSearchLoadTask searchTask = null;

	/**
	 * Null until set from outside the constructor; onClick walks this array, so it must be filled
	 * before a tagged row can be clicked.
	 */
	MenuListAdapter<?>[] lists;

	CrossSearchAdapter adapter;

	public CrossSearchListView(Context context) {
		this(context, null);
	}

	public CrossSearchListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CrossSearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(Color.rgb(0xdd, 0xec, 0xef));
		this.setDivider(null);
		this.setDividerHeight(ViewUtils.toDensityPixels(2));
		lists = null;
		adapter = new CrossSearchAdapter(this);
		setAdapter(adapter);
		// Any of these actions calls onResult, which refreshes the results for the current query.
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_DOWNLOADS", this);
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_HITORY", this);
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_IMAGE", this);
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_NOTE", this);
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_WEB_CLIP", this);
		BrowserBroadcastReceiver.addListener(
				"jp.norrato.product.browser_plus.action.UPDATE_WEB_SEARCH_HISTORY", this);
		// Starts with an empty query so the list is filled as soon as it is created.
		search("");
	}

	public final void search(String query) {
		this.query = query;
		searchTask = new CrossSearchLoadTask(this);
		searchTask.execute(query);
	}

	@Override
	public final void onResult(String action, Intent intent) {
		search(query);
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		Object target = null;
		// タグが付けられたViewのみ処理する
		if (tag != null && tag instanceof Integer) {
			int pos = (Integer) tag;
			// ターゲットリストに振り分けて処理したクリックイベントを流す。
			int s = 0;
			// Subtracts each list's count in order to find the owning list. For example, with
			// counts 3 and 5 and pos 4, the first list fails 4 < 3, s becomes 3, and the second
			// list passes 4 < 8 with index 1.
			for (int i = 0; i < lists.length; i++) {
				MenuListAdapter<?> list = lists[i];
				int n = list.getCount();
				if (pos < s + n) {
					int index = pos - s;
					if (!list.isSelected(index)) {
						// Scrolls only when the clicked item is not already selected, moving to
						// the row just after it.
						smoothScrollToPosition(pos + 1);
					}
					list.handleItemClick(pos - s);
					target = list;
					break;
				}
				s += n;
			}
			// 上記以外のリストの表示をオフにする
			for (int i = 0; i < lists.length; i++) {
				MenuListAdapter<?> list = lists[i];
				if (list != target) {
					list.clearSelection();
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Matches the addListener calls in the constructor, so a detached view stops receiving
		// updates.
		BrowserBroadcastReceiver.removeListener(this);
		super.onDetachedFromWindow();
	}

}
