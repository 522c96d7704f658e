/*
 * Finishes a slide-in of the notification view. When the animation ends, it moves the view to the
 * stored position, clears the animation, and records the new state. If the view was hidden in the
 * meantime, it then dismisses it.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.Animation;

final class NotificationViewSlideInListener implements Animation.AnimationListener {
    final NotificationView owner;
    private final int state, left, top;

    NotificationViewSlideInListener(NotificationView owner, int l, int t, int state) {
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
        // The layout keeps the current width and height and only moves the view to the left and
        // top given at construction.
        owner.layout(left, top, left + owner.getWidth(), top + owner.getHeight());
        owner.setAnimation(null);
        owner.state = state;
        if (owner.isShowing() && !owner.visible) {
            owner.dismiss();
        }
    }
}
