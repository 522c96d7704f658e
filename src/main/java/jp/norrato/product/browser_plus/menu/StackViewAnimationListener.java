/*
 * Animation listener that holds a StackViewGroup. Its start, repeat and end callbacks all have
 * empty bodies, so attaching it has no effect beyond being registered.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.animation.Animation;

final class StackViewAnimationListener implements Animation.AnimationListener {
    final StackViewGroup group;

    StackViewAnimationListener(StackViewGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
