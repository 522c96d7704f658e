/*
 * Callback that AnimationEndWrapper runs when an animation ends, after the wrapped listener's own
 * end handler.
 */
package jp.norrato.product.browser_plus.util;

public interface AnimationEndAction {

	public void run();
	
}
