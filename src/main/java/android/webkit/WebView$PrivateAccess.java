/*
 * Holds a WebView reference and declares scroll, measurement and super-prefixed entry points for
 * that view. Construction is the only operation that succeeds: it stores the given view in a final
 * field. Every other method throws RuntimeException with the same message, whatever its arguments.
 * No state changes before that exception, so call order never matters and a failed call leaves
 * nothing half done.
 */
package android.webkit;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class WebView$PrivateAccess
{
	/**
	 * Final, so it is assigned exactly once, in the constructor, and keeps that reference for the
	 * life of this object.
	 */
	final WebView view;
	/**
	 * Stores the argument as given with no null check, so construction succeeds even with a null
	 * view.
	 */
	public WebView$PrivateAccess(WebView wv) { view = wv; }
	
	/**
	 * Both overloads throw for any delay, including zero, and for either invalidate value.
	 */
	public void awakenScrollBars(final int startDelay) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public void awakenScrollBars(final int startDelay, final boolean invalidate) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	/**
	 * The scroll-factor and scrollbar-height getters throw instead of returning a default such as
	 * 0, so a caller cannot treat the result as a usable number.
	 */
	public float getHorizontalScrollFactor() {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public int getHorizontalScrollbarHeight() {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public float getVerticalScrollFactor() {
		throw new RuntimeException("Stub method.Don't call.");
	}
	/**
	 * Throws before any of the four coordinates is applied, so old and new scroll positions are
	 * never recorded.
	 */
	public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	/**
	 * All nine arguments, including the touch flag, are ignored because the body throws at once.
	 */
	public void overScrollBy(final int deltaX, final int deltaY, final int scrollX, final int scrollY, final int scrollRangeX, final int scrollRangeY, final int maxOverScrollX, final int maxOverScrollY, final boolean isTouchEvent) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	/**
	 * Throws for any width and height, so no measured size is set through this path.
	 */
	public void setMeasuredDimension(final int measuredWidth, final int measuredHeight) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	/**
	 * The raw X and Y setters both throw, so neither scroll coordinate can be changed through this
	 * object.
	 */
	public void setScrollXRaw(final int x) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public void setScrollYRaw(final int y) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	/**
	 * The super-prefixed methods throw like the rest; none of them passes its call on to the
	 * stored view.
	 */
	public void super_computeScroll() {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public boolean super_dispatchKeyEvent(final KeyEvent event) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public int super_getScrollBarStyle() {
		throw new RuntimeException("Stub method.Don't call.");
	}
	@Deprecated
	public boolean super_onGenericMotionEvent(final MotionEvent event) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public boolean super_onHoverEvent(final MotionEvent event) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public boolean super_performAccessibilityAction(final int action, final Bundle arguments) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public boolean super_performLongClick() {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public boolean super_requestFocus(final int direction, final Rect previouslyFocusedRect) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public void super_scrollTo(final int scrollX, final int scrollY) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public boolean super_setFrame(final int left, final int top, final int right, final int bottom) {
		throw new RuntimeException("Stub method.Don't call.");
	}
	public void super_setLayoutParams(final ViewGroup.LayoutParams params) {
		throw new RuntimeException("Stub method.Don't call.");
	}
}
