/*
 * Hands Robolectric tests a WebIconDatabase whose every call does nothing. The shadowed static
 * getInstance returns it, so app code that asks for the icon database gets a working object, and
 * no icons are ever stored or returned.
 */
package jp.norrato.product.browser_plus;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no WebView engine to hand out the icon database, so this shadow (registered in
 * robolectric.properties) gives one that holds no icons.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
	/**
	 * A single instance is shared by all tests. It holds no state, so sharing it carries nothing
	 * from one test to the next.
	 */
	private static final WebIconDatabase EMPTY = new WebIconDatabase() {
		public void open(String path) {}
		public void close() {}
		public void removeAllIcons() {}
		public void requestIconForPageUrl(String url, IconListener listener) {}
		public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
		public void retainIconForPageUrl(String url) {}
		public void releaseIconForPageUrl(String url) {}
	};

	/**
	 * While this shadow is active, Robolectric runs this method in place of the real static
	 * getInstance.
	 */
	@Implementation
	protected static WebIconDatabase getInstance() {
		return EMPTY;
	}
}
