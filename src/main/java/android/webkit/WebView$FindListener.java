/*
 * Callback contract for find-in-page results: current match ordinal, match count and whether
 * counting is done.
 */
package android.webkit;

@Deprecated
public interface WebView$FindListener {
    void onFindResultReceived(final int activeMatchOrdinal, final int numberOfMatches, final boolean isDoneCounting);
}
