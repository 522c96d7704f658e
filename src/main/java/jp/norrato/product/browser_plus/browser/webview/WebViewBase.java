/*
 * Base web view that runs its own long press in place of the platform one. onTouchEvent records
 * the touch point and starts or cancels LongPressHandler. onLongClick then does one of three
 * things: it asks the engine for a link's href (the reply goes through WebViewMessageHandler to
 * showHitTestMenu), shows the ring menu at once for a bare image, or starts the subclass's text
 * selection. create picks the subclass from the SDK level. Each setThumbnailListener allows one
 * capture: scheduleThumbnailCapture posts ThumbnailCaptureTask, and captureThumbnail clears the
 * listener before it draws. findIsUp is static, so every tab shares it.
 */
package jp.norrato.product.browser_plus.browser.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import jp.norrato.android.util.DownloadService;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.util.WebClipCreator;

/**
 * Base of the per-API-level web views. It drives the long press (LongPressHandler), the link ring
 * menu, downloads, searches and the page thumbnail; subclasses supply text selection.
 */
public abstract class WebViewBase extends WebView implements DownloadListener, View.OnLongClickListener {
	/** App folder on external storage, ending in "/". */
	public static final String appDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/browser_plus/";
	/**
	 * Both folders are built from appDir when the class loads, so they keep that path for the life
	 * of the process.
	 */
	public static final String downloadDir = appDir + "download/";
	public static final String tempDir = appDir + "temp/";

	/**
	 * Ring menu items, in the order MenuItemClickListener acts on them: open, download, new tab,
	 * select text, bookmark, copy URL, show URL.
	 */
	private static final int[] MENU_ITEMS = new int[] {
		android.R.drawable.ic_menu_view,
		android.R.drawable.ic_menu_save,
		android.R.drawable.ic_menu_add,
		android.R.drawable.ic_menu_edit,
		android.R.drawable.btn_star,
		android.R.drawable.ic_menu_set_as,
		android.R.drawable.ic_menu_info_details,
	};
	/** A plain link leaves out "open", which a tap does already. */
	private static final int[] LINK_MENU_ITEMS = Arrays.copyOfRange(MENU_ITEMS, 1, MENU_ITEMS.length);

	/** One flag for all tabs, set while the search bar is shown. */
	private static boolean findIsUp = false;

	LongPressCallback webViewCallback;
	/**
	 * View coordinates of the last ACTION_DOWN, truncated to int; ACTION_MOVE measures drift from
	 * them and the ring menu is anchored at them.
	 */
	int touchX;
	int touchY;
	/**
	 * init sets this to the view itself.
	 */
	View.OnLongClickListener longClickListener;
	private LongPressHandler longPressHandler;
	private WebViewMessageHandler messageHandler;
	private GestureDetector gestureDetector;
	private TabWindowView tabWindow;
	private WebChromeClient chromeClient;
	/**
	 * Non-null only from setThumbnailListener until one capture runs or clearThumbnailListener is
	 * called.
	 */
	private FaviconCallback thumbnailListener;
	/**
	 * Read by getUrl only while the engine reports no URL; it is never cleared.
	 */
	private String pendingUrl;

	/**
	 * @param context Context.
	 */
	public WebViewBase(Context context) {
		super(context);
		init();
	}

	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 */
	public WebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * @param context Context.
	 * @param attrs Attribute set.
	 * @param defStyle Default style.
	 */
	public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor ends here, so both handlers exist before any touch arrives, and the view
	 * acts as its own long-click and download listener.
	 */
	private void init() {
		longPressHandler = new LongPressHandler(this);
		messageHandler = new WebViewMessageHandler(this);
		longClickListener = this;
		setDownloadListener(this);
	}

