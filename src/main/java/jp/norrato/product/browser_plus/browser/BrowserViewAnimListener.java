/*
 * Animation callback tied to a BrowserView: when the watched animation finishes, it marks the
 * header as open and makes the menu head visible. Animation start and repeat are ignored.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.view.animation.Animation;

final class BrowserViewAnimListener implements Animation.AnimationListener
{
    final BrowserView browser;

    BrowserViewAnimListener(BrowserView browser)
    {
        this.browser = browser;
    }

    public final void onAnimationEnd(Animation animation)
    {
        browser.headerOpen = true;
        browser.menuHead.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }
}
