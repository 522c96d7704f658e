/*
 * Header of the browser menu that inflates its layout into itself and reads gestures on top of
 * normal touch handling. Every event reaches the gesture detector first and then the usual
 * dispatch, so child views still get their touches. A single tap collapses the header, and a
 * mostly vertical upward fling hides the menu. Both go through the browser set by setBrowser,
 * which must be called before either gesture.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import jp.norrato.product.browser_plus.R;

public class BrowserMenuHeadView extends FrameLayout implements GestureDetector.OnGestureListener {

	private BrowserView		browser;
	GestureDetector gestureDetector;

	public final void setBrowser(BrowserView browser) {
		this.browser = browser;
	}

	public BrowserMenuHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BrowserMenuHeadView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.browser_menu_head, this);
		setClickable(true);
        gestureDetector = new GestureDetector(getContext(), this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is discarded, so the listener return values below change nothing.
        gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) < Math.abs(velocityY)) {
			if (velocityY < 0) {
				browser.hideMenu();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		browser.collapseHeader();
		return false;
	}
}
