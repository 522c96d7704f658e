/*
 * Keeps a stack of views as the children of a ViewAnimator, with no separate list. pushView
 * appends a child and animates to it, and popView animates back and removes the top child. Both
 * then refresh the title from the new top view's tag, set the back button's visibility and notify
 * the listener. The back button is wired to back() at construction. alignTitle places the title
 * either centered or just right of the back button, depending on whether the centered text would
 * overlap it.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import jp.norrato.product.browser_plus.R;

public final class ViewStackController {
    public static int defaultGone = View.GONE;
    public static int defaultHidden = View.GONE;
    private AnimationPair enterAnimations;
    private AnimationPair exitAnimations;
    private Context context;
    private View backButton;
    private TextView titleView;
    private ViewAnimator viewAnimator;
    private ViewStackListener listener;

    public ViewStackController(Context context,
            TextView titleView, View backButton, ViewAnimator viewAnimator) {

        this.titleView = titleView;
        this.context = context;
        this.backButton = backButton;
        this.viewAnimator = viewAnimator;

        // pushView uses this pair; popView uses exitAnimations.
        enterAnimations = new AnimationPair();
        enterAnimations.inAnim = R.anim.menu_view_enter;
        enterAnimations.outAnim = R.anim.menu_view_outside_left;

        exitAnimations = new AnimationPair();
        exitAnimations.inAnim = R.anim.menu_view_inside_right;
        exitAnimations.outAnim = R.anim.menu_view_exit;

        this.backButton.setOnClickListener(
                new ViewStackClickListener(this));
    }

    /**
     * Clears any running animation and both animations, so that a later showNext or showPrevious
     * with no animations set switches instantly. popView(false) relies on this.
     */
    private void resetAnimations() {
        viewAnimator.clearAnimation();
        viewAnimator.setInAnimation(null);
        viewAnimator.setOutAnimation(null);
    }

    /**
     * Returns the view tagged "main_view" inside the last child, or null when the stack is empty.
     * Searching by tag makes a root view that was added directly and a wrapped view look the same,
     * as long as each pushed view, or one of its descendants, carries that tag.
     */
    private View getTopView() {
        int count = this.viewAnimator.getChildCount();
        View topView = count > 0
                ? this.viewAnimator.getChildAt(count - 1)
                : null;
        return topView != null
                ? topView.findViewWithTag("main_view")
                : null;
    }

    /**
     * Falls back to the menu_favorite_title string when the stack is empty or the top view has no
     * title tag. A non-String tag would fail the cast.
     */
    private void updateTitle() {
        String title = null;
        View topView = getTopView();
        if (topView != null) {
            title = (String) topView.getTag(R.id.tag_bookmark_stack_parent_item_title);
        }
        if (title == null) {
            title = this.context.getResources().getString(R.string.menu_favorite_title);
        }
        this.titleView.setText(title);
    }

    public final void back() {
        popView(true);
    }

    public final void setBackButtonVisibility(int visibility) {
        this.backButton.setVisibility(visibility);
    }

    /**
     * The first view is added as it is. Later views are wrapped in an inflated inner container and
     * fill it.
     */
    public final void pushView(View v) {
        // This is the child count before adding, so 0 means v becomes the root.
        int top = this.viewAnimator.getChildCount();
        if (top > 0) {
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The container is inflated with no parent; its layout params come from the addView
            // call below.
            View containerView = LayoutInflater.from(this.context).inflate(R.layout.no_title_menu_inner_view,
                    null);
            ((FrameLayout) containerView.findViewById(R.id.menu_inner_view_main)).addView(v);
            this.viewAnimator.addView(containerView, fl);
        } else {
            this.viewAnimator.addView(v);
        }
        // Animates only when there is a previous view to move away from. The root is shown without
        // showNext.
        if (this.viewAnimator.getChildCount() > 1) {
            resetAnimations();
            this.viewAnimator.setInAnimation(this.context,
                    this.enterAnimations.inAnim);
            this.viewAnimator.setOutAnimation(this.context,
                    this.enterAnimations.outAnim);
            // showNext assumes the displayed child was the previous top, so that the next child is
            // the one just appended.
            this.viewAnimator.showNext();
        }
        updateTitle();
        this.titleView.requestLayout();
        // The back button is INVISIBLE for the root view, so it keeps its layout space, and
        // VISIBLE otherwise.
        if (top <= 0) {
            this.backButton.setVisibility(View.INVISIBLE);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
        }
        // The listener is called last, after the title and back button already reflect the new
        // top, and it receives that top's main_view.
        if (this.listener != null) {
            this.listener.onViewPushed(getTopView());
        }
    }

    /**
     * Visits each child's main_view from bottom to top, stopping early when the filter returns
     * false. The count is captured once, but the live count is checked on each step. If the filter
     * removes children, an index past the current count throws IndexOutOfBoundsException with both
     * numbers in the message.
     */
    public final void iterateViews(ViewFilter filter) {
        int count = this.viewAnimator.getChildCount();
        int i = 0;
        while (i < count) {
            int len = this.viewAnimator.getChildCount();
            if (i >= len || i < 0) {
                throw new IndexOutOfBoundsException(String.format(
                        "ViewStackControllerにプッシュされているViewの範囲を超えます。 count : %d, index : %d",
                        len, i));
            } else if (!filter.accept(this.viewAnimator.getChildAt(i)
                    .findViewWithTag("main_view"), i)) {
                return;
            } else {
                i++;
            }
        }
    }

    public final void setListener(ViewStackListener listener) {
        this.listener = listener;
    }

    /**
     * On an empty stack only the title is refreshed, and the listener receives null.
     */
    public final void popView(boolean animated) {
        int currentCount = this.viewAnimator.getChildCount();
        if (currentCount > 0) {
            View topContainer = this.viewAnimator.getChildAt(currentCount - 1);
            if (currentCount > 1) {
                // Makes the child below the top visible before the display switches back to it.
                this.viewAnimator.getChildAt(currentCount - 2).setVisibility(View.VISIBLE);
            }
            // A count above 2 means at least two views remain after the pop, so going back is
            // still possible. For example, popping 3 leaves 2 and the button stays VISIBLE, while
            // popping 2 leaves only the root and the button becomes INVISIBLE.
            if (currentCount > 2) {
                this.backButton.setVisibility(View.VISIBLE);
            } else {
                this.backButton.setVisibility(View.INVISIBLE);
            }
            resetAnimations();
            // With animated false the animations stay cleared from resetAnimations, so the switch
            // is instant.
            if (animated) {
                this.viewAnimator.setInAnimation(this.context,
                        this.exitAnimations.inAnim);
                this.viewAnimator.setOutAnimation(this.context,
                        this.exitAnimations.outAnim);
            }
            this.viewAnimator.showPrevious();
            // The display is switched to the previous child before the old top container is
            // removed.
            this.viewAnimator.removeView(topContainer);
        }
        updateTitle();
        this.titleView.requestLayout();
        if (this.listener != null) {
            this.listener.onViewPopped(getTopView());
        }
    }

    /**
     * Counts every child, including the root.
     */
    public final int getStackSize() {
        return this.viewAnimator.getChildCount();
    }

    /**
     * Estimates the width of the title text as textSize times the number of characters. For
     * example, with a parent width of 480, 10 characters and a textSize of 24, the estimate is
     * 240, so the centered text's left edge is 240 - 120 = 120. If the back button's right edge
     * plus its right padding passes 120 while the button is VISIBLE, the title is laid out
     * left-aligned next to it; otherwise only the gravity is set to center.
     */
    public final void alignTitle() {
        int titleTop = this.titleView.getTop();
        int titleBottom = this.titleView.getBottom();
        int backRight = this.backButton.getRight();
        ViewParent titleParent = this.titleView.getParent();
        if (titleParent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) titleParent;
            int groupPadL = group.getPaddingLeft();
            int groupPadR = group.getPaddingRight();
            int backPadL = this.backButton.getPaddingLeft();
            int backPadR = this.backButton.getPaddingRight();
            int parentWidth = group.getWidth();
            TextView title = this.titleView;
            View back = this.backButton;
            int centerX = parentWidth / 2;
            float textLength = (float) title.getText().length();
            // left edge of the title text when it is centered
            centerX = centerX - (int) (title.getTextSize() * textLength / 2.0f);
            // A back button that is INVISIBLE or GONE never counts as overlapping.
            boolean overlapping = false;
            if ((back.getRight() + back.getPaddingRight() > centerX)
                    && (back.getVisibility() == View.VISIBLE)) {
                overlapping = true;
            }
            if (overlapping) {
                int backWidth = this.backButton.getWidth();
                // The title is placed just right of the back button.
                this.titleView.setGravity(Gravity.LEFT);
                // Subtraction binds tighter than |, so the whole remaining width is combined with
                // MeasureSpec.EXACTLY.
                this.titleView.measure(((((parentWidth - backWidth) - backPadL) - backPadR) - groupPadL)
                        - groupPadR | View.MeasureSpec.EXACTLY,
                        this.titleView.getHeight() | View.MeasureSpec.EXACTLY);
                int titleWidth = this.titleView.getMeasuredWidth();
                // The left edge starts at the back button's right edge plus the group's left
                // padding, and the title keeps its current top and bottom.
                this.titleView.layout(backRight + groupPadL, titleTop,
                        titleWidth + (backRight + groupPadL), titleBottom);
                // Skips the centering below. When the parent is not a ViewGroup, neither branch
                // changes the title.
                return;
            }
            // Centered when the centered text would clear the back button.
            this.titleView.setGravity(Gravity.CENTER);
        }
    }
}
