/*
 * Lays out the ring menu's items in one horizontal row instead of an arc, reusing
 * RingIconMenuView's items, offsets and animation flag. The row's vertical center comes from an
 * anchor view or the offsets, and the items are spread with equal gaps across the anchor's width
 * or this view's width.
 */
package jp.norrato.product.browser_plus;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class LinearIconMenuView extends RingIconMenuView {
	public LinearIconMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinearIconMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final Rect anchorRect = new Rect();
	private final Rect parentRect = new Rect();

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		final int height = bottom - top;

		if(this.anchorView != null) {
			final View parent = this;
			anchorView.getGlobalVisibleRect(anchorRect);
			parent.getGlobalVisibleRect(parentRect);
			// The y coordinate is made relative to this view's top, while x stays in screen
			// coordinates.
			originX = anchorRect.left + anchorRect.width() / 2;
			originY = anchorRect.top + anchorRect.height() / 2 - parentRect.top;
			centerX = originX + offsetX;
			centerY = originY + offsetY;

			// items are spread across the anchor's width
			width = anchorView.getWidth();
		}
		else {
			// Without an anchor, a negative offsetX centers the row horizontally at 90% of the
			// height less top; otherwise the offsets are used directly as the center.
			final int centerOffsetX, centerOffsetY;
			centerOffsetX = width / 2;
			centerOffsetY = height * 90 / 100 - top;
			if(offsetX < 0) {
				centerX = centerOffsetX;
				originX = centerOffsetX;
				centerY = centerOffsetY;
				originY = centerOffsetY;
			}
			else {
				centerX = offsetX;
				originX = offsetX;
				centerY = offsetY;
				originY = offsetY;
			}
		}
		
		// check item size
		final int childCount = items.size();
		
		if(childCount == 0)
			return;
		
		final int spacing;

		int itemWidth = 0;
		for(int i = 0; i < childCount; i++) {
			itemWidth += items.get(i).getMeasuredWidth();
		}
		
		// Equal gaps before, between and after the items: width 400 with three 80 px items leaves
		// 160, giving spacing 40 and items at x 40, 160 and 280.
		spacing = (width - itemWidth) / (childCount + 1);

		int xStart = 0;
		int yStart = centerY;
		int x = spacing;
		for(int i = 0; i < childCount; i++) {
			
			final View child = items.get(i);
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			if(i == 0) {
				// the first item's half height shifts the whole row
				yStart -= childHeight / 2;
			}
			xStart = x;
			child.layout(xStart, yStart, xStart + childWidth, yStart + childHeight);
			
			//Animation
			if(animated){
				AnimationSet aniSet = new AnimationSet(true);
				aniSet.setInterpolator(new OvershootInterpolator());
				aniSet.setFillBefore(true);
				
				ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
				scaleAni.setDuration(300);
				aniSet.addAnimation(scaleAni);
				
				// Each item starts shifted so it seems to come out of centerX, a third of its
				// height lower, at half size and faint, and settles in place over 300 ms.
				int start_x = centerX - x;
				int start_y = childHeight / 3;
				TranslateAnimation transAni = new TranslateAnimation(start_x, 0, start_y, 0);
				transAni.setDuration(300);
				aniSet.addAnimation(transAni);
				
				AlphaAnimation alphaAni = new AlphaAnimation(0.2f, 1.0f);
				alphaAni.setDuration(300);
				aniSet.addAnimation(alphaAni);
				
				child.startAnimation(aniSet);
			}
			
			x += childWidth + spacing;
		}
		// Only the first layout after the flag is set plays the animation.
		animated = false;
	}
}
