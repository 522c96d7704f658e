/*
 * Sets the share dialog's skipRowAnimation on any list touch and returns false, leaving scrolling
 * and clicks to the list.
 */
package jp.norrato.product.browser_plus.share;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwarder implements View.OnTouchListener {

	final ShowShareDialogTask	task;

	TouchForwarder(ShowShareDialogTask task) {
		this.task = task;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		task.dialog.skipRowAnimation = true;
		return false;
	}

}
