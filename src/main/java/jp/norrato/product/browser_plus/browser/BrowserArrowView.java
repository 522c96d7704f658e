/*
 * Image view that always shows the text selection arrow drawable, whichever constructor builds it.
 * containsPoint tests a point in the parent's coordinates against the view's bounds, counting the
 * left and top edges but not the right and bottom.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.norrato.product.browser_plus.R;

public class BrowserArrowView extends ImageView {

	public BrowserArrowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageResource(R.drawable.text_selection_arrow);
	}

	public BrowserArrowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.text_selection_arrow);
	}

	public BrowserArrowView(Context context) {
		super(context);
		setImageResource(R.drawable.text_selection_arrow);
	}

	public final boolean containsPoint(int x, int y) {
		return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
	}

}
