/*
 * Listens to the note view's show animation; when it ends, the browser view's full layout is
 * disabled, and the start and repeat callbacks do nothing.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.animation.Animation;

final class NoteViewShowAnimationListener implements Animation.AnimationListener {
    final NoteView owner;

    NoteViewShowAnimationListener(NoteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.browserView.disableFullLayout();
    }
}
