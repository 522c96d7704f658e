/*
 * Captures the current tab into a bitmap the size of the window area and shows it in the overlay
 * layout, where it fades in and grows from a centred half-size image to full size over 270
 * milliseconds. The bitmap and its image view go into static fields of BrowserMenuView, which the
 * shrink and end steps later read. Any failure prints the stack trace and removes the overlay so
 * that it is not left on screen.
 */
package jp.norrato.product.browser_plus.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import jp.norrato.product.browser_plus.R;

// ウィンドウ領域のスナップショットを拡大しながら表示する
final class MenuScreenshotRunnable implements Runnable
{
    final BrowserMenuView menu;

    MenuScreenshotRunnable(BrowserMenuView menu)
    {
        this.menu = menu;
    }

    public final void run()
    {
        try
        {
            TabWindowView browser = BrowserMenuView.overlayActivity.getCurrentTab();

            View areaView = BrowserMenuView.overlayActivity.findViewById(R.id.browser_view_window_area);
            int winWd = areaView.getWidth();
            // The bitmap is 20 pixels shorter than the window area; an area 800 high gives a 780
            // high snapshot.
            int winHt = areaView.getHeight() - 20;
            // RGB_565 has no alpha channel, so the white fill below gives the snapshot an opaque
            // background.
            BrowserMenuView.snapshotBitmap = Bitmap.createBitmap(winWd, winHt, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(BrowserMenuView.snapshotBitmap);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, winWd, winHt, paint);
            canvas.drawBitmap(BrowserMenuView.snapshotBitmap, 0, 0, null);
            browser.drawTo(BrowserMenuView.snapshotBitmap);
            BrowserMenuView.snapshotView = new ImageView(menu.getContext());
            BrowserMenuView.snapshotView.setImageBitmap(BrowserMenuView.snapshotBitmap);
            BrowserMenuView.overlayLayout.addView(BrowserMenuView.snapshotView);
            // The true argument makes the three animations share the set's interpolator, so fade,
            // scale and move stay in step.
            AnimationSet anim = new AnimationSet(true);
            AlphaAnimation alpAnim = new AlphaAnimation(0, 1);
            alpAnim.setDuration(270);
            anim.addAnimation(alpAnim);
            ScaleAnimation smlAnim = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, 0f, 0f);
            smlAnim.setDuration(270);
            anim.addAnimation(smlAnim);
            // Starting offset by a quarter of each side keeps the half-size image centred: a 480
            // by 780 bitmap starts 120 right and 195 down, at 240 by 390.
            TranslateAnimation trsAnim = new TranslateAnimation(winWd / 4, 0, winHt / 4, 0);
            trsAnim.setDuration(270);
            anim.addAnimation(trsAnim);
            // The listener removes the overlay once the grow animation finishes.
            anim.setAnimationListener(new MenuScreenshotAnimListener(this));
            BrowserMenuView.snapshotView.startAnimation(anim);
        }
        catch(Throwable e)
        {
            // A missing tab or area view, or a zero size that createBitmap rejects, lands here;
            // removing the overlay keeps it from staying stuck on screen.
            e.printStackTrace();
            BrowserMenuView.removeOverlay();
        }
    }
}
