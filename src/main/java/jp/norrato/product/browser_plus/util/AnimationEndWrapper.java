/*
 * Wraps an animation listener so that the end of one animation also runs an extra action and then
 * tears down every entry in the shared AnimationQueue list. Each entry's view has its animation
 * cleared, the entry's references are dropped and the list is emptied. Start and repeat events are
 * only forwarded.
 */
package jp.norrato.product.browser_plus.util;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndWrapper implements Animation.AnimationListener {
	
	private Animation.AnimationListener delegate;
	private AnimationEndAction endAction;
	
	public AnimationEndWrapper (Animation.AnimationListener delegate, AnimationEndAction endAction) {
		this.delegate = delegate;
		this.endAction = endAction;
	}

	@Override
	public final void onAnimationEnd (Animation animation) {
		// The delegate runs before the action, and both run before the queued views lose their
		// animations; after this call both are null, so a second end event runs neither.
		if (this.delegate != null)
			this.delegate.onAnimationEnd(animation);
		if (this.endAction != null)
			this.endAction.run();
		for (AnimationEntry e : AnimationQueue.animations) {
			View v = e.view;
			v.clearAnimation();
			e.animation = null;
			e.listener = null;
			e.view = null;
		}
		AnimationQueue.animations.clear();
		this.delegate = null;
		this.endAction = null;
	}

	@Override
	public final void onAnimationRepeat (Animation animation) {
		if (this.delegate != null)
			this.delegate.onAnimationRepeat(animation);
	}

	@Override
	public final void onAnimationStart (Animation animation) {
		if (this.delegate != null)
			this.delegate.onAnimationStart(animation);
	}
	
}
