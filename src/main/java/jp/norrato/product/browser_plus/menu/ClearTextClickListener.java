/*
 * Clears the menu area's search text and then hides its cross-search display, using fields and
 * methods of the MenuAreaView given at construction.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * テキスト消去リスナ
 */
final class ClearTextClickListener implements View.OnClickListener {
    /**
     * 自身の親への参照。
     */
    MenuAreaView menuArea;

    /**
     * コンストラクタ。
     * @param menuArea 親への参照
     */
    ClearTextClickListener(MenuAreaView menuArea) {
        this.menuArea = menuArea;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View view) {
        menuArea.searchText.setText("");
        menuArea.hideCrossSearch();
    }
}
