/*
 * Finishes a slide-out of the notification view. When the animation ends, it places the view at
 * the stored position, removes the animation, and sets the stored state. It then dismisses the
 * view if it is still showing but no longer marked visible.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.Animation;

final class NotificationViewSlideOutListener implements Animation.AnimationListener {
    final NotificationView owner;
    private final int state, left, top;

    NotificationViewSlideOutListener(NotificationView owner, int l, int t, int state) {
        this.owner = owner;
        this.left = l;
        this.top = t;
        this.state = state;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The size stays as measured; only the origin changes to the left and top captured when
        // the listener was built.
        owner.layout(left, top, left + owner.getWidth(), top + owner.getHeight());
        owner.setAnimation(null);
        owner.state = state;
        if (owner.isShowing() && !owner.visible) {
            owner.dismiss();
        }
    }
}
