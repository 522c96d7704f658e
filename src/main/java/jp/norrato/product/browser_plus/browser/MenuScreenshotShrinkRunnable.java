/*
 * Reverses the grow animation: the snapshot in BrowserMenuView's static field fades out and
 * shrinks to a centred half size of the given width and height over 270 milliseconds. Its listener
 * then hides the snapshot and removes the overlay.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

// スナップショットを縮小しながら消す
final class MenuScreenshotShrinkRunnable implements Runnable
{
    final BrowserMenuView menu;
    private final int width;
    private final int height;

    MenuScreenshotShrinkRunnable(BrowserMenuView menu, int width, int height)
    {
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    public final void run()
    {
        AnimationSet anim = new AnimationSet(true);
        AlphaAnimation alpAnim = new AlphaAnimation(1, 0);
        // The fade is shorter, 216 against 270 milliseconds, so the image is fully transparent
        // before it stops shrinking.
        alpAnim.setDuration(216);
        anim.addAnimation(alpAnim);
        ScaleAnimation smlAnim = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, 0f, 0f);
        smlAnim.setDuration(270);
        anim.addAnimation(smlAnim);
        // Moving by a quarter of each side keeps the half-size image centred, for example 120 and
        // 195 for 480 by 780.
        TranslateAnimation trsAnim = new TranslateAnimation(0, width / 4, 0, height / 4);
        trsAnim.setDuration(270);
        anim.addAnimation(trsAnim);
        anim.setAnimationListener(new MenuScreenshotShrinkAnimListener(this));
        BrowserMenuView.snapshotView.startAnimation(anim);
    }
}
