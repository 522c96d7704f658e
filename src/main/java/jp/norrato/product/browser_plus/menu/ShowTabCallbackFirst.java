/*
 * AnimationEndAction that opens the tablet menu's section at index. It marks that section's header
 * open, opens the matching tab view, sets the section as the list's adapter, shows the list and
 * re-lays out the children, then fades the list in from 0.2 to full alpha over 150 ms.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.view.animation.AlphaAnimation;

import jp.norrato.product.browser_plus.util.AnimationEndAction;

/**
 * タブのリストを表示するコールバック
 */
final class ShowTabCallbackFirst implements AnimationEndAction {
    /**
     * 自身の親への参照。
     */
    MenuTopLayerTablet parent;

    /**
     * タブの位置。
     */
    private final int index;

    /**
     * コンストラクタ。
     * @param parent 親への参照
     * @param index 位置
     */
    ShowTabCallbackFirst(MenuTopLayerTablet parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        MenuListAdapter adapter = parent.sections[index];
        adapter.setHeaderOpen(true);
        MenuTopLayerTablet.openTab(parent.itemViews.get(index));
        parent.listView.setAdapter(adapter);
        parent.listView.setVisibility(View.VISIBLE);
        parent.relayoutChildren();
        AlphaAnimation anim = new AlphaAnimation(0.2F, 1.0F);
        anim.setDuration(150L);
        parent.listView.startAnimation(anim);
    }
}
