/*
 * Forwards each animation event (start, repeat, end) to the delegate listener given at
 * construction, and drops the event when that delegate is null. AnimationQueue installs it on the
 * first queued animation when a start callback is set.
 */
package jp.norrato.product.browser_plus.util;

import android.view.animation.Animation;

/**
 * 開始時のコールバックを持ち、各イベントを委譲先のリスナへ渡す。
 */
final class AnimationListenerWrapper implements Animation.AnimationListener {
    /**
     * 開始時のコールバック
     */
    private Marker startCallback;

    /**
     * 委譲先のイベントリスナ
     */
    private Animation.AnimationListener delegate;

    /**
     * コンストラクタ
     *
     * @param setDelegate 委譲先のリスナ
     * @param callback    コールバックオブジェクト
     */
    public AnimationListenerWrapper(Animation.AnimationListener setDelegate, Marker callback) {
        delegate = setDelegate;
        startCallback = callback;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The delegate can be null because AnimationQueue passes the entry's listener, which
        // AnimationEntry sets to null.
        if (delegate != null) {
            delegate.onAnimationEnd(animation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        if (delegate != null) {
            delegate.onAnimationRepeat(animation);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (delegate != null) {
            delegate.onAnimationStart(animation);
        }
    }

}
