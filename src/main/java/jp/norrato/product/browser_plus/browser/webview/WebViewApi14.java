package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * WebView for Android API level 14 and later.
 */
public class WebViewApi14 extends WebViewApi11 {
	/**
	 * Created only after the parent constructors return, so it is null while they run.
	 */
	private PressCheckHandler selectionHelper;
	/** Whether text selection has been started by this view. */
	private boolean selectionPending = false;
	
	/**
	 * @param context Context.
	 */
	public WebViewApi14(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewApi14(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewApi14(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		selectionHelper = new PressCheckHandler(this);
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
	public boolean isSelectingText() {
		boolean selecting;
		
		try {
			// Looked up on every call; a missing field falls back to the flag set by beginTextSelection.
			Field field = android.webkit.WebView.class.getDeclaredField("mSelectingText");
			field.setAccessible(true);
			
			selecting = field.getBoolean(this);
		} catch (Throwable e) {
			selecting = selectionPending;
		}
		
		return selecting;
	}
	
	@Override
	public void beginTextSelection() {
		try {
			// getMethod finds only public methods; if selectText is missing or throws,
			// selectionPending stays false and endTextSelection does nothing.
			Method method = android.webkit.WebView.class.getMethod("selectText");
			method.invoke(this);
			
			selectionHelper.scheduleCheck();
			selectionPending = true;
		} catch (Throwable e) {
		}
	}

	/**
	 * Lets subclasses that start selection their own way schedule the same check.
	 */
	protected final void scheduleSelectionCheck() {
		selectionHelper.scheduleCheck();
	}

	@Override
	public void endTextSelection() {
		// The flag is cleared first, so a repeated call after one finish is a no-op.
		if (selectionPending) {
			selectionPending = false;
			getTabWindow().getBrowserView().removeSelectionOptions();
			
			// Copies a non-empty selection to the clipboard, then ends selection; if any hidden
			// call fails, the public copySelection is tried instead.
			try {
				Method getSelectionMethod = android.webkit.WebView.class.getDeclaredMethod("getSelection");
				getSelectionMethod.setAccessible(true);
				
				Object result = getSelectionMethod.invoke(this);
				if (result != null && result instanceof String) {
					String selection = (String)result;
					if (selection.length() > 0) {
						ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						manager.setText(selection);
					}
				}
				
				Method selectionDoneMethod = android.webkit.WebView.class.getDeclaredMethod("selectionDone");
				selectionDoneMethod.setAccessible(true);
				selectionDoneMethod.invoke(this);
			} catch (Throwable e) {
				try {
					Method method = android.webkit.WebView.class.getMethod("copySelection");
					method.invoke(this);
				} catch (Throwable f) {
				}
			}
			
			invalidate();
		}
	}
	@Override
	public final boolean isLongPressEnabled() {
		return true;
	}
	
	/**
	 * Performed when the long click event occurs.
	 * This just returns true.
	 * @return True to notify the consumed touch event. False to notify not.
	 */
	@Override
	public boolean performLongClick() {
		// Always consumes the long click without running the default handling.
		return true;
	}
}
