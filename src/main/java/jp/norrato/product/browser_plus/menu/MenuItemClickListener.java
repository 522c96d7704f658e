package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * 項目クリックリスナー。
 */
final class MenuItemClickListener implements View.OnClickListener {
    /**
     * 自身の参照。
     */
    MenuListAdapter owner;

    /**
     * アイテム。
     */
    Object item;

    /**
     * インスタンスを生成します。
     * @param owner 自身の参照
     * @param item アイテム
     */
    MenuItemClickListener(final MenuListAdapter owner, final Object item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View v) {
        // The view id tells onSubwindowAction which subwindow button was pressed; the item is fixed
        // when the row is bound.
        owner.onSubwindowAction(item, v.getId());
    }
}
