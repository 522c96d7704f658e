/*
 * AnimationEndAction that re-lays out the children of the MenuTopLayerTablet given at construction
 * each time it runs.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.util.AnimationEndAction;

/**
 * トップ階層無効時コールバック
 */
final class HideTopLayerCallback implements AnimationEndAction {
    /**
     * 自身の親への参照。
     */
    MenuTopLayerTablet parent;

    /**
     * コンストラクタ。
     * @param parent 親への参照
     */
    HideTopLayerCallback(MenuTopLayerTablet parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        parent.relayoutChildren();
    }
}
