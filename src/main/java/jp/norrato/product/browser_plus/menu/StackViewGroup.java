/*
 * Stack of full-size views in which the last child is the top screen. pushView adds a view and
 * wraps every view after the first in a page with an icon, a title and a back button; popView
 * removes the top view with an exit animation. Key releases go to the top view first, and an
 * unhandled key pops the stack down to the first view but never removes it. onMeasure and onLayout
 * give every child the whole area.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;

public class StackViewGroup extends FrameLayout {
	

	

    public StackViewGroup(Context context) {
        super(context);
    }
    
    public StackViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public StackViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	public final void pushView(View view, String title, int icon) {
    	Context context = getContext();
    	int count = getChildCount();
    	
    	ViewGroup.LayoutParams lp =
        	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        View newView;
    	// The first view is added bare, as the root with no back button.
    	if (count > 0) {
    		
    		newView = LayoutInflater.
    			from(getContext()).inflate(R.layout.menu_inner_view, null);

    		FrameLayout mainView = (FrameLayout)newView.findViewById(R.id.menu_inner_view_main);
    		// The tag lets onKeyUp find the wrapped view inside the page.
    		view.setTag("main_view");
    		mainView.addView(view);
    		
    		ImageView iconView = (ImageView)newView.findViewById(R.id.menu_inner_view_icon);
    		// Zero or a negative value hides the icon, and a null title shows as empty text.
    		if (icon > 0) {
    			iconView.setImageResource(icon);
    		} else {
    			iconView.setVisibility(View.GONE);
    		}
    		
    		TextView titleView = (TextView)newView.findViewById(R.id.menu_inner_view_title);
    		if (title != null) {
    			titleView.setText(title);
    		} else {
    			titleView.setText("");
    		}
    		
    		View backView = newView.findViewById(R.id.menu_inner_view_back);
    		backView.setOnClickListener(new StackClickListener(this));
    		
    		addView(newView, lp);
    	} else {
    		addView(view, lp);
    		newView = view;
    	}
    	
    	// Only views above the root animate in; the first push shows at once.
    	if (getChildCount() > 1) {
            Animation newAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_view_enter);
            newAnimation.setAnimationListener(new StackAnimationListener(this));
            newView.startAnimation(newAnimation);
    	}
    }
	
	public final void popView() {
    	int count = getChildCount();
    	if (count > 0) {
    		View childView = getChildAt(count - 1);
    		if (count > 1) {
    			// The view below becomes visible again before the top one leaves.
    			getChildAt(count - 2).setVisibility(View.VISIBLE);
    		}
    		
            Animation oldAnimation =
        		AnimationUtils.loadAnimation(getContext(), R.anim.menu_view_exit);
            oldAnimation.setAnimationListener(new StackViewAnimationListener(this));
    		childView.startAnimation(oldAnimation);
    		
    		// Removed right after its exit animation starts.
    		removeView(childView);
    	}
    }
	
	public final int getViewCount() {
		return getChildCount();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
    	int count = getChildCount();
    	if (count > 0) {
    		View top = getChildAt(count - 1);
    		// A wrapped page forwards keys to the view it wraps; the bare root has no such tag and
    		// gets the key itself.
    		View child = top.findViewWithTag("main_view");
    		
    		if (child != null){
    			handled = child.onKeyUp(keyCode, event);
    		} else {
    			handled = top.onKeyUp(keyCode, event);
    		}
    		
    		// An unhandled key pops a pushed page but leaves the root in place.
    		if (!handled && count > 1) {
    			popView();
    			handled = true;
    		}
    		if (handled) {
    			return handled;
    		}
    	}
    	handled = super.onKeyUp(keyCode, event);
		return handled;
	}

    
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r-l;
		int height = b-t;
		
    	int count = getChildCount();
    	for (int i=0; i<count; i++) {
    		View child = getChildAt(i);
    		int w = child.getMeasuredWidth();
    		int h = child.getMeasuredHeight();
    		// Each child is right-aligned; because onMeasure makes its width equal the group's, a
    		// 480 pixel wide group lays it out from 0 to 480.
    		child.layout(width-w, 0, width, height);
    	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The group takes the full size it is offered, and each child is then forced to exactly
        // that size.
        setMeasuredDimension(width, height);
        
    	int count = getChildCount();
    	for (int i=0; i<count; i++) {
    		View child = getChildAt(i);
            child.measure(
            		MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
            		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
    	}
    }
}
