/*
 * ImageView that runs the standard layout pass and then asks BrowserPlusActivity to refresh its
 * tabs. This happens on every layout, even when the bounds did not change.
 */
package jp.norrato.product.browser_plus;

import android.content.Context;
import android.widget.ImageView;

final class LayoutAwareImageView extends ImageView {

	final BrowserPlusActivity activity;

	LayoutAwareImageView(BrowserPlusActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		activity.refreshTabs();
	}
}
