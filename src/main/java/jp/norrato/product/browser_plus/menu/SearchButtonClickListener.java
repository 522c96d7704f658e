/*
 * Click handler that calls the controller's show method.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {

    final BookmarkSearchViewController controller;

    SearchButtonClickListener(BookmarkSearchViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.show();
    }
}
