/*
 * Runnable that tells the activity's main view to show the menu at the position captured when it
 * was constructed.
 */
package jp.norrato.product.browser_plus;

final class ScrollRunnable implements Runnable {

	private final int position;

	final BrowserPlusActivity activity;

	ScrollRunnable(BrowserPlusActivity activity, int position) {
		super();
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		activity.mainView.showMenu(position);
	}
}
