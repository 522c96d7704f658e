package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * 閉じるボタンリスナー
 */
final class MenuAreaCloseListener implements View.OnClickListener {
    /**
     * 自身の親への参照。
     */
    MenuAreaView menuArea;

    /**
     * コンストラクタ。
     * @param menuArea 親への参照
     */
    MenuAreaCloseListener(MenuAreaView menuArea) {
        this.menuArea = menuArea;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View view) {
        // Pressing close switches the menu area to its cross search display.
        menuArea.showCrossSearch();
    }
}
