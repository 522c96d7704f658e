/*
 * Hosts one browser tab as a FrameLayout that stacks a web view, an optional launcher page and an
 * optional gallery page, and switches between them by visibility. Back and forward navigation
 * treat the launcher as one extra history entry in front of the web view's back-forward list, so
 * the index arithmetic in getHistory and navigateHistory shifts by one once it exists. saveState
 * packs the tab into a Bundle (a "tab_state" integer, a PNG capture, the title and the web state),
 * and fromBundle rebuilds a tab whose actual restore waits for restorePendingState. Thumbnails are
 * drawn into one static scratch bitmap shared by all tabs and then scaled into each tab's own
 * captureBitmap, sized by setCaptureSize.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.history.HistoryItem;
import jp.norrato.product.browser_plus.browser.storage.HistoryStore;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.UrlUtil;
import jp.norrato.product.browser_plus.browser.webview.FaviconCallback;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.Analytics;
import jp.norrato.product.browser_plus.util.SearchEnginePrefs;

public class TabWindowView extends FrameLayout implements View.OnClickListener {

	/**
	 * Shared counter for tab ids; ids start at 1, which lets setParentTab use 0 for "no parent".
	 */
	private static int nextTabId = 1;
	/**
	 * Set to true when the launcher or the gallery is first created and never cleared in this
	 * class; it means a launcher entry exists in the history, while isLauncherShown reports
	 * whether it is visible right now.
	 */
	private boolean launcherShown = false;
    /**
     * Asks onLayout for one capture after the launcher or gallery is first added, once the new
     * child has a size.
     */
    private boolean pendingCapture = false;
    WebViewBase webView;
    /**
     * Web view state read by fromBundle; it is consumed by restorePendingState or by a forward
     * step in navigateHistory, and while it is non-null canGoForward returns true.
     */
    Bundle savedState = null;
    private String savedTitle = null;
    /**
     * -1 means nothing to restore; otherwise it holds the tens digit of "tab_state": 2 for
     * launcher visible, 1 for launcher present but hidden, 0 for no launcher.
     */
    private int pendingStateType = -1;
    private int parentTabId;
    /**
     * Set by showPinnedTitleBar and cleared by updatePinnedTitleBar, so animateIn runs only on the
     * first show after each reset.
     */
    private boolean titleBarScrolled = false;
    private int tabId;
    private long lastSwitchTime;
    /**
     * Per-tab thumbnail at captureWidth x captureHeight; updateCapture creates it lazily, or
     * fromBundle decodes it from a saved PNG.
     */
    private Bitmap captureBitmap = null;
    /**
     * Static, so every tab shares one capture size; it must be set before the first capture,
     * because a zero-sized createBitmap throws and updateCapture then returns with no capture.
     */
    private static int captureWidth;
    private static int captureHeight;
    /**
     * 1 for a web page, 2 for the launcher, 3 for the gallery; a capture that draws none of these
     * leaves the previous value.
     */
    private int captureType;
    private GalleryView galleryView;
    private BrowserWebViewClient viewClient;
    private BrowserChromeClient chromeClient;
    /**
     * True while the launcher is being shown as a back step, which makes showLauncher stop the
     * page load and pause a Flash plugin; each back or forward navigation clears it first.
     */
    boolean launcherBackPending = false;
    /**
     * Created once, on the main looper, by the first attachListeners call.
     */
    Handler handler;
    Runnable handlerTask;
    ProgressBar progressBar;
    /**
     * Centre point that onLayout uses to place progressBar.
     */
    int progressCenterX, progressCenterY;
    BrowserMenuView menuView;
    BrowserView browserView;
    SearchBarView searchBar;
    LauncherView launcherView;
    TitleBar titleBar;
    TitleBar pinnedTitleBar;

    /**
     * Each constructor runs init, which builds the first web view and takes the next tab id.
     */
    public TabWindowView(Context context) {
		super(context);
		init();
	}

	public TabWindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TabWindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Frees the scratch bitmap that all tabs share; the next updateCapture allocates a new one.
	 */
	public static void recycleThumbnail() {
		if (thumbnailBitmap != null) {
			thumbnailBitmap.recycle();
			thumbnailBitmap = null;
		}
	}
	
	/**
	 * The context must be an Activity; menuView and searchBar are looked up in its layout, so they
	 * are null when the activity's content has no such views.
	 */
	private void init() {
		webView = createWebView();
		addView(webView);
		requestFocus();
		webView.requestFocusDown();
		tabId = nextTabId;
		nextTabId++;
		
		menuView = (BrowserMenuView) ((Activity) getContext())
				.findViewById(R.id.browser_view_menu);
		searchBar = (SearchBarView) ((Activity) getContext())
				.findViewById(R.id.browser_view_search_bar);
	}
	
	/**
	 * Builds a fully wired web view but does not add it to this layout; each caller calls addView
	 * itself.
	 */
	private WebViewBase createWebView() {
		WebViewBase view = WebViewBase.create(getContext());
		// Every new web view, a page's from the launcher too, takes the encoding chosen in the settings
		// and the desktop mode's user agent.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String encoding = prefs.getString("pref_content_encode", null);
		if (encoding != null) {
			view.getSettings().setDefaultTextEncodingName(encoding);
		}
		if (prefs.getBoolean("pref_desktop_mode", false)) {
			view.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1");
		}
  	    view.setTabWindow(this);
  	    view.setWebViewCallback(new TabWindowProgressListener(this));
  	    attachListeners(view);
  	    // One TabWindowChromeClient backs both clients; every call replaces viewClient and
  	    // chromeClient, so destroy only reaches those of the latest web view.
  	    TabWindowChromeClient eventHandler = new TabWindowChromeClient(this);
        viewClient = new BrowserWebViewClient(eventHandler, getContext());
        chromeClient = new BrowserChromeClient(eventHandler, getContext());
        view.setWebViewClient(viewClient);
        view.setWebChromeClient(chromeClient);
        // Any Throwable while building the title bar is ignored: titleBar keeps its earlier value
        // and the web view is still returned.
        try {
        	TitleBar bar = new TitleBar(getContext());
        	view.attachTitleBar(bar);
        	titleBar = bar;
        	titleBar.setWebView(view);
        	titleBar.setTabWindow(this);
        	titleBar.setUrlClickListener(this);
        	titleBar.hideProgress();
        } catch (Throwable th) { }
        // browserView is still null when init runs, so this moves the title bar into the browser
        // view only for web views created later, such as by recreateWebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (browserView != null) {
                browserView.clearTopPadding();
                browserView.addTopView(titleBar);
            }
        }
  	    return view;
	}
	
	/**
	 * Clears the clients, gesture listener, tab link, callback and download listener before
	 * destroy; removeAllViews also drops the title bar attached in createWebView.
	 */
	private void destroyWebView() {
		if (webView != null) {
			removeView(webView);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.setGestureListener(null);
			webView.setTabWindow(null);
			webView.setWebViewCallback(null);
			webView.setDownloadListener(null);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	
	/**
	 * Runs only while the launcher is visible, so a page opened from the launcher starts in a
	 * fresh web view with empty history.
	 */
	private void recreateWebView() {
		if (!isLauncherShown() || webView == null) {
			return;
		}
        destroyWebView();
        webView = createWebView();
  	    // Passing false clears only the in-memory cache, not the disk files.
  	    webView.clearCache(false);
  	    addView(webView);
  	    // addView put the new web view on top, so the pinned title bar and the launcher are raised
  	    // above it again.
  	    if (pinnedTitleBar != null) {
  	    	pinnedTitleBar.bringToFront();
  	    }
  	    launcherView.bringToFront();
  	    launcherView.setWebView(webView);
	}
	
	 @Override
		protected void dispatchDraw(Canvas canvas) {
			super.dispatchDraw(canvas);
		} 
	
	/**
	 * The web state is not restored here; it is only stored together with pendingStateType for
	 * restorePendingState. Any Throwable makes this return null. browserView is set directly,
	 * without the padding work that setBrowserView does.
	 */
	public static TabWindowView fromBundle(Context context, BrowserView browserView, Bundle bundle) {
		TabWindowView tabWindow = null;
		try {
			tabWindow = new TabWindowView(context);
			tabWindow.browserView = browserView;
	  	  // Decodes what saveState wrote as tens digit = view type and units digit = 1 when a web
	  	  // view existed. For example, 21 gives viewType 2 and hasWebView 1.
	  	  int stateVal = bundle.getInt("tab_state");
	  	  int viewType = stateVal / 10;
	  	  int hasWebView = stateVal % 2;
	  	  
	  	  // decodeByteArray gives an immutable bitmap, and updateCapture later draws into
	  	  // captureBitmap through a Canvas, which needs a mutable one, hence the copy; bad bytes
	  	  // make bmp null, and the caught exception leaves no capture.
	  	  byte[] captureBytes = bundle.getByteArray("capture");
	  	  if (captureBytes != null) {
	  		try {
	  	    Bitmap bmp = BitmapFactory.decodeByteArray(captureBytes, 0, captureBytes.length);
	  	    Bitmap bitmap2 = bmp.copy(bmp.getConfig(), true);
	  	    tabWindow.captureBitmap = bitmap2;
	  	} catch (Throwable th) {
	  		tabWindow.captureBitmap = null;
	  	}
	  	  }
	  	  
	  	  String title = bundle.getString("title");
	  	  if (title != null) {
	  		  tabWindow.savedTitle = title;
	  	  }
	  	  
	  	  // When the units digit is 0 the type stays -1, so nothing is restored and getTitle
	  	  // ignores savedTitle.
	  	  tabWindow.pendingStateType = -1;
	  	  if (hasWebView > 0) {
	  		  tabWindow.savedState = bundle.getBundle("web_state");
	  		  tabWindow.pendingStateType = viewType;
	  	  }
		} catch (Throwable th) {
			tabWindow = null;
		}
		return tabWindow;
	}
	
	public static void setCaptureSize(int w, int h) {
			captureWidth = w;
			captureHeight = h;
	}
	
	/**
	 * Back is possible from the web history, or, once the launcher exists and is hidden, from the
	 * first page back to the launcher.
	 */
	public final boolean canGoBack() {
		boolean available = false;
		if (webView != null) {
			if (webView.canGoBack()) {
				available = true;
			} else {
				if (launcherShown && launcherView != null) {
					if (launcherView.getVisibility() != View.VISIBLE) {
						available = true;
					}
				}
			}
		}
		return available;
	}
	
	/**
	 * Every call makes new gesture and double-tap listeners; a view that is neither a WebViewBase
	 * nor a LauncherView gets none.
	 */
	private void attachListeners(View view) {
		if (handler == null) {
			  handler = new Handler(getContext().getMainLooper());
			  handlerTask = new TabWindowRefreshRunnable(this);
		  }
	        TabWindowGestureListener gestureListener = new TabWindowGestureListener(this);
	        TabWindowDoubleTapListener doubleTapListener = new TabWindowDoubleTapListener(this);

		 if (view instanceof WebViewBase) {
			 WebViewBase webViewBase = (WebViewBase) view;
			 webViewBase.setGestureListener(gestureListener);
			 webViewBase.setDoubleTapListener(doubleTapListener);
		 } else if (view instanceof LauncherView) {
			 LauncherView launcherView = (LauncherView) view;
			 launcherView.setGestureListener(gestureListener);
			 launcherView.setDoubleTapListener(doubleTapListener);
		 }
	}

	/**
	 * recreateWebView acts only while the launcher is visible; the pending URL is set on the web
	 * view that will actually load.
	 */
	private void loadUrlInternal(final String url, final Map<String, String> headers) {
		if (webView != null) {
			launcherBackPending = false;
			recreateWebView();
			webView.setPendingUrl(url);
			if (headers == null) {
				webView.loadUrl(url);
			} else {
				webView.loadUrl(url, headers);
			}
		}
	}
	
	/**
	 * While the launcher is visible, any entry in the web history counts as forward, because
	 * hiding the launcher returns to it; for example, a list of size 1 gives true.
	 */
	public final boolean canGoForward() {
		boolean available = false;
		if (savedState != null) {
			available = true;
		} else if (webView == null) {
			available = false;
		} else if (launcherShown && launcherView != null) {
			if (launcherView.getVisibility() == View.VISIBLE) {
				final WebBackForwardList hist = webView.copyBackForwardList();
				if (hist.getSize() > 0) {
					available = true;
				} else {
					available = false;
				}
			} else {
				available = webView.canGoForward();
			}
		} else {
			available = webView.canGoForward();
		}
		return available;
	}
	
	 /**
	  * Back first pops the web history; from the first page it shows the launcher with
	  * launcherBackPending set. webView must be non-null here.
	  */
	 @Override
		public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		 	if (keyCode == KeyEvent.KEYCODE_BACK) {
		 		launcherBackPending = false;
		 		if (webView.canGoBack()) {
		 			webView.goBack();
		 			updatePinnedTitleBar();
		 			return true;
		 		} 
		 		if (launcherShown && launcherView != null) {
		 			if (launcherView.getVisibility() != View.VISIBLE) {
		 				launcherBackPending = true;
		 				showLauncher();
		 				return true;
		 			}
		 		} 
		 		return super.onKeyUp(keyCode, event);
		 	}
		 	return super.onKeyUp(keyCode,event);
		}

	public final void goBack() {
		navigateHistory(-1);
	}

	public final void goForward() {
		navigateHistory(1);
	}

	/**
	 * Once the launcher exists it is entry 0 ("about:launcher"), which shifts every web entry by
	 * one; for example, 3 web entries with current index 2 give current 3. While the launcher is
	 * visible, current is forced to 0.
	 */
	public final BackForwardHistory getHistory() {
		int current = 0;
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> urls = new ArrayList<String>();
		if (launcherShown) {
			titles.add("ホーム");
			urls.add("about:launcher");
		}
		if (webView != null) {
			WebBackForwardList list = webView.copyBackForwardList();
			int size = list.getSize();
			for (int i = 0; i < size; i++) {
				WebHistoryItem item = list.getItemAtIndex(i);
				titles.add(item.getTitle());
				urls.add(item.getUrl());
			}
			int curIndex = list.getCurrentIndex();
			current = launcherShown ? curIndex + 1 : curIndex;
		}
		if (isLauncherShown()) {
			current = 0;
		}
		return new BackForwardHistory(titles.toArray(new String[0]), urls.toArray(new String[0]), current);
	}

	/**
	 * Creates the launcher on its first call. On a back step it also stops the load and pauses a
	 * Flash plugin, showing the activity's snapshot overlay in its place. menuView must still be
	 * set, so this cannot run after destroy.
	 */
	public final void showLauncher() {
		Context context = getContext();
		boolean hasFlash = false;
		if (webView != null) {
			if (launcherBackPending) {
				webView.stopLoading();
				hasFlash = webView.hasFlashPlugin();
				if (hasFlash) {
					webView.callOnPause();
				}
			}
			// INVISIBLE, unlike the GONE used by showGallery, keeps the web view laid out behind
			// the launcher.
			webView.setVisibility(View.INVISIBLE);
		}
		if (launcherView == null) {
			launcherView = new LauncherView(getContext());
			launcherView.setTabWindow(this);
			attachListeners(launcherView);
			addView(launcherView);
			launcherShown = true;
			pendingCapture = true;
		}
		launcherView.setWebView(webView);
		launcherView.setVisibility(View.VISIBLE);
		launcherView.bringToFront();
		launcherView.clearTitle();
		
		if (hasFlash && (context instanceof BrowserPlusActivity)) {
			((BrowserPlusActivity) context).showSnapshotOverlay();
		}
		// new Handler() binds to the calling thread's looper, so this must run on a looper thread.
		Handler handler = new Handler();
		handler.postDelayed(new TabWindowPostRunnable(this), 10);
		View searchBar = (View) ((Activity) getContext()).findViewById(R.id.browser_view_search_bar);
		if (searchBar != null && searchBar.getVisibility() == View.VISIBLE
				&& (searchBar instanceof SearchBarView)) {
			((SearchBarView) searchBar).closeSearch();
		}

        if (browserView != null) {
            browserView.hideTopPadding();
        }
		menuView.setLoading(false);
		onLauncherResume();
	}
	
	/**
	 * The capture is refreshed so that the tab thumbnail shows the page again instead of the
	 * launcher.
	 */
	public final void hideLauncher() {
		if (launcherView != null) {
			launcherView.setVisibility(View.GONE);
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			webView.callOnResume();
			webView.requestFocusDown();
			updateCapture();
		}
		menuView.refreshLoading();
        if (browserView != null) {
            browserView.showTopPadding();
        }
	}

	public final boolean isLauncherShown() {
		return (launcherView != null) && (launcherView.getVisibility() == View.VISIBLE);
	}

	public final void requestLauncherFocus() {
		launcherView.requestFocus();
	}

	public final void onLauncherPause() {
		if (launcherView != null) {
			launcherView.refreshTabs();
		}
	}

	public final void onLauncherResume() {
		if (launcherView != null) {
			launcherView.onHomeShown();
		}
	}

	public final void onLauncherStop() {
		if (launcherView != null) {
			launcherView.onHomeHidden();
		}
	}

	public final void openGallery() {
		showGallery(null);
	}

	/**
	 * Unlike hideLauncher, this marks the menu as loading rather than refreshing it, and it takes
	 * no new capture.
	 */
	public final void hideGallery() {
		if (galleryView != null) {
			galleryView.setVisibility(View.GONE);
		}
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
			webView.callOnResume();
			webView.requestFocusDown();
		}
		menuView.setLoading(true);
	}

	public final boolean isGalleryShown() {
		return (galleryView != null) && (galleryView.getVisibility() == View.VISIBLE);
	}

	/** The launcher and the gallery are the tab's own pages, not web pages. */
	public final boolean isInternalPage() {
		return isLauncherShown() || isGalleryShown();
	}

	/** Page events while going back to the launcher stop the load behind it. */
	final void stopBehindLauncher() {
		webView.stopLoading();
	}

	/** A new page drops the progress bar of a long press on the old one. */
	final void removeProgressBar() {
		if (progressBar != null) {
			removeView(progressBar);
			progressBar = null;
		}
	}

	/**
	 * Only detaches the listener set by setThumbnailListener; webView must be non-null.
	 */
	public final void pauseTimers() {
		webView.clearThumbnailListener();
	}

	public final BrowserView getBrowserView() {
		return browserView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (launcherView != null) {
			launcherView.setTabState(newConfig.orientation);
		}
	}

	/**
	 * Back by |delta| stays inside the web history when it has that many entries behind; otherwise
	 * it rewinds to entry 0 and uses the launcher as the last step. For example, with current
	 * index 2 and delta -3, it calls goBackOrForward(-2) and then showLauncher. With no web view
	 * it goes straight to the launcher.
	 */
	public final void navigateHistory(int delta) {
		 launcherBackPending = false;
		  if (delta != 0) {
			  if (delta < 0) {    // back
				  int count = 0;
				  if (webView != null) {
						final WebBackForwardList hist = webView.copyBackForwardList();
						count = -1 * delta;
						int current = hist.getCurrentIndex();
						if (count <= current) {
							webView.goBackOrForward(-count);
							return;
						} else {
							launcherBackPending = true;
							if (current > 0) {
								webView.goBackOrForward(-current);
							}
						}
					}
					showLauncher();
			  } else if (delta > 0) {   // forward
				  if (savedState != null) {
					  if (webView == null) {
						  webView = createWebView();
						  addView(webView);
					  }
					  // A pending saved state is restored in place of a normal forward step, with
					  // delta - 1 stored under "index"; a step of 1 stores 0.
					  savedState.putInt("index", delta - 1);
					  webView.restoreState(savedState);
					  savedState = null;
				  } else {
					  if (webView != null) {
						  final WebBackForwardList hist = webView.copyBackForwardList();
						  // Entries ahead of the current one; for example, size 4 at index 1 gives
						  // 2, and 3 with the launcher visible. A delta of 5 is then clamped to 3,
						  // hiding the launcher uses 1, and goBackOrForward(2) follows.
						  int count = hist.getSize() - hist.getCurrentIndex() - 1;
							// Hiding the launcher is one more step ahead.
							if (isLauncherShown()) {
								count++;
							}
							if (delta > count) {
								delta = count;
							}
							if (isLauncherShown()) {
								hideLauncher();
								delta--;
								if (delta <= 0) {
									return;
								}
							}
							webView.goBackOrForward(delta);
					  }
				  }
			  }
		  }
	}

	public final void setSelectionPoints(int x1, int y1, int x2, int y2) {
		if (webView != null) {
			webView.setSelectionPoints(x1, y1, x2, y2);
		}
	}

	/**
	 * Output must be mutable for the Canvas. The launcher and gallery draw their own table instead
	 * of the view hierarchy.
	 */
	public final void drawTo(Bitmap output) {
		int width = output.getWidth();
		int height = output.getHeight();

		Canvas outputCanvas = new Canvas(output);

		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		outputCanvas.drawRect(0.0F, 0.0F, width, height, fillPaint);

		if (isLauncherShown()) {
			launcherView.drawTable(outputCanvas);
		} else if (isGalleryShown()) {
			galleryView.drawTable(outputCanvas);
		} else {
			draw(outputCanvas);
		}
	}

	/**
	 * tab_state packs units = 1 when a web view exists, and tens = the still-pending type, or else
	 * 2 for a visible launcher, 1 for a hidden one and 0 for none; for example, a visible launcher
	 * over a web view gives 21.
	 */
	public final void saveState(Bundle outData) {
		int hasWebView = 0;
		if (webView != null) {
			hasWebView = 1;
		} else {
			hasWebView = 0;
		}
		int stateVal = hasWebView;
		if (pendingStateType != -1) {
			stateVal += pendingStateType * 10;
		} else if (launcherView != null) {
			if (isLauncherShown()) {
				stateVal += 20;
			} else {
				stateVal += 10;
			}
		}
		// This may render a capture now if none exists yet; PNG is lossless and ignores the
		// quality value 80.
		final Bitmap bitmap = getCaptureBitmap();
		if (bitmap != null) {
			try {
			ByteArrayOutputStream captureStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, captureStream);
			byte[] bytes = captureStream.toByteArray();
			captureStream.close();
			outData.putByteArray("capture", bytes);
			} catch (Throwable th) {}
		}
		if (getTitle() != null) {
			outData.putString("title", getTitle());
		}
		outData.putInt("tab_state", stateVal);
		// An empty saveState result keeps a state that was never restored, so an unopened tab
		// carries its history through repeated saves.
		if (webView != null) {
			Bundle webStateBundle = new Bundle();
			WebBackForwardList result = webView.saveState(webStateBundle);
			if (result != null && result.getSize() > 0) {
				outData.putBundle("web_state", webStateBundle);
			} else if (savedState != null) {
				outData.putBundle("web_state", savedState);
			}
		}
	}

	public final void loadUrl(final String url) {
		loadUrlInternal(url, null);
	}

	public final void loadUrlWithReferer(final String url, final String referer) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", referer);
		loadUrlInternal(url, headers);
	}

	/**
	 * Follows the same recreate rule as loadUrlInternal, but leaves launcherBackPending and the
	 * pending URL untouched.
	 */
	public final void loadData(final String baseUrl, final String content, final String mimeType, final String encoding, final String historyUrl) {
		if (webView != null) {
			recreateWebView();
			webView.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, historyUrl);
		}
	}

	/**
	 * From KitKat on, the top padding follows whether the launcher is visible, and then this tab's
	 * title bar replaces the browser view's top view.
	 */
	public final void setBrowserView(final BrowserView browserView) {
		this.browserView = browserView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (this.browserView != null) {
                if(launcherView != null && launcherView.getVisibility() == View.VISIBLE) {
                    this.browserView.hideTopPadding();
                } else {
                    this.browserView.showTopPadding();
                }
                this.browserView.clearTopPadding();
                this.browserView.addTopView(titleBar);
            }
        }
	}

	/**
	 * 0 stands for no parent; real ids start at 1.
	 */
	public final void setParentTab(final TabWindowView tab) {
	  if (tab != null) {
		  parentTabId = tab.tabId;
	  } else {
		  parentTabId = 0;
	  }
	}

	public final void setThumbnailListener(final FaviconCallback listener) {
		webView.setThumbnailListener(listener);
	}

	final BrowserMainView getMainView() {
		return browserView.getMainView();
	}

	/**
	 * Treats the text as a search: it records it as a history keyword, broadcasts the update, and
	 * uses searchYahoo only for a Japanese locale with the YAHOO engine. The analytics category
	 * adds "_yahoo" for that engine in any locale; for example, an English locale with YAHOO logs
	 * "default_en_yahoo" after a plain search().
	 */
	public final void openUrl(final String url) {
		if (webView != null) {
			Context context = getContext();
			HistoryItem item = new HistoryItem();
			item.setTime(System.currentTimeMillis());
			item.setKeyword(url);
			HistoryStore.save(new HistoryItem[] { item }, context);
			BrowserBroadcastReceiver.sendUpdateWebSearchHistory(getContext());
			String searchEngine = SearchEnginePrefs.getDefaultSearchEngine(getContext());
			if (LocaleUtil.isJapaneseLocale() && "YAHOO".equals(searchEngine)) {
				webView.searchYahoo(url);
			} else {
				webView.search(url);
			}
			String category = "default";
			if (LocaleUtil.isJapaneseLocale()) {
				category = category + "_ja";
			} else {
				category = category + "_en";
			}
			if ("YAHOO".equals(searchEngine)) {
				category = category + "_yahoo";
			}
			Analytics.logSearch(category);
		}
	}

	 /**
	  * The progress bar is centred on its point; for example, a width of 48 at centre x 100 gives
	  * left 76.
	  */
	 @Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			if (pendingCapture) {
				updateCapture();
				pendingCapture = false;
			}
			if (progressBar != null) {
				final int width = progressBar.getMeasuredWidth();
				final int height = progressBar.getMeasuredHeight();
				final int left = progressCenterX - width / 2;
				final int top = progressCenterY - height / 2;
				progressBar.layout(left, top, left + width, top
						+ height);
			}
		}

	/**
	 * The pinned title bar lives in the activity's browser_main_browser container, not in this
	 * layout, so it is removed from there.
	 */
	public final void destroy() {
		destroyWebView();
        viewClient.destroy();
        viewClient = null;
        chromeClient = null;
        
        if (titleBar != null) {
        	titleBar.setTabWindow(null);
        	titleBar.setUrlClickListener(null);
        	titleBar.setWebView(null);
        	titleBar = null;
        }
        if (pinnedTitleBar != null) {
        	ViewGroup parent = (ViewGroup) ((Activity) getContext())
        	        .findViewById(R.id.browser_main_browser);
        	parent.removeView(pinnedTitleBar);
        	pinnedTitleBar.setUrlClickListener(null);
        	pinnedTitleBar.setTabWindow(null);
        	pinnedTitleBar.setWebView(null);
        	pinnedTitleBar = null;
        }

		if (launcherView != null) {
			removeView(launcherView);
			launcherView.release();
			launcherView = null;
		}

		menuView = null;
	}

	/**
	 * Text that looks like a URL gets a scheme and loads directly; anything else goes to openUrl
	 * as a search.
	 */
	public final void navigateTo(final String url) {
		if (UrlUtil.looksLikeUrl(url)) {
			loadUrlInternal(UrlUtil.withScheme(url), null);
		} else {
			openUrl(url);
		}
	}

	/**
	 * A visible gallery falls through to the web view's title; only the launcher gives "".
	 */
	public final String getTitle() {
		if (hasPendingState()) {
			return savedTitle;
		}
		if (isLauncherShown()) {
			return "";
		}
		if (webView != null) {
			return webView.getTitle();
		}
		return "";
	}

	/**
	 * Unlike showLauncher, this always stops loading and uses GONE. Creating the gallery also sets
	 * launcherShown, so getHistory then lists a launcher entry.
	 */
	public final void showGallery(final String path) {
		boolean hasFlash = false;
		if (webView != null) {
			webView.stopLoading();
			hasFlash = webView.hasFlashPlugin();
			if (hasFlash) {
				webView.callOnPause();
			}
			webView.setVisibility(View.GONE);
		}
		if (galleryView == null) {
			galleryView = new GalleryView(getContext());
			galleryView.setTabWindow(this);
			addView(galleryView);
			launcherShown = true;
			pendingCapture = true;
		}
		galleryView.setWebView(webView);
		galleryView.setVisibility(View.VISIBLE);
		galleryView.bringToFront();
		galleryView.reset();
		if (path != null) {
			galleryView.selectFile(new File(path));
		}
		final Context context = getContext();
		if (hasFlash && (context instanceof BrowserPlusActivity)) {
			((BrowserPlusActivity) context).showSnapshotOverlay();
		}
		updateCapture();
		menuView.setLoading(false);
	}

	public final boolean hasPendingState() {
		return pendingStateType != -1;
	}

	 /**
	  * Type 2 only shows the launcher and keeps savedState, so canGoForward stays true until a
	  * forward step restores it. Type 1 restores into a new web view and then hides the launcher,
	  * and type 0 only restores.
	  */
	 public final void restorePendingState() {
		  if (hasPendingState()) {
			if (pendingStateType == 2) {
			  showLauncher();
			} else {
			  if (pendingStateType > 0) {
				showLauncher();
			  }
			  // The web view the tab was built with gives way to the restored one.
			  destroyWebView();
			  webView = createWebView();
			  addView(webView);
			  webView.restoreState(savedState);
			  savedState = null;
			  if (pendingStateType == 1) {
				hideLauncher();
			  }
			}
			pendingStateType = -1;
		  }
		}

	public final int getTabId() {
		return tabId;
	}

	public final int getParentTabId() {
		return parentTabId;
	}

	/**
	 * Reloads only when a web page is visible; the launcher and gallery are not reloaded.
	 */
	public final void reload() {
		if ((webView != null) && !isLauncherShown() && !isGalleryShown()) {
			webView.reload();
		}
	}

	/**
	 * titleBar must be non-null, which stops being true after destroy.
	 */
	public final int getTitleBarHeight() {
		return titleBar.getHeight();
	}

	public final WebViewBase getWebView() {
		return webView;
	}

	public final BrowserWebViewClient getWebViewClient() {
		return viewClient;
	}

	public final void markSwitchTime() {
	  lastSwitchTime = System.currentTimeMillis();
	}

	/**
	 * Created once, in the activity's container, with the current URL, so webView must be non-null
	 * on the first call; it animates in only when the page is scrolled and has not already
	 * animated since the last reset.
	 */
	public final void showPinnedTitleBar() {
		if (pinnedTitleBar == null) {
			ViewGroup parent = (ViewGroup) ((Activity) getContext())
					.findViewById(R.id.browser_main_browser);
			pinnedTitleBar = new TitleBar(getContext());
			pinnedTitleBar.setUrlClickListener(this);
			String url = webView.getUrl();
			pinnedTitleBar.setUrlText(url);
			parent.addView(pinnedTitleBar);
		}
		pinnedTitleBar.setVisibility(View.VISIBLE);
		pinnedTitleBar.setWebView(webView);
		pinnedTitleBar.setTabWindow(this);
		if (webView != null && webView.getScrollY() != 0 && !titleBarScrolled) {
				pinnedTitleBar.animateIn();
		}
		titleBarScrolled = true;
	}
	
	/**
	 * The URL text is filled only when a web page, not the launcher or gallery, is visible.
	 */
	public final TitleBar createTitleBar() {
		TitleBar bar = new TitleBar(getContext());
		bar.setUrlClickListener(this);
		bar.setVisibility(View.VISIBLE);
		if (webView != null) {
			bar.setWebView(webView);
			if (!isLauncherShown() && !isGalleryShown()) {
				String url = webView.getUrl();
				bar.setUrlText(url);
			}
		}
		bar.setTabWindow(this);
		return bar;
	}

	/**
	 * Only clicks from a MyEditText open the title bar input; browserView must be set.
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof MyEditText) {
			 browserView.getMainView().showTitleBarInput();
		}
	}

	 /**
	  * At scroll 0 the bar hides at once, otherwise it animates out; the reset lets the next
	  * showPinnedTitleBar animate in again.
	  */
	 public final void updatePinnedTitleBar() {
			if (pinnedTitleBar != null) {
				if (webView != null) {
					if (webView.getScrollY() == 0) {
						pinnedTitleBar.setVisibility(View.INVISIBLE);
					} else {
						pinnedTitleBar.animateOut();
					}
				}
			}
			titleBarScrolled = false;
	}
	 
	 public final void pauseWebView() {
		  if (webView != null) {
		    webView.callOnPause();
		  }
		}

		public final void resumeWebView() {
		  if (webView != null) {
		    webView.callOnResume();
		  }
		}

		/**
		 * With no web view, the tab counts as being at every edge.
		 */
		public final boolean isAtLeftEdge() {
			boolean edge = false;
			if (webView == null) {
				edge = true;
			} else {
				if (webView.getScrollX() == 0) {
					edge = true;
				} else {
					edge = false;
				}
			}
			return edge;
		}

		public final boolean isAtRightEdge() {
			boolean edge = false;
			if (webView == null) {
				edge = true;
			} else {
				if (webView.getScrollX() >= webView.getHorizontalScrollRemaining()) {
					edge = true;
				}
			}
			return edge;
		}

		public final boolean isAtTop() {
			if (webView != null) {
				return webView.isAtTop();
			} else {
				return true;
			}
		}

		public final void endTextSelection() {
			if (webView != null) {
				webView.endTextSelection();
			}
		}

		public final void trimMemory() {
			if (webView != null) {
				webView.freeMemory();
			}
		}

		/**
		 * This can still return null when there is no web view or the bitmap cannot be allocated.
		 */
		public final Bitmap getCaptureBitmap() {
			if (captureBitmap == null) {
				updateCapture();
			}
			return captureBitmap;
		}

		public final int getCaptureType() {
			return captureType;
		}

		/**
		 * Draws the visible page into the shared scratch bitmap at a size taken from the page,
		 * then scales it into captureBitmap.
		 */
		public final void updateCapture() {
			if (webView == null) {
				return;
			}
			int w = captureWidth;
			int h = captureHeight;
			if (captureBitmap == null) {
				try {
					captureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				} catch (Throwable th) {
					return;
				}
			}
			Picture pic = webView.capturePicture();
			int picWidth = 0;
			int picHeight = 0;
			if (pic != null) {
				picWidth = pic.getWidth();
				picHeight  = pic.getHeight();
			}
			int width = picWidth;
			int height = picHeight;
			// A page wider than 320, or with no width, uses 320x427; narrower pages keep their own
			// size.
			if (width == 0) {
				width = 320;
				height = 427;
			} else if (width > 320) {
				width = 320;
				height = 427;
			}
			
			// Fits the capture's aspect ratio h/w. For a 200x300 capture the ratio is 1.5, so 320
			// gives altHeight 480 > 427 and width 320/1.5 = 213. For a 300x200 capture, altHeight
			// 213 becomes the height.
			if (captureWidth > 0) {
				float ratio = (float) captureHeight / captureWidth;
				int altHeight = (int) (width * ratio);
				if (altHeight > height) {
					width = (int) (width / ratio);
				} else {
					height = altHeight;
				}
			}

			if (width <= 0 || height <= 0) {
				width = captureWidth;
				height = captureHeight;
			}
			// The scratch bitmap is reused across tabs while the size matches, and replaced
			// otherwise.
			if (thumbnailBitmap == null || thumbnailBitmap.getWidth() != width
					|| thumbnailBitmap.getHeight() != height) {
				if (thumbnailBitmap != null) {
					thumbnailBitmap.recycle();
					thumbnailBitmap = null;
				}
				thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			}
			Bitmap thumbnail = thumbnailBitmap;
			Canvas output = new Canvas(thumbnail);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			output.drawRect(0.F, 0.F, width, height, paint);

			if (isLauncherShown()) {
				launcherView.drawTable(output);
				captureType = 2;
			} else if (isGalleryShown()) {
				galleryView.drawTable(output);
				captureType = 3;
			} else if (pic != null) {
				// A picture with zero width is drawn through the view itself; when there is no
				// picture and no launcher or gallery, the thumbnail stays white.
				if (pic.getWidth() == 0) {
					webView.draw(output);
				} else {
					pic.draw(output);
				}
				captureType = 1;
			}
			
			// drawBitmap scales the whole scratch bitmap onto the whole captureBitmap.
			final Rect src = new Rect(0, 0, thumbnail.getWidth(),
					thumbnail.getHeight());
			final Rect dst = new Rect(0, 0, captureBitmap.getWidth(),
					captureBitmap.getHeight());

			final Bitmap result = thumbnail;
			final Canvas canvas = new Canvas(captureBitmap);
			canvas.drawBitmap(result, src, dst, null);
}

private static Bitmap thumbnailBitmap;

}
