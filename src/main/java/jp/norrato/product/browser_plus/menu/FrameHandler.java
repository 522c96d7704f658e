/*
 * Drives ImageCanvas animation on the UI thread by reposting message 0 every 15 ms while work
 * remains, branching on canvas.slideState. State 0 runs the bounce-back, fling and scale steps.
 * States 1 and 3 scroll the old image off screen and swap in pendingBitmap; states 2 and 4 scroll
 * the new image back to center and return to 0. scheduleFrame replaces any pending frame and
 * cancelFrame drops it.
 */
package jp.norrato.product.browser_plus.menu;

import android.os.Handler;
import android.os.Message;

final class FrameHandler extends Handler {
	final ImageCanvas canvas;
	
	FrameHandler(final ImageCanvas canvas) {
		this.canvas = canvas;
	}
	
	FrameHandler(final ImageCanvas canvas, final byte marker) {
		this(canvas);
	}
	
    public final void scheduleFrame() {
    	removeMessages(0);
    	sendEmptyMessageDelayed(0, 15);
    }
    
    public final void cancelFrame() {
    	removeMessages(0);
    }
    
	@Override
	public final void handleMessage(final Message msg) {
        if(canvas.slideState == 0) {
			boolean redraw = false;
			// Each step is called before the ||, so all three steps run every frame even after one
			// has asked for a redraw.
			redraw = canvas.bounceBack()
            	  || redraw;
			redraw = canvas.stepFling(redraw)
            	  || redraw;
			redraw = canvas.stepScale()
            	  || redraw;
			if(redraw) {
				sendEmptyMessageDelayed(0, 15);
			}
        } else if(canvas.slideState == 1
        	   || canvas.slideState == 3) {
        	final int width = canvas.getWidth();
        	final int imageWidth = (int)(canvas.bitmap.getWidth() * canvas.getScale());
	        // A 300 px image at scale 1 gives a step of 30, so a slideOffset of 5 is raised to 30
	        // and the slide never crawls.
	        int step = imageWidth / 10;
	        if(step < 10) {
	        	step = 10;
	        }
	        float offset = canvas.slideOffset;
	        if(Math.abs(offset) < step) {
	        	offset = offset < 0 ? (float) -step : step;
	        }
	        canvas.scrollX -= offset;
	        if(!(canvas.scrollX + (imageWidth / 2) < 0 || canvas.scrollX - (imageWidth / 2) > width)) {
	        	// キャンバスの描画領域内にあるので、継続的に描画
		        canvas.invalidate();
		        sendEmptyMessageDelayed(0, 15);
	        } else {
	        	// キャンバスの描画領域から外れたので、次の画像をセットする。
				canvas.setBitmap(canvas.pendingBitmap);
	        	if(canvas.slideState == 1) {
	        		// 左から右にスライドさせる
	        		canvas.slideState = 2;
	        		canvas.scrollX = - width / 2;
	        	} else {
	        		// 右から左にスライドさせる
	        		canvas.slideState = 4;
	        		canvas.scrollX = width / 2;
	        	}
				canvas.invalidate();
				sendEmptyMessageDelayed(0, 15);
	        }
        } else if(canvas.slideState == 4
        	   || canvas.slideState == 2) {
        	// スクロールを最短で戻す
        	final float offset = - canvas.scrollX;
        	final float bound = Math.abs(canvas.slideOffset);
        	float scroll = offset;
        	// scrollX moves toward 0 by at most |slideOffset| per frame. For example, -240 with a
        	// slideOffset of 100 goes to -140, then -40, then 0, where the sign test ends the
        	// slide.
        	if(offset > bound) {
        		scroll = bound;
        	} else if(offset <= -bound) {
        		scroll = - bound;
        	}
        	
        	final float nowScroll = canvas.scrollX;
	        canvas.scrollX += scroll;
			if(canvas.scrollX * nowScroll <= 0) {
		        canvas.scrollX = 0;
		        canvas.slideState = 0;
		        canvas.invalidate();
			} else {
				// スクロールを継続する
				canvas.invalidate();
				sendEmptyMessageDelayed(0, 15);
			}
        }
	}
	
}
