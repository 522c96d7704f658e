package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebView for Android API level 11 and later.
 */
public class WebViewApi11 extends WebViewApi9 {
	/**
	 * Cached after the first successful lookup so later isSelectingText calls skip the reflective search.
	 */
	private java.lang.reflect.Field selectingTextField = null;
	
	/**
	 * @param context Context.
	 */
	public WebViewApi11(Context context) {
		super(context);
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewApi11(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewApi11(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Reports false, overriding the parent's true; the level 14 subclass returns true again.
	 */
	@Override
	public boolean showsSelectionOptions() {
		return false;
	}
	
	@Override
	public boolean isSelectingText() {
		boolean selecting = false;
		
		// Any failure, including a missing field, leaves the result false.
		try {
			if (selectingTextField == null) {
				selectingTextField = android.webkit.WebView.class.getDeclaredField("mSelectingText");
				selectingTextField.setAccessible(true);
			}
			selecting = selectingTextField.getBoolean(this);
		} catch (Throwable e) {
		}
		return selecting;
	}
}
