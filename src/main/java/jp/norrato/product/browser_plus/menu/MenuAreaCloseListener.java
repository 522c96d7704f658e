package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * Click on the search text box: opens the cross-search list.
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
        // A click on the search box switches the menu area to its cross search display.
        menuArea.showCrossSearch();
    }
}
