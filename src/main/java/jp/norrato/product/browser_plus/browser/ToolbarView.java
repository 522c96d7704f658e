/*
 * ViewFlipper for the toolbar that picks its flip animations by direction before delegating to the
 * base flip. Forward flips enter from the bottom and leave through the top; backward flips do the
 * reverse, unless the soft keyboard is showing, in which case both animations are cleared so the
 * switch happens at once.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.KeyboardUtil;

public class ToolbarView extends ViewFlipper {

    private BrowserMenuView menuView;

    private SearchBarView searchBar;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        menuView = null;
        searchBar = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void showNext() {
        Context context = getContext();
        Animation bottomIn = AnimationUtils.loadAnimation(context, R.anim.flipper_bottom_enter);
        Animation topOut = AnimationUtils.loadAnimation(context, R.anim.flipper_top_exit);
        this.setInAnimation(bottomIn);
        this.setOutAnimation(topOut);
        super.showNext();
    }

    @Override
    public void showPrevious() {
        // Casting the context to Activity means this view must be inflated with an Activity
        // context, or the cast throws.
        if (KeyboardUtil.isKeyboardVisible((Activity)getContext())) {
            this.setInAnimation(null);
            this.setOutAnimation(null);
        } else {
            Context context = getContext();
            Animation topIn = AnimationUtils.loadAnimation(context, R.anim.flipper_top_enter);
            Animation bottomOut = AnimationUtils.loadAnimation(context, R.anim.flipper_bottom_exit);
            this.setInAnimation(topIn);
            this.setOutAnimation(bottomOut);
        }
        super.showPrevious();
    }
}
