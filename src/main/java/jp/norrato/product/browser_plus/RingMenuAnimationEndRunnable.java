/*
 * Finishes closing the ring menu: it detaches the menu view, then calls the view's listener
 * onClose if one is set.
 */
package jp.norrato.product.browser_plus;

final class RingMenuAnimationEndRunnable implements Runnable {

	final RingMenuAnimationListener animationListener;

	RingMenuAnimationEndRunnable(final RingMenuAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	@Override
	public final void run() {
		animationListener.menuView.detach();
		// The listener is optional; when it is null, closing happens without notification.
		if (animationListener.menuView.listener != null) {
			animationListener.menuView.listener.onClose();
		}
	}
}
