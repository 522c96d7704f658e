package jp.norrato.product.browser_plus.menu;

import android.view.View;

import jp.norrato.android.view.ItemCounter;

/**
 * ニュースタブ クリックリスナ
 */
final class TabAddClickListener implements View.OnClickListener {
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
    public TabAddClickListener(final NewsTabAdapter adapter, final ItemCounter i) {
        this.adapter = adapter;
        this.item = i;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        ((NewsTabSettingItem) item).setEnabled(true);
        ((NewsTabSettingItem) item).getTab().setEnabled(true);
        ((NewsTabSettingItem) item).getTab().setOrder(1000);
        // The wrapper and its tab are both enabled and the tab's order is set, so reorder can
        // place it before buildItems rebuilds the list.
        this.adapter.activity.tabConfig.reorder();
        this.adapter.setItems(this.adapter.activity.buildItems(this.adapter.activity.tabConfig));
    }
}
