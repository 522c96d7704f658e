/*
 * Hides the image viewer's overlay buttons after a quiet period: scheduleHide restarts a 1.2
 * second countdown on each call, and when the countdown fires, every visible button fades out over
 * 500 ms and becomes invisible.
 */
package jp.norrato.product.browser_plus.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class ButtonHideHandler extends Handler {
	
	final ImageViewDialog dialog;
	
	ButtonHideHandler(final ImageViewDialog dialog) {
		this.dialog = dialog;
	}
	
	final void scheduleHide() {
		this.removeMessages(0);
		this.sendEmptyMessageDelayed(0, 1200);
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		for(int i = 0; i < this.dialog.buttons.length; i++) {
			final View button = this.dialog.buttons[i];
			// Buttons that are already INVISIBLE or GONE are skipped, so arrows set to GONE stay
			// gone.
			if(button.getVisibility() == View.VISIBLE) {
				final AlphaAnimation a = new AlphaAnimation( 1, 0 );
				a.setDuration(500);
				button.startAnimation( a );
				button.setVisibility(View.INVISIBLE);
			}
		}
	}
	
}
