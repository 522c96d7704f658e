/*
 * Gesture callbacks for a tab window: only scrolling has an effect, and every callback returns
 * false, so the detector reports none of these events as handled.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TabWindowGestureListener implements GestureDetector.OnGestureListener {
    final TabWindowView owner;

    TabWindowGestureListener(TabWindowView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning false from onDown leaves the gesture unclaimed at its first event.
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each scroll callback hides the full-screen menu if it is shown.
        owner.browserView.hideMenuPanel();
        // The scroll is still not consumed after the menu is hidden.
        return false;
    }
}
