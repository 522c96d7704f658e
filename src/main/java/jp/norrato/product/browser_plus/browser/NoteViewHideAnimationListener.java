/*
 * Listens to the note view's hide animation and sets the view to GONE only when the animation
 * ends; the start and repeat callbacks do nothing.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.view.animation.Animation;

final class NoteViewHideAnimationListener implements Animation.AnimationListener {
    final NoteView owner;

    NoteViewHideAnimationListener(NoteView owner) {
        this.owner = owner;
    }

    /**
     * Nothing runs at the start, so the view stays visible while the animation plays.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The view leaves the layout only after the hide animation ends.
        owner.setVisibility(View.GONE);
    }
}
