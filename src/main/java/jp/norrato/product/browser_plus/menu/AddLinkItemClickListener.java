/*
 * Row click handler for the add-link screen. It copies the url of the clicked row's bookmark into
 * the url field and enables the add button, so a row pick is enough to allow adding.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.widget.AdapterView;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

final class AddLinkItemClickListener implements AdapterView.OnItemClickListener {
    final AddNewLinkToHomeActivity activity;

    AddLinkItemClickListener(AddNewLinkToHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The url comes from the clicked row view's tag, not from the adapter position, so every
        // row view must carry a BookmarkItem tag or the cast fails.
        this.activity.urlEdit.setText(((BookmarkItem) view.getTag()).getUrl());
        this.activity.addButton.setEnabled(true);
    }
}
