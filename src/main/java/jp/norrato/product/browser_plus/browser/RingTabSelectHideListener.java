package jp.norrato.product.browser_plus.browser;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

final class RingTabSelectHideListener implements Animation.AnimationListener {
    final RingTabSelectView owner;
    private final int tabCountBeforeClose;
    private final View target;

    RingTabSelectHideListener(RingTabSelectView owner, View target, int tabCountBeforeClose) {
        this.owner = owner;
        this.target = target;
        this.tabCountBeforeClose = tabCountBeforeClose;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The target is always hidden, but only the close of the last tab schedules the follow-up,
        // 10 ms later on this thread.
        target.setVisibility(View.GONE);
        if (tabCountBeforeClose == 1) {
            new Handler().postDelayed(new RingTabSelectDeferredRunnable(this), 10);
        }
    }
}
