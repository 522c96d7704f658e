/*
 * Click handler for an enabled tab row's delete button. It disables both the row item, which must
 * be a NewsTabSettingItem, and its tab, applies tabConfig.reorder, and rebuilds the adapter's rows
 * from tabConfig, so the row is drawn again as a disabled tab with an add button.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.android.view.ItemCounter;

/**
 * ニュースタブ リストリスナ
 */
final class TabDeleteClickListener implements View.OnClickListener {

    /**
     * Item
     */
    private final ItemCounter item;

    /**
     * 自身の親への参照。
     */
    NewsTabAdapter adapter;

    /**
     * インスタンスを生成します。
     * @param adapter 親
     * @param i Item
     */
    public TabDeleteClickListener(final NewsTabAdapter adapter, final ItemCounter i) {
        this.adapter = adapter;
        this.item = i;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        ((NewsTabSettingItem) item).setEnabled(false);
        ((NewsTabSettingItem) item).getTab().setEnabled(false);
        this.adapter.activity.tabConfig.reorder();
        this.adapter.setItems(this.adapter.activity.buildItems(this.adapter.activity.tabConfig));
    }
}
