/*
 * Picks the storage directory for a download from the prefix of its MIME type. Types that match no
 * prefix go to the general download directory.
 */
package jp.norrato.product.browser_plus.browser;

import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

public final class MimeIcons {
	public static String directoryForMimeType(String mimeType) {
		if (mimeType == null) {
			return WebViewBase.downloadDir;
		}
		// For example, "image/png" maps to Image.directory, while "text/html", like null above,
		// maps to the download directory.
		if (mimeType.startsWith("image/")) {
			return Image.directory;
		} else if (mimeType.startsWith("text/plain")) {
			return Note.directory;
		} else if (mimeType.startsWith("application/zip")) {
			return WebClip.directory;
		}
		return WebViewBase.downloadDir;
	}
}
