/*
 * Pops up a list of history entries over the browser and turns a touch on one into a history jump.
 * It inflates a container of text rows, measures it to 70% of its own width and at most 80% of its
 * height, and places it a tenth of the width in from the left. It consumes every touch: the row
 * under the finger turns red and the others black, and releasing the touch triggers navigation and
 * then removal of the list.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.product.browser_plus.R;

public class BackForwardListView extends FrameLayout {

	private List<String>	history	= new ArrayList<String>();
	private int			  direction;
	private BrowserView	 browser;
	private LinearLayout	container;

	public BackForwardListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public BackForwardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	private void inflateLayout() {
		container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.back_forward_list_view, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(container, params);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		x = x - container.getLeft();
		y = y - container.getTop();

		int index = -1;
		int count = container.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = container.getChildAt(i);
			// The left edge is exclusive and the other edges inclusive; index stays -1 when no row
			// is hit, so no row is highlighted and release only removes the list.
			if (child.getLeft() < x && child.getRight() >= x
					&& child.getTop() <= y && child.getBottom() >= y) {
				index = i;
				break;
			}
		}

		for (int i = 0; i < count; i++) {
			TextView text = (TextView) container.getChildAt(i);
			if (i == index) {
				text.setTextColor(Color.RED);
			} else {
				text.setTextColor(Color.BLACK);
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// The list is shown inside the browser view, which also removes it.
			browser = (BrowserView) getParent();
			TabWindowView twv = browser.getTabWindow();
			if (index >= 0) {
				// The row position is counted from the end of history: with 5 entries, a touch on
				// row 1 gives 4, which direction 0 turns into navigateHistory(-4).
				index = history.size() - index;
				if (direction == 0) {
					twv.navigateHistory(-index);
				} else {
					twv.navigateHistory(index);
				}
			}
			browser.removeBackForwardList();
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = container.getMeasuredWidth();
		int h = container.getMeasuredHeight();
		left = (right - left) / 10;
		// The container's bottom edge lands at 85% of the height: a view 1000 high with a
		// container 300 tall gives top 550.
		top = (bottom - top) * 85 / 100 - h;
		container.layout(left, top, left + w, top + h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(0, widthMeasureSpec);
		int h = resolveSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		w = w * 7 / 10 | MeasureSpec.EXACTLY;
		h = h * 8 / 10 | MeasureSpec.AT_MOST;
		container.measure(w, h);
	}

}
