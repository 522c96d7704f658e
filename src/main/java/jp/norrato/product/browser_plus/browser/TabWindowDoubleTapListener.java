package jp.norrato.product.browser_plus.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TabWindowDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    final TabWindowView owner;

    TabWindowDoubleTapListener(TabWindowView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // A confirmed single tap runs the owner's task 50 ms later. onPageStarted removes it if
        // it is still pending.
        owner.handler.postDelayed(owner.handlerTask, 50);
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
