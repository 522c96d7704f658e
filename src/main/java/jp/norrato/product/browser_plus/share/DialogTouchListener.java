/*
 * Marks the share dialog's skipRowAnimation on any touch and returns false, so the touched view
 * still handles the event.
 */
package jp.norrato.product.browser_plus.share;

import android.view.MotionEvent;
import android.view.View;

final class DialogTouchListener implements View.OnTouchListener {

	final ShareDialog	dialog;

	DialogTouchListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		dialog.skipRowAnimation = true;
		return false;
	}

}
