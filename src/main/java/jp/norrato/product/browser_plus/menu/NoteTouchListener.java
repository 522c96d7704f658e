/*
 * Drag-handle touch listener. On ACTION_DOWN it calls the adapter's touchCallback, if one is set,
 * and consumes the event. Every other action is returned unconsumed.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.MotionEvent;
import android.view.View;

final class NoteTouchListener implements View.OnTouchListener {

	final NoteMenuAdapter adapter;
	
	NoteTouchListener(final NoteMenuAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		boolean consumed;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (adapter.touchCallback != null) {
				adapter.touchCallback.onTouchDown();
			}
			consumed = true;
		} else {
			consumed = false;
		}
		
		return consumed;
	}
}
