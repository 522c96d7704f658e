/*
 * Animation listener for the tablet menu's hide animation. When it ends, the list loses its
 * adapter and becomes invisible but keeps its place in the layout, and then the queued animations
 * are played through AnimationQueue.playAll; start and repeat do nothing.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.view.animation.Animation;

import jp.norrato.product.browser_plus.util.AnimationQueue;

final class HideAnimationListener implements Animation.AnimationListener {
    /**
     * 自身の親への参照。
     */
    MenuTopLayerTablet parent;

    /**
     * コンストラクタ。
     * @param parent 親への参照
     */
    HideAnimationListener(MenuTopLayerTablet parent) {
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        parent.listView.setAdapter(null);
        parent.listView.setVisibility(View.INVISIBLE);
        // Runs after the list is cleared, so queued animations start from the hidden state.
        AnimationQueue.playAll();
    }
}
