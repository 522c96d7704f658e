/*
 * Text selection by emulated shift key: beginTextSelection invokes the hidden emulateShiftHeld,
 * isSelectingText reads mShiftIsPressed, and endTextSelection sends a shift key-up and removes the
 * selection options. setSelectionPoints turns two view-space points into content coordinates and
 * moves the selection with the hidden nativeMoveSelection. Every reflective failure is swallowed.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * WebView for Android API level 8.
 */
public class WebViewApi8 extends WebViewBase {
	/**
	 * Null until the first successful lookup in isSelectingText, then reused.
	 */
	private Field shiftPressedField;

	/**
	 * @param context Context.
	 */
	public WebViewApi8(Context context) {
		super(context);
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewApi8(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewApi8(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Divides by the zoom scale and truncates toward zero, for example 301 at scale 1.5 gives 200;
	 * a zero scale returns x unchanged instead of dividing by zero.
	 */
	private int toContentCoord(int x) {
		int result;
		
		float scale = this.getScale();
		if (scale != 0.0f) {
			result = (int)(x / scale);
		} else {
			result = x;
		}
		return result;
	}

	/**
	 * Not called from the constructors. setSelectionPoints calls it before each nativeMoveSelection,
	 * and failures are ignored.
	 */
	private void initialize() {
		try {
			Field field = WebView.class.getDeclaredField("mExtendSelection");
			field.setAccessible(true);
			
			field.setBoolean(this, true);
		} catch (Throwable e) {
		}
	}
	
	@Override
	public final void setSelectionPoints(int oldx1, int oldy1,
									   int oldx2, int oldy2) {
		try {
			// Points are shifted by the scroll offset and, vertically, by the title bar height
			// before scaling: y 250, scrollY 100, title 50 and scale 2 give (250 + 100 - 50) / 2 =
			// 150.
			int titleHeight = getTabWindow().getTitleBarHeight();

			int x1 = toContentCoord(oldx1 + getScrollX());
			int y1 = toContentCoord(oldy1 + getScrollY() - titleHeight);
			int x2 = toContentCoord(oldx2 + getScrollX());
			int y2 = toContentCoord(oldy2 + getScrollY() - titleHeight);

			Class<?>[] paramTypes = new Class[3];
			paramTypes[0] = Integer.TYPE;
			paramTypes[1] = Integer.TYPE;
			paramTypes[2] = Boolean.TYPE;

			// mExtendSelection is set before each of the two moves.
			initialize();
			Method moveSelectionMethod = WebView.class.getDeclaredMethod("nativeMoveSelection", paramTypes);
			moveSelectionMethod.setAccessible(true);
			// The first point goes with false and the second with true.
			moveSelectionMethod.invoke(this, x1, y1, false);
			initialize();
			moveSelectionMethod.invoke(this, x2, y2, true);

			// A separate try, so a missing mTouchSelection still lets invalidate run.
			try {
				Field field = WebView.class.getDeclaredField("mTouchSelection");
				field.setAccessible(true);
				field.setBoolean(this, true);
			} catch (Throwable e) {
			}

			invalidate();
		} catch (Throwable e) {
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This method always returns true.
	 * </p>
	 */
	@Override
	public final boolean showsSelectionOptions() {
		return true;
	}
	
	@Override
	public final boolean isSelectingText() {
		boolean selecting = false;
		
		try {
			if (shiftPressedField == null) {
				shiftPressedField = WebView.class.getDeclaredField("mShiftIsPressed");
				shiftPressedField.setAccessible(true);
			}
			selecting = shiftPressedField.getBoolean(this);
		} catch (Throwable e) {
		}
		
		return selecting;
	}

	@Override
	public final void beginTextSelection() {
		try {
			// getMethod finds only public methods; on failure nothing happens, and isSelectingText
			// keeps returning false.
			Method method = WebView.class.getMethod("emulateShiftHeld");
			method.invoke(this);
		} catch (Throwable e) {
		}
	}

	@Override
	public final void endTextSelection() {
		try {
			long now = System.currentTimeMillis();
			// Releases the shift key held by beginTextSelection; the selection options go even if this
			// throws.
			KeyEvent event = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
			onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, event);
		} catch (Throwable e) {
		}
		
		getTabWindow().getBrowserView().removeSelectionOptions();
	}
	
	@Override
	public final boolean isSelectable() {
		return false;
	}
	
	@Override
	public final boolean usesSelectionArrows() {
		return true;
	}
}
