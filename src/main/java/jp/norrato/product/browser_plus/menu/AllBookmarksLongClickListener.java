/*
 * Long-press handler for the bookmark list. It starts a drag in the list view and calls markDirty
 * on the activity. Returning true consumes the press, so no regular click follows it.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.android.view.DDListView;

final class AllBookmarksLongClickListener implements View.OnLongClickListener {
    private final DDListView listView;
    final AllBookmarkItemListActivity activity;

    AllBookmarksLongClickListener(AllBookmarkItemListActivity activity, DDListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.listView.startDrag();
        this.activity.markDirty();
        return true;
    }
}
