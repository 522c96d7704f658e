package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

import jp.norrato.android.view.DDListView;

/**
 * Forwards only ACTION_UP to the list view so it sees the drag end. Returning false lets
 * normal touch handling continue.
 */
final class AllBookmarksTouchListener implements View.OnTouchListener {
    private final DDListView listView;
    final AllBookmarkItemListActivity activity;

    AllBookmarksTouchListener(AllBookmarkItemListActivity activity, DDListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.listView.onTouchEvent(event);
        }
        return false;
    }
}
