package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * Clears the search query text and closes the search panel.
 */
final class ClearSearchClickListener implements View.OnClickListener {

    final BookmarkSearchViewController controller;

    ClearSearchClickListener(BookmarkSearchViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Clear the text before hiding, so the panel reopens with an empty query.
        controller.searchBox.setText("");
        controller.hide();
    }
}
