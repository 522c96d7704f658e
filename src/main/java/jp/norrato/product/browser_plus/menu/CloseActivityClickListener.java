/*
 * Finishes the NewsTabSettingActivity given at construction when the view is clicked, so the tab
 * settings screen closes; the listener keeps no other state.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * 終了ボタンクリックリスナ
 */
final class CloseActivityClickListener implements View.OnClickListener {

    /**
     * 自身の親への参照。
     */
    NewsTabSettingActivity activity;

    /**
     * インスタンスを生成します。
     * @param activity 親
     */
    public CloseActivityClickListener(final NewsTabSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final View view) {
        activity.finish();
    }
}
