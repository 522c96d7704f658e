/*
 * A bottom menu bar for the browser: it inflates a phone or tablet layout, gives each image button
 * a listener built around this view, and keeps the buttons in step with the current tab.
 * setLoading refreshes the reload/stop icon, the back/forward enabled state, the bookmarkable flag
 * and the tab-count badge, and setFullScreen dims the bar and swaps the full-screen buttons.
 * setBrowserView must be called before any method that reaches the tab, since those dereference
 * browserView. openTabAnimated and closeTabAnimated share static overlay fields with
 * removeOverlay: a non-null overlayActivity blocks a second animation until removeOverlay clears
 * it.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.RingIconMenuView;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.menu.BookmarkDialogManager;

/**
 * Implements IntentCallback so it can get the bookmark-update broadcast; it registers in initViews
 * and unregisters in onDetachedFromWindow.
 */
public class BrowserMenuView extends FrameLayout implements IntentCallback  {
	
	/**
	 * Null until setBrowserView is called, and set to null again on detach.
	 */
	BrowserView browserView; 
	BookmarkDialogManager menuHelper;
	
	private ImageView bgImage;
	private ImageView leftView;
	private ImageView rightView;
	
	private ImageView backView;
	private ImageView forwardView;
	private ImageView fullScreenOnView;
	private ImageView fullScreenOffView;
	private ImageView windowListView;
	private ImageView plusView;
	
	private ImageView reloadView;
	private ImageView scrollTopView;
	private ImageView scrollBottomView;
	private ImageView focusAddressView;
	private ImageView openTabView;
	private ImageView closeTabView;
	
	/**
	 * The last value passed to setLoading; toggleReload reads it to choose between stop and
	 * reload.
	 */
	boolean loading;
	boolean bookmarkable;
	
	/**
	 * Starts false, so the first setFullScreen(false) call changes nothing.
	 */
	private boolean fullScreen = false;
	
	public BrowserMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public BrowserMenuView(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		
		// Only the tablet layout has the extra buttons, so on phones reloadView and the other
		// extra fields stay null.
		if (DeviceType.isTablet(getContext())) {
			LayoutInflater.from(getContext()).inflate(R.layout.browser_menu_tablet, this);
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.browser_menu, this);
		}

		bgImage = (ImageView)findViewById(R.id.bottom_menu_bg_image);

		leftView = (ImageView)findViewById(R.id.bottom_menu_left_view);
		leftView.setOnClickListener(new BrowserMenuClickListener(this));
		
		rightView = (ImageView)findViewById(R.id.bottom_menu_right_view);
		rightView.setOnClickListener(new ScrollOrTabClickListener(this));
		
		backView = (ImageView)findViewById(R.id.bottom_menu_back);
		backView.setOnClickListener(new GoBackClickListener(this));

		forwardView = (ImageView)findViewById(R.id.bottom_menu_forward);
		forwardView.setOnClickListener(new GoForwardClickListener(this));

		fullScreenOnView = (ImageView)findViewById(R.id.bottom_menu_full_screen_on);
		fullScreenOnView.setOnClickListener(new ShowTabPageClickListener(this));

		fullScreenOffView = (ImageView)findViewById(R.id.bottom_menu_full_screen_off);
		fullScreenOffView.setOnClickListener(new CloseWindowClickListener(this));
		
		windowListView = (ImageView)findViewById(R.id.bottom_menu_window_list);
		windowListView.setOnClickListener(new ShowTabSelectClickListener(this));
		
		plusView = (ImageView)findViewById(R.id.bottom_menu_plus);
		plusView.setOnClickListener(new ShowExpandMenuClickListener(this));
		
