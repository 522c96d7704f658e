/*
 * Updates the search bar from WebView find results. Only the final callback, where done is true,
 * changes anything: it enables navigation and shows the match count, or disables both when nothing
 * matched.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.webkit.WebView.FindListener;

final class SearchBarFindResultListener implements FindListener {
    final SearchBarView owner;

    SearchBarFindResultListener(SearchBarView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFindResultReceived(int activeIndex, int matchCount, boolean done) {
        // Intermediate callbacks with done false are ignored, so the badge keeps its last value
        // until the search finishes.
        if (done) {
            if (matchCount > 0) {
                owner.backButton.setEnabled(true);
                owner.forwardButton.setEnabled(true);
                owner.matchBadge.setVisibility(View.VISIBLE);
                owner.matchBadge.setText(String.valueOf(matchCount));
                return;
            }
            // With no match, navigation is disabled and the badge is hidden.
            owner.backButton.setEnabled(false);
            owner.forwardButton.setEnabled(false);
            owner.matchBadge.setVisibility(View.GONE);
        }
    }
}
