/*
 * Dismisses the ring menu view whenever the view this listener is attached to is clicked.
 */
package jp.norrato.product.browser_plus;

import android.view.View;

final class RingMenuClickListener implements View.OnClickListener {

	final RingIconMenuView menuView;

	RingMenuClickListener(final RingIconMenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public final void onClick(final View view) {
		menuView.dismiss();
	}

}
