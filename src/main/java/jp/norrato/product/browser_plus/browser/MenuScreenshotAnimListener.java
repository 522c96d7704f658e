/*
 * When the snapshot grow animation ends, waits 50 milliseconds on a new Handler and then runs the
 * end step that removes the menu overlay. Animation start and repeat are ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.os.Handler;
import android.view.animation.Animation;

final class MenuScreenshotAnimListener implements Animation.AnimationListener
{
    final MenuScreenshotRunnable parent;

    MenuScreenshotAnimListener(MenuScreenshotRunnable parent)
    {
        this.parent = parent;
    }

    public final void onAnimationEnd(Animation animation)
    {
        (new Handler()).postDelayed(new MenuScreenshotEndRunnable(this), 50);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
