/*
 * Animation listener for a StackViewGroup that acts only when an animation ends. Start and repeat
 * do nothing.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;
import android.view.animation.Animation;

final class StackAnimationListener implements Animation.AnimationListener {

	final StackViewGroup stack;
	
	StackAnimationListener(final StackViewGroup stack) {
		this.stack = stack;
	}
	
	/** Hides every child except the topmost one once the animation finishes. */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		// l is the child count minus one, so with 3 children indices 0 and 1 turn invisible and
		// index 2 stays. With one child or none, the loop never runs.
		for (int i = 0, l = stack.getChildCount() - 1; i < l; i++) {
			stack.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}
	
	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
