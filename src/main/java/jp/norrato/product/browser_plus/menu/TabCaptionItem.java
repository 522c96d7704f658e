package jp.norrato.product.browser_plus.menu;

import jp.norrato.android.view.ItemCounter;
import jp.norrato.product.browser_plus.R;

/**
 * タブキャプション
 */
public final class TabCaptionItem implements ItemCounter {

    /**
     * 自身の親への参照。
     */
    NewsTabSettingActivity activity;

    /**
     * タイトル。
     */
    private String caption;

    /**
     * タイトルと親を指定してインスタンスを生成します。
     *
     * @param activity 親
     * @param caption タイトル
     */
    public TabCaptionItem(final NewsTabSettingActivity activity, final String caption) {
        this.activity = activity;
        this.caption = caption;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutId() {
        // NewsTabAdapter uses the id both as the view type key and as the layout to inflate.
        return R.layout.preference_tab_setting_item_caption;
    }

    /**
     * タイトルを取得します。
     * @return タイトル
     */
    public String getCaption() {
        return this.caption;
    }

}
