package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
	final BrowserMenuView menuView;

	/**
	 * コンストラクター
	 *
	 * @param parent
	 */
	MenuClickListener(BrowserMenuView parent) {
		menuView = parent;
	}

	@Override
	public void onClick(View v) {
		// Every click on the bound view triggers the menu view's scrollPageUp.
		menuView.scrollPageUp();
	}
}
