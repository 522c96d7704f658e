/*
 * Opens the settings screen through SettingsActivity.launchForResult when clicked, using the menu
 * area's context; the cast requires that context to be an Activity, and any other kind throws
 * ClassCastException.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.view.View;

import jp.norrato.product.browser_plus.SettingsActivity;

/**
 * 設定リスナ
 */
final class SettingsClickListener implements View.OnClickListener {
    /**
     * 自身の親への参照。
     */
    MenuAreaView menuArea;

    /**
     * コンストラクタ。
     * @param menuArea 親への参照
     */
    SettingsClickListener(MenuAreaView menuArea) {
        this.menuArea = menuArea;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View view) {
        SettingsActivity.launchForResult((Activity) menuArea.getContext());
    }
}
