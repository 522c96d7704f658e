/*
 * Click listener that calls popView on the StackViewGroup it was built with, whichever view was
 * clicked.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

final class StackClickListener implements View.OnClickListener {

	final StackViewGroup stack;
	
	StackClickListener(final StackViewGroup stack) {
		this.stack = stack;
	}
	
	@Override
	public final void onClick(final View v) {
		stack.popView();
	}
}
