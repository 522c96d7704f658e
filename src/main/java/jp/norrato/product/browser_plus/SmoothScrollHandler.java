/*
 * Eases the view's horizontal scroll toward a target. A message every 10 ms moves it a fraction of
 * the remaining distance.
 */
package jp.norrato.product.browser_plus;

import android.os.Handler;
import android.os.Message;

final class SmoothScrollHandler extends Handler {

	private int targetX = 0;

	private long lastTime = 0;

	final BrowserMainView view;

	SmoothScrollHandler(BrowserMainView view) {
		super();
		this.view = view;
	}

	final void cancelScroll() {
		this.removeMessages(0);
	}

	final void startScroll(int targetX) {
		this.targetX = targetX;
		this.lastTime = System.currentTimeMillis();
		this.removeMessages(0);
		this.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public final void dispatchMessage(Message msg) {
		// 実行する
		long time = System.currentTimeMillis();
		int duration = (int) (time - this.lastTime);
		this.lastTime = time;
		int diff = this.targetX - this.view.getScrollX();

		if (diff != 0) {
			// 経過時間に応じて移動率を40%～80%の範囲で決める
			int scaleDuration = duration < 10 ? 40 : duration >= 100 ? 80 : (duration - 10) * 40 / 90 + 40;
			int scroll = scaleDuration * diff / 100;
			// Integer rounding can reach 0, e.g. a 1 px gap at 40%. The full gap is then taken so
			// the animation ends.
			if (scroll == 0) {
				scroll = diff;
			}
			this.view.scrollBy(scroll, 0);
			this.sendEmptyMessageDelayed(0, 10);
		}
	}
}
