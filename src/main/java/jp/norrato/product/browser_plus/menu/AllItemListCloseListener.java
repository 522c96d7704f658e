/*
 * Close-button handler for AllItemListActivity: it returns RESULT_CANCELED to the caller, finishes
 * the activity and plays the fade transition.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.view.View;

import jp.norrato.product.browser_plus.R;

final class AllItemListCloseListener implements View.OnClickListener {
	AllItemListCloseListener(AllItemListActivity allitemlistactivity) {
		this.activity = allitemlistactivity;
	}

	/**
	 * Reports a cancel result, then closes. The transition is overridden after finish() so it
	 * replaces the default exit animation.
	 */
	public final void onClick(View view) {
		this.activity.setResult(Activity.RESULT_CANCELED);
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.activity_fade_in_left, R.anim.activity_fade_out_right);
	}

	final AllItemListActivity activity;
}
