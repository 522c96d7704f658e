/*
 * Listens for the ring menu's animation end and schedules RingMenuAnimationEndRunnable, which
 * detaches the view and notifies its listener. The start and repeat events are ignored.
 */
package jp.norrato.product.browser_plus;

import android.os.Handler;
import android.view.animation.Animation;

final class RingMenuAnimationListener implements Animation.AnimationListener {

	final RingIconMenuView menuView;

	RingMenuAnimationListener(final RingIconMenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {}

	@Override
	public final void onAnimationStart(final Animation animation) {}

	/* 10ms後に実行させる
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		// The Handler is tied to the calling thread's looper, so detaching runs on that thread
		// after this callback has returned, not inside it.
		new Handler().postDelayed(new RingMenuAnimationEndRunnable(this), 10L);
	}
}
