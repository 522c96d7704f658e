package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.product.browser_plus.R;

/**
 * Acts only when the list view's stack bookmark tag is a Long. It then opens the new-folder dialog
 * for that folder id; otherwise nothing happens.
 */
final class AllBookmarksDeleteClickListener implements View.OnClickListener {
    final AllBookmarkItemListActivity activity;

    AllBookmarksDeleteClickListener(AllBookmarkItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Object tag = this.activity.listView.getTag(R.id.tag_stack_bookmark_id);
        if (tag instanceof Long) {
            this.activity.menu.showFolderDialog(((Long) tag).longValue());
            this.activity.markDirty();
        }
    }
}
