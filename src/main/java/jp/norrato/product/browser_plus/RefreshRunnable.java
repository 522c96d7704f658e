/*
 * Runnable that calls refreshTabs on BrowserPlusActivity each time it runs, so the refresh can be
 * queued for later.
 */
package jp.norrato.product.browser_plus;

final class RefreshRunnable implements Runnable {

	final BrowserPlusActivity activity;

	RefreshRunnable(BrowserPlusActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.refreshTabs();
	}
}
