/*
 * Refreshes the bookmark list activity's delete button visibility on every touch, and returns
 * false so the touched view still gets the event.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

final class ActivityTouchListener implements View.OnTouchListener {
	ActivityTouchListener(AllBookmarkItemListActivity edit) {
		this.activity = edit;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		activity.updateDeleteButtonVisibility();
		return false;
	}

	final AllBookmarkItemListActivity activity;
}