	/**
	 * Makes the web view of the newest API level the running system allows.
	 */
	public static WebViewBase create(Context context) {
		// Versions are checked from newest down and the first match wins: SDK 17 is below KITKAT
		// (19) but at least JELLY_BEAN (16), so it gets WebViewApi16. Anything below GINGERBREAD
		// falls through to WebViewApi8.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.KITKAT) {
			return new WebViewApi19(context);
		} else if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
			return new WebViewApi16(context);
		} else if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new WebViewApi14(context);
		} else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
			return new WebViewApi11(context);
		} else if (sdk >= Build.VERSION_CODES.GINGERBREAD) {
			return new WebViewApi9(context);
		}
		return new WebViewApi8(context);
	}

	/** Whether the text selection options panel is shown. */
	public abstract boolean showsSelectionOptions();

	/** Whether a text selection is active. */
	public abstract boolean isSelectingText();

	/** Starts text selection. */
	public abstract void beginTextSelection();

	/** Ends text selection, copying the selected text. */
	public abstract void endTextSelection();

	/** Whether the copy of a selection can be confirmed to the user. */
	public abstract boolean isSelectable();

	/** Whether the selection is moved with the arrow handles. */
	public abstract boolean usesSelectionArrows();

	/**
	 * Moves the selection to the two handle points. Only API level 8 moves them itself.
	 */
	public void setSelectionPoints(int x1, int y1, int x2, int y2) {
	}

	/**
	 * Whether this view runs its own long press (LongPressHandler) instead of the web view's.
	 */
	public boolean isLongPressEnabled() {
		// Subclasses that return true get LongPressHandler started on each ACTION_DOWN.
		return false;
	}

	/**
	 * Attach the title bar to the WebView. Below API level 16 the hidden setEmbeddedTitleBar
	 * scrolls it with the page; where that method is missing nothing happens.
	 * @param titleBar TitleBar object.
	 */
	public void attachTitleBar(View titleBar) {
		try {
			// getMethod finds public methods only, and any failure, whether the lookup or the
			// invoked call, is dropped by the catch.
			Method method = WebView.class.getMethod("setEmbeddedTitleBar", View.class);
			method.invoke(this, titleBar);
		} catch (Throwable e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, but its result is ignored, so the web view still
		// gets the event.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = (int)event.getX();
			touchY = (int)event.getY();
			// No new long press while a selection is running.
			if (isLongPressEnabled() && !isSelectingText()) {
				longPressHandler.start();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag beyond the touch slop is a scroll, not a long press.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - touchX) > slop || Math.abs(event.getY() - touchY) > slop) {
				longPressHandler.cancel();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling the touch always stops a pending long press before it can
			// fire.
			longPressHandler.cancel();
			break;
		default:
			break;
		}
		// The event is always passed on, so scrolling and taps keep working whatever happened
		// above.
		return super.onTouchEvent(event);
	}

	/**
	 * Called when a long press stops short of its end; the base view has nothing to undo.
	 */
	void onLongPressCanceled() {
	}

	/**
	 * The end of a long press: links ask for their URL and title and then show the ring menu
	 * (WebViewMessageHandler), a plain image shows it at once; other content starts text
	 * selection. Editable text keeps the web view's own long click.
	 */
	@Override
	public boolean onLongClick(View view) {
		HitTestResult result = getHitTestResult();
		// A null hit result counts as UNKNOWN_TYPE, which falls through to text selection.
		int type = result != null ? result.getType() : HitTestResult.UNKNOWN_TYPE;
		if (type == HitTestResult.SRC_ANCHOR_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
			// requestFocusNodeHref fills the message with the focused node's href and title and
			// sends it to messageHandler; the message carries the hit result as its object.
			requestFocusNodeHref(messageHandler.obtainMessage(102, 4, 0, result));
		} else if (type == HitTestResult.IMAGE_TYPE) {
			// An image outside any link has no href for the engine to report, and the message handler
			// drops an empty one: the image's own URL stands for the link.
			showHitTestMenu(type, result.getExtra(), null, result.getExtra());
		} else if (type != HitTestResult.EDIT_TEXT_TYPE) {
			// Selection starts before the panel is shown; showSelectionPanel needs setTabWindow to
			// have been called.
			startTextSelection();
			showSelectionPanel();
		}
		return true;
	}

	/**
	 * Shows the ring menu for a link or image at the touch point.
	 * @param extra The hit test's URL: the link, or the image for an image link.
	 */
	void showHitTestMenu(int hitType, String extra, String title, String url) {
		// A plain link gets six items without "open"; an image link or an image gets all seven
		// with "open" first.
		int[] items = hitType == HitTestResult.SRC_ANCHOR_TYPE ? LINK_MENU_ITEMS : MENU_ITEMS;
		RingIconMenuView menu = RingIconMenuView.create((Activity)getContext());
		menu.setIcons(items);
		// The anchor is the touch point's offset from the view centre: touching (100, 200) in a
		// 480x800 view gives (-140, -200).
		menu.setAnchor(this, touchX - getWidth() / 2, touchY - getHeight() / 2);
		menu.enableScreenClamp();
		// The listener gets both the items shown and the full MENU_ITEMS. For an image link, extra
		// is the image and url is the link.
		menu.setListener(new MenuItemClickListener(this, items, MENU_ITEMS, extra, url, title));
	}

	void openInNewTab(String url) {
		// The context must be a BrowserPlusActivity. The new tab is added relative to this view's
		// tabWindow; if addTab returns null, the URL is not loaded anywhere.
		BrowserPlusActivity activity = (BrowserPlusActivity)getContext();
		TabWindowView tab = activity.addTab(null, tabWindow);
		if (tab != null) {
			activity.selectTab(tab);
			tab.loadUrl(url);
		}
	}

	/**
	 * Hands the URL to DownloadService with this view's user agent.
	 */
	void downloadUrl(String url) {
		try {
			// Unlike onDownloadStart, this uses the user agent from this view's settings; an
			// IOException from the service start is dropped without telling the user.
			DownloadService.startDownload(getContext(), url, getSettings().getUserAgentString());
		} catch (IOException e) {
		}
	}

	/**
	 * Page downloads go to DownloadService, with the MIME type and length the page gave.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			// contentDisposition is not passed on; DownloadServiceTest shows the saved name still
			// follows the response's Content-Disposition header.
			DownloadService.enqueueDownload(getContext(), url, userAgent, mimetype, contentLength, true);
		} catch (IOException e) {
		}
	}

	void startTextSelection() {
		beginTextSelection();
	}

	void showSelectionPanel() {
		// Requires tabWindow to be set through setTabWindow.
		tabWindow.getBrowserView().showSelectionOptions();
	}

	/**
	 * The web view's own long click, passing over the overrides of the subclasses.
	 */
	boolean performLongClickDefault() {
		// super skips any performLongClick override in this class's subclasses and reaches
		// WebView's own handling.
		return super.performLongClick();
	}

	/**
	 * The selection ended in the web view itself.
	 */
	public void handleBackKey() {
		endTextSelection();
	}

	public void search(String query) {
		// Google and Yahoo differ only in the string resource used as the URL format.
		loadSearch(R.string.history_search_google_url, query);
	}

	public void searchYahoo(String query) {
		loadSearch(R.string.history_search_yahoo_url, query);
	}

	private void loadSearch(int urlFormat, String query) {
		try {
			// The query is form-encoded as UTF-8 ("a b" becomes "a+b") and fills the format's
			// argument. Every JVM supports UTF-8, so the catch is not reached in practice.
			loadUrl(getContext().getString(urlFormat, URLEncoder.encode(query, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
		}
	}

	public void createWebClips(List<String> resourceUrls) {
		new WebClipCreator(this).create(resourceUrls);
	}

	public void setPendingUrl(String url) {
		pendingUrl = url;
	}

	/**
	 * Until a page has started, the URL last asked for stands in.
	 */
	@Override
	public String getUrl() {
		String url = super.getUrl();
		// For example, right after setPendingUrl("x") and before a page starts, super returns null
		// and this returns "x". Once the engine has a URL, pendingUrl is ignored.
		return url != null ? url : pendingUrl;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		chromeClient = client;
		super.setWebChromeClient(client);
	}

	public WebChromeClient getChromeClient() {
		return chromeClient;
	}

	public void setTabWindow(TabWindowView tabWindow) {
		this.tabWindow = tabWindow;
	}

	public TabWindowView getTabWindow() {
		return tabWindow;
	}

	public void setWebViewCallback(LongPressCallback callback) {
		webViewCallback = callback;
	}

	public void setGestureListener(GestureDetector.OnGestureListener listener) {
		// Each call builds a new detector, so a double-tap listener set earlier is lost; null
		// removes detection altogether.
		gestureDetector = listener != null ? new GestureDetector(getContext(), listener) : null;
	}

	/**
	 * Takes effect on the detector of the last setGestureListener.
	 */
	public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
		if (gestureDetector != null) {
			gestureDetector.setOnDoubleTapListener(listener);
		}
	}

	public static boolean isFindIsUp() {
		return findIsUp;
	}

	/**
	 * The field is static, so setting it from one tab changes what every tab sees.
	 */
	public void setFindIsUp(boolean isUp) {
		findIsUp = isUp;
	}

	/**
	 * The next finished page is captured once and handed to the listener.
	 */
	public void setThumbnailListener(FaviconCallback listener) {
		thumbnailListener = listener;
	}

	public void clearThumbnailListener() {
		thumbnailListener = null;
	}

	/**
	 * Captures the page half a second later, once it has been drawn.
	 */
	public void scheduleThumbnailCapture() {
		// Nothing is posted without a listener. The task runs on this view's message queue after
		// 500 ms.
		if (thumbnailListener != null) {
			postDelayed(new ThumbnailCaptureTask(this), 500);
		}
	}

	/**
	 * Draws the visible page at half size for the listener, which is then cleared.
	 */
	void captureThumbnail() {
		// The listener is taken into a local and cleared before drawing, so a second queued task
		// finds null and does nothing. A view 1 pixel or less in either dimension keeps the
		// listener for a later try.
		FaviconCallback listener = thumbnailListener;
		if (listener != null && getWidth() > 1 && getHeight() > 1) {
			thumbnailListener = null;
			// Half size in RGB_565: a 720x1280 view gives a 360x640 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(getWidth() / 2, getHeight() / 2, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(0.5f, 0.5f);
			// The translation is applied after the scale, so it is in unscaled page pixels and
			// puts the current scroll position at the bitmap's origin.
			canvas.translate(-getScrollX(), -getScrollY());
			draw(canvas);
			listener.onThumbnailCaptured(bitmap);
		}
	}

	/**
	 * Plugins such as Flash draw into child surface views.
	 */
	public boolean hasFlashPlugin() {
		for (int i = 0; i < getChildCount(); i++) {
			// Any SurfaceView child counts, whatever draws into it.
			if (getChildAt(i) instanceof SurfaceView) {
				return true;
			}
		}
		return false;
	}

	public void callOnPause() {
		onPause();
	}

	public void callOnResume() {
		onResume();
	}

	public void requestFocusDown() {
		requestFocus(View.FOCUS_DOWN);
	}

	/**
	 * The largest horizontal scroll offset of the page.
	 */
	public int getHorizontalScrollRemaining() {
		// For example, a 1500-pixel scroll range in a 1080-pixel view gives 420; a page that fits
		// gives 0 or less.
		return computeHorizontalScrollRange() - getWidth();
	}

	public boolean isAtTop() {
		// Only the vertical offset is checked.
		return getScrollY() == 0;
	}

	public int getTouchX() {
		return touchX;
	}

	public int getTouchY() {
		return touchY;
	}
}
