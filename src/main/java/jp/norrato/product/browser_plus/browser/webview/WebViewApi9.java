package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * WebView for Android API level 9 and later.
 */
public class WebViewApi9 extends WebViewBase {
	/** Whether text select mode is set. */
	private boolean selectionActive = false;
	
	/**
	 * @param context Context.
	 */
	public WebViewApi9(Context context) {
		super(context);
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewApi9(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewApi9(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean showsSelectionOptions() {
		return true;
	}
	
	@Override
	public boolean isSelectingText() {
		// Reports only this view's own flag, never hidden WebView state.
		return selectionActive;
	}
	
	@Override
	public void beginTextSelection() {
		try {
			java.lang.reflect.Method method = android.webkit.WebView.class.getMethod("emulateShiftHeld");
			method.invoke(this);
			
			// SwipeGestureTask runs on a later pass of the calling thread's looper, after
			// emulateShiftHeld has returned.
			Handler handler = new Handler();
			SwipeGestureTask task = new SwipeGestureTask(this);
			handler.post(task);
		} catch (Throwable e) {
			e.printStackTrace();
			
			// Fall back to a shift key press when the hidden method is unavailable.
			long now = 0;
			KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			event.dispatch(this);
		}
		
		// Set on both paths, so endTextSelection always does its finish work after beginTextSelection.
		selectionActive = true;
	}
	
	@Override
	public void endTextSelection() {
		// Runs once per beginTextSelection; the flag is cleared before any reflective call.
		if (selectionActive) {
			selectionActive = false;
			getTabWindow().getBrowserView().removeSelectionOptions();
			
			try {
				// getMethod finds only public methods. Any failure falls back to copySelection,
				// and invalidate runs only if selectionDone succeeds.
				java.lang.reflect.Method method = android.webkit.WebView.class.getMethod("getSelection");
				method.setAccessible(true);
				Object result = method.invoke(this);
				if (result != null && result instanceof String) {
					String selection = (String)result;
					if (selection.length() > 0) {
						ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						manager.setText(selection);
					}
				}
				
				method = android.webkit.WebView.class.getMethod("selectionDone");
				method.setAccessible(true);
				method.invoke(this);
				invalidate();
			} catch (Throwable e) {
				try {
					java.lang.reflect.Method method = android.webkit.WebView.class.getMethod("copySelection");
					method.invoke(this);
				} catch (Throwable f) {
				}
			}
		}
	}
	
	@Override
	public final boolean isSelectable() {
		return true;
	}
	
	@Override
	public final boolean usesSelectionArrows() {
		return false;
	}
}
