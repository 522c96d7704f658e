/*
 * When the shrink animation ends, hides the snapshot view at once, then after 50 milliseconds on a
 * new Handler runs the step that removes the overlay. Hiding first keeps the full-size snapshot
 * from reappearing after the animation.
 */
package jp.norrato.product.browser_plus.browser;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

final class MenuScreenshotShrinkAnimListener implements Animation.AnimationListener
{
    final MenuScreenshotShrinkRunnable parent;

    MenuScreenshotShrinkAnimListener(MenuScreenshotShrinkRunnable parent)
    {
        this.parent = parent;
    }

    public final void onAnimationEnd(Animation animation)
    {
        BrowserMenuView.snapshotView.setVisibility(View.GONE);
        (new Handler()).postDelayed(new MenuScreenshotShrinkEndRunnable(this), 50);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
