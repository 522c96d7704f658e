/*
 * Drives the long-press progress bar of a tab window. A press point creates the bar if needed and
 * resets it to 0 of 100, progress callbacks advance it, and start or cancel remove it.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.webview.LongPressCallback;

final class TabWindowProgressListener implements LongPressCallback {
    final TabWindowView owner;

    TabWindowProgressListener(TabWindowView owner) {
        this.owner = owner;
    }

    /**
     * The field is cleared before removeView, so later callbacks see no bar; a second call does
     * nothing.
     */
    private void removeProgressBar() {
        if (owner.progressBar != null) {
            ProgressBar bar = owner.progressBar;
            owner.progressBar = null;
            owner.removeView(bar);
        }
    }

    @Override
    public final void onLongPressStart() {
        removeProgressBar();
    }

    @Override
    public final void onLongPressProgress(int progress) {
        if (owner.progressBar != null) {
            owner.progressBar.setProgress(progress);
        }
    }

    @Override
    public final void onLongPressPoint(int x, int y) {
        owner.progressCenterX = x;
        // The bar's center sits 80 above the touch point; a press at y 300 gives 220.
        owner.progressCenterY = y - 80;
        if (owner.progressBar == null) {
            owner.progressBar = (ProgressBar) LayoutInflater.from(owner.getContext()).inflate(R.layout.progress_bar, null);
            // The bar is added at 100 by 8 pixels and reused by later presses.
            owner.addView(owner.progressBar, new FrameLayout.LayoutParams(100, 8));
        }
        owner.progressBar.setMax(100);
        owner.progressBar.setProgress(0);
    }

    @Override
    public final void onLongPressCancel() {
        removeProgressBar();
    }
}
