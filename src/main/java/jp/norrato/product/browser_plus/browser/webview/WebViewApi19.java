/*
 * Drives text selection on a WebView whose internals are reached through the hidden field chain
 * mProvider, then mAwContents, then mContentViewCore. beginTextSelection calls a hidden press
 * method at the last touch point and posts a DeferredPressTask; isSelectingText reads the core's
 * mHasSelection; endTextSelection copies the selected text to the clipboard and hides the select
 * action bar. copyPending links begin to end, and every reflective failure is swallowed.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * WebView for Android API level 19 and later.
 */
public class WebViewApi19 extends WebViewApi16 {
	/**
	 * Set only after the hidden press call succeeds; endTextSelection clears it.
	 */
	boolean copyPending = false;

	/**
	 * @param context Context.
	 */
	public WebViewApi19(Context context) {
		super(context);
	}

	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewApi19(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewApi19(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Passes the title bar to the parent implementation and then removes it from this view.
	 * @param titleBar TitleBar object.
	 */
	@Override
	public final void attachTitleBar(View titleBar) {
		super.attachTitleBar(titleBar);
		// The parent adds a new TitleBar as a child and keeps it in its own field, which
		// getTitleHeight still uses; removing it here keeps that reference while taking it out of
		// this view's hierarchy. removeView runs even when the parent ignored the argument.
		removeView(titleBar);
	}

	@Override
	public final boolean isSelectingText() {
		boolean selecting = false;

		try {
			java.lang.reflect.Field field = WebView.class.getDeclaredField("mProvider");
			field.setAccessible(true);
			Object object = field.get(this);

			field = object.getClass().getDeclaredField("mAwContents");
			field.setAccessible(true);
			object = field.get(object);

			field = object.getClass().getDeclaredField("mContentViewCore");
			field.setAccessible(true);
			object = field.get(object);

			field = object.getClass().getDeclaredField("mHasSelection");
			field.setAccessible(true);
			// field.get boxes a primitive boolean as a Boolean; a null or missing link anywhere in
			// the chain ends in the catch, giving false.
			selecting = ((Boolean)field.get(object)).booleanValue();
		} catch (Exception e) {
		}
		return selecting;
	}

	@Override
	public final void beginTextSelection() {
		try {
			java.lang.reflect.Field field = WebView.class.getDeclaredField("mProvider");
			field.setAccessible(true);
			Object object = field.get(this);

			field = object.getClass().getDeclaredField("mAwContents");
			field.setAccessible(true);
			object = field.get(object);

			field = object.getClass().getDeclaredField("mContentViewCore");
			field.setAccessible(true);
			object = field.get(object);

			java.lang.reflect.Method method = object.getClass().getDeclaredMethod("handleTapOrPress",
																				  long.class, float.class, float.class, int.class, boolean.class);
			method.setAccessible(true);
			// Passes the fixed values 1000L, 1 and false along with the last touch coordinates,
			// cast to float.
			method.invoke(object, 1000L, (float)getTouchX(), (float)getTouchY(), 1, false);
			// Set only if the invoke returned, so a missing method leaves endTextSelection with
			// nothing to do.
			copyPending = true;

			Handler handler = new Handler();
			DeferredPressTask task = new DeferredPressTask(this);
			// The Handler binds to the calling thread's Looper, so the task runs on that thread
			// about 300 ms later.
			handler.postDelayed(task, 300);
		} catch (Exception e) {
		}
	}

	@Override
	public final void endTextSelection() {
		if (copyPending) {
			// Cleared before the reflection, so a failure below is not retried by a later call.
			copyPending = false;
			getTabWindow().getBrowserView().removeSelectionOptions();

			try {
				Field field = WebView.class.getDeclaredField("mProvider");
				field.setAccessible(true);
				Object provider = field.get(this);

				field = provider.getClass().getDeclaredField("mAwContents");
				field.setAccessible(true);
				Object contents = field.get(provider);

				field = contents.getClass().getDeclaredField("mContentViewCore");
				field.setAccessible(true);
				Object contentViewCore = field.get(contents);

				Method method = contentViewCore.getClass().getDeclaredMethod("getSelectedText");
				method.setAccessible(true);
				Object result = method.invoke(contentViewCore);
				// Only a non-empty String reaches the clipboard.
				if (result != null && result instanceof String) {
					String selection = (String)result;
					if (selection.length() > 0) {
						ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						manager.setText(selection);
					}
				}

				// Skipped if any earlier step throws; unlike the parent there is no copySelection
				// fallback and no invalidate.
				method = contentViewCore.getClass().getDeclaredMethod("hideSelectActionBar");
				method.setAccessible(true);
				method.invoke(contentViewCore);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Empty, so the parent's calls from onLayout and onScrollChanged no longer move the detached
	 * title bar.
	 */
	@Override
	protected final void keepTitleBarVisible() {
	}
}
