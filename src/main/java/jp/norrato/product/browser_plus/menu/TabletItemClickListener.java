/*
 * Item click listener for the tablet menu's list: it passes the clicked position to
 * handleItemClick when the list's adapter is a MenuListAdapter, and ignores the click under any
 * other adapter.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * クリックリスナー。
 */
final class TabletItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 自身の親への参照。
     */
    MenuTopLayerTablet parent;

    /**
     * コンストラクタ。
     * @param parent 親への参照
     */
    TabletItemClickListener(MenuTopLayerTablet parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(final AdapterView<?> parentView, final View view,
            final int position, final long id) {
        Adapter adapter = parentView.getAdapter();
        // A null adapter also fails this test, so the click is dropped.
        if (adapter instanceof MenuListAdapter) {
            MenuListAdapter a = (MenuListAdapter) adapter;
            a.handleItemClick(position);
        }
    }
}
