package jp.norrato.product.browser_plus.browser;

/**
 * A tab's back/forward list: entry titles and URLs, oldest first, and the index of the current
 * entry.
 */
public final class BackForwardHistory {
	public final String[] titles;
	public final String[] urls;
	public final int current;

	BackForwardHistory(String[] titles, String[] urls, int current) {
		this.titles = titles;
		this.urls = urls;
		this.current = current;
	}
}
