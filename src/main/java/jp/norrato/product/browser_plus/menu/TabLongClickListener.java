/*
 * Long-press handler for enabled tab rows that starts a drag in the settings activity's tab list
 * and returns true, so the press counts as handled.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

/**
 * ニュースタブ リストクリックリスナ
 *
 */
final class TabLongClickListener implements View.OnLongClickListener {
    /**
     * 自身の親への参照。
     */
    NewsTabAdapter adapter;

    /**
     * インスタンスを生成します。
     * @param adapter 親
     */
    public TabLongClickListener(final NewsTabAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onLongClick(final View v) {
        this.adapter.activity.tabListView.startDrag();
        return true;
    }

}
