/*
 * Delayed step that ends the title bar hint through the animator's title bar once the hint delay
 * has passed.
 */
package jp.norrato.product.browser_plus.browser;

final class TitleBarHintRunnable implements Runnable
{
    final TitleBarHintAnimator animator;

    TitleBarHintRunnable(TitleBarHintAnimator animator)
    {
        this.animator = animator;
    }

    public final void run()
    {
        animator.titleBar.endTitleBarHint();
    }
}