		if (DeviceType.isTablet(getContext())) {
			reloadView = (ImageView)findViewById(R.id.bottom_menu_reload);
			reloadView.setOnClickListener(new ToggleReloadClickListener(this));
			
			scrollTopView = (ImageView)findViewById(R.id.bottom_menu_scroll_top);
			scrollTopView.setOnClickListener(new MenuClickListener(this));
			
			scrollBottomView = (ImageView)findViewById(R.id.bottom_menu_scroll_bottom);
			scrollBottomView.setOnClickListener(new ScrollPageDownClickListener(this));
			
			focusAddressView = (ImageView)findViewById(R.id.bottom_menu_focus_addressbar);
			focusAddressView.setOnClickListener(new ShowAddressBarClickListener(this));
			
			openTabView = (ImageView)findViewById(R.id.bottom_menu_open_tab);
			openTabView.setOnClickListener(new ShowOverlayClickListener(this));
			
			closeTabView = (ImageView)findViewById(R.id.bottom_menu_close_tab);
			closeTabView.setOnClickListener(new CaptureSnapshotClickListener(this));
		}
		
		menuHelper = new BookmarkDialogManager(getContext());
		// Paired with removeListener in onDetachedFromWindow; leaving that call out would keep
		// this view registered after it is gone.
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK", this);
	}
	
	
	/**
	 * Passes the stored value back in, so the icon is left alone but the buttons, bookmarkable
	 * flag and badge are computed again.
	 */
	public final void refreshLoading() {
		this.setLoading(loading);
	}
	
	public final void setLoading(final boolean loading) {
		
		
		// The icon changes only when the value differs from the stored one, and only where
		// reloadView exists, which is on tablets.
		if (reloadView != null && loading != this.loading) {
			if (loading) {
				reloadView.setImageDrawable(getContext().
						getResources().getDrawable(R.drawable.browser_menu_stop_enabled));
			} else {
				reloadView.setImageDrawable(getContext().
						getResources().getDrawable(R.drawable.browser_menu_reload_enabled));
			}
		}
		
		
		this.loading = loading;
		
		// Throws if setBrowserView has not been called yet.
		final TabWindowView tabWindow = this.browserView.getTabWindow();
		
		if (tabWindow != null && tabWindow.getWebView() != null) {
			backView.setEnabled(tabWindow.canGoBack());
			forwardView.setEnabled(tabWindow.canGoForward());	
			final String currentUrl = tabWindow.getWebView().getUrl();		
			if (tabWindow.isInternalPage()) {
				bookmarkable = false;
			} else {
				if (loading) {
					bookmarkable = false;
				} else {
					if (currentUrl == null) {
						bookmarkable = false;
					} else if (currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) {
						bookmarkable = true;
					} else {
						bookmarkable = false;
					}
				}
			}
		} else {
			backView.setEnabled(false);
			forwardView.setEnabled(false);	
			bookmarkable = false;
		}

		// The context must be a BrowserPlusActivity, or this cast throws ClassCastException.
		final int windowNum = ((BrowserPlusActivity)getContext()).getTabCount();
		TextView text = (TextView)findViewById(R.id.bottom_menu_window_list_num);

		// With three tabs the badge reads "3"; with one tab, or none, it is empty.
		if (windowNum > 1) {
			text.setText(windowNum + "");
		} else {
			text.setText("");
		}
	}
	
	public final void setFullScreen(final boolean fullScreen) {

		// Calls with the current value do nothing, so repeated calls don't reset images or alpha.
		if (this.fullScreen != fullScreen) {

			int bg;
			int visibility1;
			int visibility2;
			float buttonAlpha;
			float bgAlpha;
			
			// Full screen gives button alpha (int)(255 × 0.8) = 204 and background alpha (int)(255
			// × 0.6) = 153; normal mode gives 255 for both.
			if (fullScreen) {
				bg = R.drawable.browser_menu_bg_full_screen;
				buttonAlpha = 0.8f;
				bgAlpha = 0.6f;
				// visibility1 goes to the full-screen-on button and visibility2 to the off button,
				// so only one of the two is ever shown.
				visibility1 = View.INVISIBLE;
				visibility2 = View.VISIBLE;
			} else {
				bg = R.drawable.browser_menu_bg;
				buttonAlpha = 1.0f;
				bgAlpha = 1.0f;
				visibility1 = View.VISIBLE;
				visibility2 = View.INVISIBLE;
			}
			
			bgImage.setImageResource(bg);
			bgImage.setAlpha((int)(255f * bgAlpha));
			leftView.setAlpha((int)(255f * buttonAlpha));
			rightView.setAlpha((int)(255f * buttonAlpha));
			backView.setAlpha((int)(255f * buttonAlpha));
			forwardView.setAlpha((int)(255f * buttonAlpha));
			fullScreenOnView.setAlpha((int)(255f * buttonAlpha));
			fullScreenOffView.setAlpha((int)(255f * buttonAlpha));
			windowListView.setAlpha((int)(255f * buttonAlpha));
			plusView.setAlpha((int)(255f * buttonAlpha));
			fullScreenOnView.setVisibility(visibility1);
			fullScreenOffView.setVisibility(visibility2);
			
			this.fullScreen = fullScreen;
		}
		
	}
	
	/**
	 * Covers only the eight buttons both layouts share; the extra tablet buttons keep their own
	 * clickable state.
	 */
	public final void setButtonsClickable(final boolean clickable) {
		leftView.setClickable(clickable);
		rightView.setClickable(clickable);
		backView.setClickable(clickable);
		forwardView.setClickable(clickable);
		fullScreenOnView.setClickable(clickable);
		fullScreenOffView.setClickable(clickable);
		windowListView.setClickable(clickable);
		plusView.setClickable(clickable);
	}
	
	public final void handleBack() {
		final BrowserMainView bodyView = this.browserView.getMainView();
		// Moves to the left panel only when the main view reports panel 1; in any other case it
		// closes the menus.
		if (bodyView.getCurrentPanel() == 1) {
			bodyView.showLeftPanel();
		} else {
			bodyView.closeMenus();
		}
	}
	
	public final void handleScrollOrTab() {
		final BrowserMainView bodyView = this.browserView.getMainView();
		if (bodyView.getCurrentPanel() == 1) {
			bodyView.showRightPanel();
		} else {
			bodyView.closeMenus();
		}
	}
	
	public final void goBack() {
		final TabWindowView tabWindow = this.browserView.getTabWindow();
		// The guard makes a tap do nothing when there is no history to go back to.
		if (tabWindow.canGoBack()) {
			tabWindow.goBack();
		}
	}

	public final void scrollPageUp() {
		// WebView.pageUp(true) jumps to the top of the page rather than scrolling one page;
		// pageDown(true) below jumps to the bottom. Both assume the tab and its WebView exist.
		browserView.getTabWindow().getWebView().pageUp(true);
	}
	
	public final void scrollPageDown() {
		browserView.getTabWindow().getWebView().pageDown(true);
	}
	
	public final void goForward() {
		final TabWindowView tabWindow = this.browserView.getTabWindow();
		if (tabWindow.canGoForward()) {
			tabWindow.goForward();
		}
	}

	public final void showAddressBar() {
		browserView.getMainView().showTitleBarInput();
	}
	
	// Full-screen on button: the menu slides away and ShowAnimationListener sets full screen.
	public final void showTabPage() {
		browserView.showMenu();
	}
	
	public final void showTabSelect() {
		RingTabSelectView.create((BrowserPlusActivity)getContext());
	}
	
	public final void showExpandMenu() {
		final RingIconMenuView dialog = RingIconMenuView.create((Activity)getContext());
		// Slot positions matter: slot 1 becomes the "bookmark added" icon and slot 5 the
		// user-agent icon below, so reordering this array changes which slot gets replaced.
		final int[] resIds = new int[]{
				DeviceType.isTablet(getContext()) ? 
						R.drawable.expand_icon_tablet_page_search : 
						R.drawable.expand_icon_search,
				R.drawable.expand_icon_bookmark,
				R.drawable.expand_icon_clip,
				R.drawable.expand_icon_share,
				R.drawable.expand_icon_launcher_plus,
				R.drawable.expand_icon_useragent_sp,
				R.drawable.expand_icon_terminate
		};
		final BrowserView browserView = this.browserView;
		final TabWindowView tab = browserView.getTabWindow();
		final String currentUrl = tab.getWebView().getUrl();
		final BookmarkItem bookmark = BookmarkItem.findByUrl(currentUrl, getContext());
		if (bookmark != null) {
			resIds[1] = R.drawable.expand_icon_bookmark_added;
		}
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// With desktop mode off, slot 5 shows the PC user-agent icon; with it on, the smartphone
		// icon stays.
		final boolean isDesktopMode = prefs.getBoolean("pref_desktop_mode", false);
		if (!isDesktopMode) {
			resIds[5] = R.drawable.expand_icon_useragent_pc;
		}
		dialog.setIcons(resIds);
		dialog.setAnchor(plusView, 0, -plusView.getHeight());
		
		if (DeviceType.isTablet(getContext())) {
			// Tablets use a radius ratio of 0.30 and phones 0.50.
			dialog.setRadiusRatio(0.30f);
		} else {
			dialog.setRadiusRatio(0.50f);
		}
		
		dialog.setAngleRange(185, -5);
		dialog.enableScreenClamp();
		dialog.setListener(new MenuActionListener(this, dialog));
	}

	
	/**
	 * Picks stop or reload from the stored loading flag and swaps the icon right away; the flag
	 * itself changes only through setLoading. It uses reloadView, which exists only on tablets.
	 */
	public final void toggleReload() {

		Resources res = this.getContext().getResources();
		
		if (this.loading) {
			browserView.getTabWindow().getWebView().stopLoading();
			reloadView.setImageDrawable(
					res.getDrawable(R.drawable.browser_menu_reload_enabled));
		} else {
			browserView.getTabWindow().reload();
			reloadView.setImageDrawable(
					res.getDrawable(R.drawable.browser_menu_stop_enabled));
		}
	}
	
	// Full-screen off button: hideMenu leaves full screen.
	public final void closeWindow() {
		browserView.hideMenu();
	}
	
	public final void setBrowserView(final BrowserView browserView) {
		this.browserView = browserView;
	}

	
	/**
	 * When a bookmark-update broadcast arrives, the bookmark dialog manager reloads its bookmarks.
	 */
	@Override
	public final void onResult(String action, Intent intent) {
		if ("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK".equals(action)) {
			menuHelper.loadBookmarks();
		}
	}

	/**
	 * These fields are static, so one overlay is shared by every instance. overlayActivity doubles
	 * as the "animation running" flag checked by both animated methods.
	 */
	static BrowserPlusActivity overlayActivity;
	static FrameLayout overlayLayout;
	static Bitmap snapshotBitmap;
	static ImageView snapshotView;
	private static ViewGroup contentParent;

	/**
	 * Resets every static overlay field and recycles the bitmap, so a later openTabAnimated or
	 * closeTabAnimated can pass its null check.
	 */
	static void removeOverlay() {
		// Clears the animation and the drawable before the bitmap is recycled below, so the view
		// never draws a recycled bitmap. Each step checks for null, so a half-built overlay, as
		// left by the catch in closeTabAnimated, can still be torn down.
		if (snapshotView != null) {
			snapshotView.setAnimation(null);
			snapshotView.setImageDrawable(null);
		}
		
		if (overlayActivity != null) {
			overlayActivity.removeSnapshotOverlay();
		}
		
		if (overlayLayout != null) {
			overlayLayout.removeAllViews();
			if (contentParent != null) {
				contentParent.removeView(overlayLayout);
				contentParent.clearDisappearingChildren();
			}
		}
		
		if (snapshotBitmap != null) {
			snapshotBitmap.recycle();
			snapshotBitmap = null;
		}
		
		snapshotView = null;
		overlayLayout = null;
		contentParent = null;
		overlayActivity = null;
	}
	
	public final void openTabAnimated() {
		final Context context =  this.getContext();
		// Runs only when the context is the browser activity and no other overlay is active;
		// otherwise the call does nothing.
		if (context instanceof BrowserPlusActivity && overlayActivity == null) {
			overlayActivity = (BrowserPlusActivity)context;
			
			// The overlay fills the width of the activity's content container and wraps its
			// content in height.
			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);		
			final Window window = overlayActivity.getWindow();
			
			overlayLayout = new FrameLayout(getContext());
			contentParent = (ViewGroup)((ViewGroup)window.getDecorView()).findViewById(android.R.id.content);
			contentParent.addView(overlayLayout, params);
			// The snapshot is taken before the launcher tab opens. The screenshot runnable is then
			// posted 10 ms later on the Handler of the calling thread.
			overlayActivity.captureSnapshot();
			overlayActivity.openLauncherTab();
			
			final Handler handler = new Handler();
			handler.postDelayed(new MenuScreenshotRunnable(this), 10);
		}
	}
	
	public final void closeTabAnimated() {
		final Context context =  this.getContext();
		if (context instanceof BrowserPlusActivity && overlayActivity == null) {

			overlayActivity = (BrowserPlusActivity)context;
			final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);		
			final Window window = overlayActivity.getWindow();		
			overlayLayout = new FrameLayout(getContext());
			contentParent = (ViewGroup)((ViewGroup)window.getDecorView()).findViewById(android.R.id.content);
			
			contentParent.addView(overlayLayout, params);

			// The tab count is stored first so the catch can tell whether closeTab already ran. If
			// the count has not changed, the current tab is closed there before the overlay is
			// removed.
			final int tabCount = overlayActivity.getTabCount();
			try {
				final TabWindowView tab1 = overlayActivity.getCurrentTab();
				final View windowArea  = overlayActivity.findViewById(R.id.browser_view_window_area);
				final int width = windowArea.getWidth();
				// The bitmap is 20 pixels shorter than the window area. If the width or height is
				// zero or less, createBitmap throws and control goes to the catch.
				final int height = windowArea.getHeight() - 20;
				// RGB_565 has no alpha channel, so the white fill gives an opaque background for
				// the tab to be drawn over.
				snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

				final Canvas canvas = new Canvas(snapshotBitmap);
				final Paint white = new Paint();
				white.setColor(Color.WHITE);
				white.setStyle(Paint.Style.FILL);
				canvas.drawRect(0f, 0f, width, height, white);
				canvas.drawBitmap(this.snapshotBitmap, 0f, 0f, null);
				
				// The current tab is drawn into the bitmap before it is closed, so the overlay
				// keeps its picture while the closing animation runs.
				tab1.drawTo(this.snapshotBitmap);
				
				snapshotView = new ImageView(getContext());
				snapshotView.setImageBitmap(this.snapshotBitmap);
				overlayLayout.addView(snapshotView);
				
				TabWindowView tab2 = overlayActivity.getCurrentTab();
				overlayActivity.closeTab(tab2, true);
				overlayActivity.captureSnapshot();

				final Handler handler = new Handler();
				// The runnable is given the snapshot size, so it works from the same width and
				// height used for the bitmap.
				handler.postDelayed(new MenuScreenshotShrinkRunnable(this, width, height), 10);
				
				
			} catch (Throwable e) {
				// Catching Throwable also covers an OutOfMemoryError from createBitmap, so the
				// overlay is still removed and the tab still closed.
				e.printStackTrace();
				if (tabCount == overlayActivity.getTabCount()) {
					TabWindowView tab2 = overlayActivity.getCurrentTab();
					overlayActivity.closeTab(tab2, true);
				}
				removeOverlay();
			}
			
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration config) {
		super.onConfigurationChanged(config);
		// Any open bookmark dialogs are dismissed when the configuration changes, such as on
		// rotation.
		menuHelper.dismissAllDialogs();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		// Removing the overlay here clears the static fields, so an overlay is torn down even if a
		// different instance started it.
		BrowserBroadcastReceiver.removeListener(this);
		browserView = null;
		menuHelper = null;
		removeOverlay();
		bgImage.setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
