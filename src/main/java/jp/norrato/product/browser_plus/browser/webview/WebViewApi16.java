package jp.norrato.product.browser_plus.browser.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView.HitTestResult;
import android.widget.AbsoluteLayout;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.SearchBarView;
import jp.norrato.product.browser_plus.browser.TitleBar;

/**
 * {@link WebViewBase} extension for Android API level 16 and later.
 */
public class WebViewApi16 extends WebViewApi14 implements android.webkit.WebViewClassic.TitleBarDelegate {
	private SearchBarView searchBar;
	private TitleBar titleBar;
	/**
	 * Set once beginTextSelection succeeds; isSelectingText falls back to it and endTextSelection clears it. The
	 * parent's selectionPending is not set at this level.
	 */
	private boolean selectionFallback = false;
	
	/**
	 * @param context Context.
	 */
	public WebViewApi16(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewApi16(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewApi16(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {
		// The cast requires an Activity context; getTitleHeight needs the search bar found here.
		searchBar = (SearchBarView)((Activity)getContext()).findViewById(R.id.browser_view_search_bar);
	}
	
	/**
	 * Attach the title bar to the WebView.
	 * @param titleBar TitleBar object.
	 */
	@Override
	public void attachTitleBar(View titleBar) {
		// Views other than TitleBar are ignored, and passing the attached bar again changes
		// nothing.
		if (titleBar instanceof TitleBar) {
			TitleBar newTitleBar = (TitleBar)titleBar;
			if (this.titleBar != newTitleBar) {
				if (this.titleBar != null) {
					removeView(this.titleBar);
				}
				if (newTitleBar != null) {
					// Placed at the top-left at full width; keepTitleBarVisible later shifts it
					// with horizontal scrolling.
					LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
																	  LayoutParams.WRAP_CONTENT,
																	  0, 0);
					addView(newTitleBar, lp);
				}
				this.titleBar = newTitleBar;
			}
		}
	}
	
	@Override
	public boolean isSelectingText() {
		boolean selecting;
		
		try {
			// At this level the selection state lives on the provider object behind mProvider, not
			// on the WebView itself.
			java.lang.reflect.Field providerField = android.webkit.WebView.class.getDeclaredField("mProvider");
			providerField.setAccessible(true);
			Object provider = providerField.get(this);
			
			java.lang.reflect.Field selectingTextField = provider.getClass().getDeclaredField("mSelectingText");
			selectingTextField.setAccessible(true);
			java.lang.reflect.Field showExtraField = provider.getClass().getDeclaredField("mShowTextSelectionExtra");
			showExtraField.setAccessible(true);
			
			// Busy only while both flags are set; any reflective failure falls back to
			// selectionFallback.
			if (selectingTextField.getBoolean(provider) &&
				showExtraField.getBoolean(provider)) {
				selecting = true;
			} else {
				selecting = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			selecting = selectionFallback;
		}
		
		return selecting;
	}
	
	@Override
	public void beginTextSelection() {
		try {
			java.lang.reflect.Field providerField = android.webkit.WebView.class.getDeclaredField("mProvider");
			providerField.setAccessible(true);
			Object provider = providerField.get(this);
			
			// getMethod requires selectText to be public on the provider's class.
			java.lang.reflect.Method method = provider.getClass().getMethod("selectText");
			method.setAccessible(true);
			method.invoke(provider);
			
			// For the two listed manufacturers a synthetic press at the last touch point follows
			// selectText. For the first, a CancelTouchTask also runs 650 ms later on the calling
			// thread's looper.
			if (android.os.Build.MANUFACTURER.equals("Sony")) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					long now = System.currentTimeMillis();
					android.view.MotionEvent pressEvent = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, getTouchX(), getTouchY(), 0);
					this.dispatchTouchEvent(pressEvent);
					// Recycled right after dispatch; the event must not be used afterwards.
					pressEvent.recycle();
					
					Handler handler = new Handler();
					CancelTouchTask task = new CancelTouchTask(this);
					handler.postDelayed(task, 650);
				}
			} else if (android.os.Build.MANUFACTURER.equals("HTC")) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					long now = System.currentTimeMillis();
					android.view.MotionEvent pressEvent = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, getTouchX(), getTouchY(), 0);
					this.dispatchTouchEvent(pressEvent);
					pressEvent.recycle();
				}
			}
			
			// Schedules the parent's check even though the parent's beginTextSelection is not called. The
			// flag is set only if every step above succeeded.
			scheduleSelectionCheck();
			selectionFallback = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void endTextSelection() {
		// Runs once per successful beginTextSelection; the flag is cleared before any reflective call.
		if (selectionFallback) {
			selectionFallback = false;
			getTabWindow().getBrowserView().removeSelectionOptions();
			
			try {
				java.lang.reflect.Field providerField = android.webkit.WebView.class.getDeclaredField("mProvider");
				providerField.setAccessible(true);
				Object provider = providerField.get(this);
				
				java.lang.reflect.Method getSelectionMethod = provider.getClass().getDeclaredMethod("getSelection");
				getSelectionMethod.setAccessible(true);
				
				Object result = getSelectionMethod.invoke(provider);
				if (result != null && result instanceof String) {
					String selection = (String)result;
					if (selection.length() > 0) {
						ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						manager.setText(selection);
					}
				}
				
				java.lang.reflect.Method selectionDoneMethod = provider.getClass().getDeclaredMethod("selectionDone");
				selectionDoneMethod.setAccessible(true);
				selectionDoneMethod.invoke(provider);
			} catch (Throwable e) {
				// The provider is read again because the failure may have come from that lookup.
				try {
					java.lang.reflect.Field providerField = android.webkit.WebView.class.getDeclaredField("mProvider");
					providerField.setAccessible(true);
					Object provider = providerField.get(this);
					
					java.lang.reflect.Method method = provider.getClass().getMethod("copySelection");
					method.invoke(provider);
				} catch (Throwable f) {
				}
			}
			
			invalidate();
		}
	}
	
	/**
	 * Left empty; the bar is managed through attachTitleBar.
	 */
	@Override
	public void onSetEmbeddedTitleBar(View titleBar) {
	}
	
	/**
	 * Keep the title bar visible.
	 */
	protected void keepTitleBarVisible() {
		// Requires an attached title bar. While its bottom is still on screen, the bar keeps its
		// vertical position and follows the horizontal scroll.
		if (getScrollY() < titleBar.getBottom()) {
			titleBar.layout(getScrollX(), titleBar.getTop(),
							getScrollX() + titleBar.getWidth(), titleBar.getBottom());
		}
	}
	
	@Override
	public int getTitleHeight() {
		// Has a side effect: hides the bar and reports 0 while the search bar is visible.
		// Otherwise it shows the bar and reports its current height.
		int height = 0;
		if (searchBar.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
			height = titleBar.getHeight();
		}
		return height;
	}
	
	@Override
	protected void onLayout(boolean changed,
							int l, int t,
							int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Re-pinned after every layout and scroll, since both can move the bar.
		keepTitleBarVisible();
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		keepTitleBarVisible();
	}

	/**
	 * Performed when the long click event occurs.
	 * If the hit test result is an editable text, the default long click handling is performed first.
	 * @return True to notify the consumed touch event. False to notify not.
	 */
	@Override
	public boolean performLongClick() {
		HitTestResult rst = getHitTestResult();
		if (rst != null && rst.getType() == HitTestResult.EDIT_TEXT_TYPE) {
			performLongClickDefault();
		}
		// Returns true whatever the hit type, because the parent's override always does.
		return super.performLongClick();
	}
}
