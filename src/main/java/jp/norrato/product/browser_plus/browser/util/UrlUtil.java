/*
 * Decides how typed text is treated: isUrl separates addresses from search terms, withScheme turns
 * an address into a loadable URL, and isExternalAppUrl picks URLs to hand to another app. All
 * three rest on hasScheme, so a change to SCHEME moves them together. isExternalAppUrl asks the
 * package manager, so its answer depends on the installed apps.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * URL関連ユーティリティ
 */
public final class UrlUtil {
    /** A scheme at the start, such as "http:" or "market:". */
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:(?!\\d+/)\\S+$");

    /** Schemes the web view opens itself. */
    private static final String[] WEB_SCHEMES = { "http", "https", "file", "about", "javascript", "data", "content" };

    /**
     * Text to load as an address rather than to search for: a URL with its scheme, or a host and
     * path such as "example.com/news". Text with spaces is never one.
     */
    public static boolean isUrl(final String text) {
        if (text == null) {
            return false;
        }
        // Trimmed first, so leading or trailing spaces do not count against the text.
        String url = text.trim();
        return hasScheme(url) || (url.indexOf(' ') < 0 && Patterns.WEB_URL.matcher(url).matches());
    }

    /** The same rule as isUrl, under the name the tab's navigation asks. */
    public static boolean looksLikeUrl(final String text) {
        return isUrl(text);
    }

    /** The address to load for text that isUrl: as typed with its scheme, else "http://" + the text. */
    public static String withScheme(final String text) {
        String url = text.trim();
        return hasScheme(url) ? url : "http://" + url;
    }

    /**
     * Text the web view can load as it stands: it starts with a scheme, as in
     * "https://example.com" or "about:blank".
     */
    private static boolean hasScheme(final String text) {
        return text != null && SCHEME.matcher(text.trim()).matches();
    }

    /**
     * An intent or market URL, or a URL whose scheme the web view does not open but an
     * installed app does (mailto:, tel:, ...).
     */
    public static boolean isExternalAppUrl(final String url, final Context context) {
        if (!hasScheme(url)) {
            return false;
        }
        // Lower-cased so that "MAILTO:" and "mailto:" compare alike.
        String scheme = Uri.parse(url).getScheme().toLowerCase();
        if (scheme.equals("intent") || scheme.equals("market")) {
            return true;
        }
        // A scheme in WEB_SCHEMES stays in the browser even when an app could also handle it.
        for (String webScheme : WEB_SCHEMES) {
            if (webScheme.equals(scheme)) {
                return false;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any other scheme goes out only when some activity resolves a VIEW intent for it, so a
        // scheme with no handler returns false.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Returns the clipboard text, or null when it holds none.
     */
    public static String getClipboardText(final Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = manager.getText();
        return text != null ? text.toString() : null;
    }
}
