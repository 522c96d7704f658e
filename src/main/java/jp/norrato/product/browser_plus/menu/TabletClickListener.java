/*
 * Click listener for tablet menu headers that passes its parent and the clicked header view to the
 * static MenuTopLayerTablet.onHeaderClick.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * クリックリスナー。
 */
final class TabletClickListener implements View.OnClickListener {

    /**
     * 自身の親への参照。
     */
    MenuTopLayerTablet parent;

    /**
     * インスタンスを生成します。
     * @param parent 親の参照
     */
    TabletClickListener(MenuTopLayerTablet parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View headerView) {
        MenuTopLayerTablet.onHeaderClick(this.parent, headerView);
    }
}
