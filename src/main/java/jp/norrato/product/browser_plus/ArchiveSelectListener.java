/*
 * Opens archived pages once their file is ready. For the "zip" and "webarchivexml" formats it
 * loads the URL in the current tab and shows the toolbar. Any other format is ignored.
 */
package jp.norrato.product.browser_plus;

import jp.norrato.product.browser_plus.browser.storage.FileTypeCallback;

final class ArchiveSelectListener implements FileTypeCallback {
	private final BrowserPlusActivity activity;

	final BrowserPlusActivity owner;

	ArchiveSelectListener(BrowserPlusActivity owner, BrowserPlusActivity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onFileReady(String url, String format) {
		if (format.equals("zip")) {
			activity.loadUrlInCurrentTab(url);
			activity.setToolbarVisible(true);
		} else if (format.equals("webarchivexml")) {
			activity.loadUrlInCurrentTab(url);
			activity.setToolbarVisible(true);
		}
	}
}
