/*
 * Starts a drag on the given DDListView when a finger goes down on the attached view, then
 * refreshes the activity's delete button visibility.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

import jp.norrato.android.view.DDListView;

final class DragTouchListener implements View.OnTouchListener {
	DragTouchListener(AllBookmarkItemListActivity edit, DDListView view) {
		this.activity = edit;
		this.listView = view;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			DDListView dlv = this.listView;
			dlv.startDrag();
			activity.updateDeleteButtonVisibility();
			// Returning true consumes the down event. Every other action returns false and passes
			// on to the view.
			return true;
		} else {
			return false;
		}
	}

	final AllBookmarkItemListActivity activity;
	private final DDListView listView;
}
