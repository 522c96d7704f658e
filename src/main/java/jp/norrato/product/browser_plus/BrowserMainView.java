/*
 * Hosts the browser view between two side menus and switches among three panels by scrolling this
 * layout sideways. onLayout puts the left menu just past the left edge and the right menu just
 * past the right edge, so a negative scroll X reveals the left one and a positive one the right.
 * dispatchTouchEvent tells vertical scrolls from horizontal drags, drags the panels directly, and
 * on release hands off to showLeftPanel, showMainPanel or showRightPanel, which keep currentPanel,
 * the shadow and the menus' show/hide callbacks in step. Key and options-menu handling go to
 * whichever view currentPanel names, and a title bar input overlay can be added on top and removed
 * again.
 */
package jp.norrato.product.browser_plus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.widget.FrameLayout;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.browser.BrowserView;
import jp.norrato.product.browser_plus.browser.BrowserWebCallback;
import jp.norrato.product.browser_plus.browser.TabWindowView;
import jp.norrato.product.browser_plus.browser.TitleBarInputView;
import jp.norrato.product.browser_plus.menu.MenuAreaView;

public class BrowserMainView extends FrameLayout implements MenuController {
	private BrowserView browserView;

	private TitleBarInputView titleBarInput;

	private View leftMenuView;
	private View menuView;
	
	private WebIconDatabase iconDatabase;

	// handle scroll transitions using touch events
	private int gestureState = GESTURE_IDLE;
	/**
	 * IDLE until the gesture is classified; SCROLL leaves every event with the children for the
	 * rest of the gesture; TRANSITION means this view drags the panels itself and the children
	 * stop getting events.
	 */
	private static final int GESTURE_IDLE = 0;
	private static final int GESTURE_SCROLL = 1;
	private static final int GESTURE_TRANSITION = 2;
	/**
	 * Position of the previous event, used for per-move steps; down* holds where the gesture began
	 * and delta* the last step, which decides a fling on release.
	 */
	private int lastX;
	private int lastY;
	private int downX;
	private int downY;
	private int deltaX;
	private int deltaY;
	private SmoothScrollHandler scroller = new SmoothScrollHandler(this);
	/**
	 * Changed only by the show*Panel methods, so during a drag it still names the panel the drag
	 * started from.
	 */
	private int currentPanel = MAIN_PANEL;
	private int defaultPanel = 1;

	public static final int LEFT_PANEL = 0;
	public static final int MAIN_PANEL = 1;
	public static final int RIGHT_PANEL = 2;

	@Override
	public final MenuController attachMenu(Menu menu) {
		MenuController menuCtl = null;
		View view = null;
		
		if(currentPanel == LEFT_PANEL) {
			view = leftMenuView;
		}
		else if(currentPanel == MAIN_PANEL) {
			view = browserView;
		}
		else if(currentPanel == RIGHT_PANEL) {
			view = menuView;
		}
		
		if(view instanceof MenuController) {
			menuCtl = (MenuController)view;
		}
		
		return menuCtl != null ? menuCtl.attachMenu(menu) : null;
	}

	@Override
	public final boolean isOpen() {
		return true;
	}

	@Override
	public final void close() {}

	@Override
	public final void onMenuItemClick(MenuItem item) {
	}

	public BrowserMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BrowserMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BrowserMainView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Tablets use their own layout; either layout must supply the browser and both menu views,
	 * since onLayout measures and places all of them.
	 */
	private void initView() {
		final int layoutId;
		layoutId = DeviceType.isTablet(getContext()) ? R.layout.browser_main_tablet : R.layout.browser_main;
		(LayoutInflater.from(getContext())).inflate(layoutId, this);
		
		browserView = (BrowserView)findViewById(R.id.browser_main_browser);
		browserView.setMainView(BrowserMainView.this);
		
		leftMenuView = findViewById(R.id.browser_main_left_menu);
		menuView = findViewById(R.id.browser_main_menu);
		iconDatabase = WebIconDatabase.getInstance();
	}

	public final void restoreState(Bundle inState) {
		browserView.restoreNoteState(inState);
	}

	public final void saveState(Bundle outState) {
		browserView.saveNoteState(outState);
	}

	public final void requestIcon(String url, BrowserWebCallback callback) {
		// The favicon result comes back through FavIconListener, which is given this view and the
		// caller's callback.
		iconDatabase.requestIconForPageUrl(url, new FavIconListener(this, callback));
	}

	public final void setActiveTab(TabWindowView tab) {
		// A tab holding saved state that has not been applied yet gets it restored before showTab
		// displays it.
		if(tab != null && tab.hasPendingState()) {
			tab.restorePendingState();
		}

		browserView.showTab(tab);
	}

	public final void showLeftPanel () {
		// Minus the left menu's width is the scroll at which that menu, laid out from -width to 0,
		// fills the left of the view.
		scroller.startScroll(-leftMenuView.getWidth());

		// Callbacks and the shadow change only on a real panel change; the scroll above still
		// runs, so a partial drag on this panel snaps back.
		if(currentPanel != LEFT_PANEL) {
			if(currentPanel == RIGHT_PANEL && menuView instanceof TabViewCallback) {
				((TabViewCallback)menuView).onHide();
			}
			if(leftMenuView instanceof TabViewCallback) {
				((TabViewCallback)leftMenuView).onShow();
			}
			browserView.showShadow();
		}

		currentPanel = LEFT_PANEL;
	}

	public final void hideTitleBarInput () {
		if(titleBarInput != null) {
			this.removeView(titleBarInput);
			titleBarInput = null;
		}
	}

	public final boolean isTitleBarInputShown() {
		return titleBarInput != null;
	}

	public final BrowserView getBrowserView() {
		return browserView;
	}

	public final TabWindowView getTabWindow() {
		return browserView.getTabWindow();
	}

	public final void showTitleBarInput () {
		// The overlay is created once while shown, so a repeated call only closes the options
		// menu; the context has to be an Activity for that cast.
		if(titleBarInput == null) {
			titleBarInput = new TitleBarInputView(getContext());
			titleBarInput.setTabWindow(browserView.getTabWindow());
			titleBarInput.setMainView(BrowserMainView.this);
			BrowserMainView.this.addView(titleBarInput);
			titleBarInput.focusUrlText();
		}
		
		((Activity)this.getContext()).closeOptionsMenu();
	}

	/**
	 * The context has to be a BrowserPlusActivity for this cast.
	 */
	public final void hideIme() {
		((BrowserPlusActivity)this.getContext()).closeIme(this);
	}

	/**
	 * firstTab reaches the menu only when the right panel view is a MenuAreaView.
	 */
	public final void showMenu(int firstTab) {
		if(menuView != null) {
			showRightPanel();
			if(menuView instanceof MenuAreaView) {
				((MenuAreaView)menuView).setTopListMode(firstTab);
			}
		}
	}

	public final void closeMenus() {
		showMainPanel(false);
	}

	public final void onHomeShown() {
		hideIme();
	}

	public final void resumeBrowser() {
		if(currentPanel == MAIN_PANEL) {
			browserView.focusWebView();
		}
	}

	public final void pauseBrowser() {
		if(browserView != null) {
			browserView.resetMenu();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Closes the icon database obtained in initView and drops the browser reference, which is
		// why pauseBrowser tests it for null.
		iconDatabase.close();
		
		browserView = null;

		super.onDetachedFromWindow();
	}

	public final boolean isMainPanelShown() {
		return currentPanel == MAIN_PANEL;
	}

	public final int getCurrentPanel() {
		return currentPanel;
	}

	public final void showMainPanel(boolean refreshNote) {
		// Scroll 0 shows only the browser, because both menus sit outside this view's bounds.
		scroller.startScroll(0);

		if(currentPanel != MAIN_PANEL) {
			if(currentPanel == LEFT_PANEL && leftMenuView instanceof TabViewCallback) {
				((TabViewCallback)leftMenuView).onHide();
			}
			if(currentPanel == RIGHT_PANEL && menuView instanceof TabViewCallback) {
				((TabViewCallback)menuView).onHide();
			}
			browserView.hideShadow();
		}

		// Every return to the main panel removes the title bar input; refreshNote also dismisses
		// the note.
		hideTitleBarInput();

		if(refreshNote) {
			browserView.dismissNote();
		}

		currentPanel = MAIN_PANEL;
	}

	public final void showRightPanel() {
		// The right menu starts at x equal to this view's width, so scrolling by the menu's width
		// brings it fully into view.
		scroller.startScroll(menuView.getWidth());

		if(currentPanel != RIGHT_PANEL) {
			if(currentPanel == LEFT_PANEL && leftMenuView instanceof TabViewCallback) {
				((TabViewCallback)leftMenuView).onHide();
			}
			if(menuView instanceof TabViewCallback) {
				((TabViewCallback)menuView).onShow();
			}
			browserView.showShadow();
		}

		currentPanel = RIGHT_PANEL;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;

		super.onLayout(changed, l, t, r, b);

		// FrameLayout places the children first, then both menus are moved outside the visible
		// area and stretched to this view's height.
		final int menuW = leftMenuView.getMeasuredWidth();
		leftMenuView.layout(-menuW, 0, 0, height);

		final int bookmarkW = menuView.getMeasuredWidth();
		menuView.layout(width, 0, bookmarkW + width, height);
	}

	@Override
	public boolean dispatchTouchEvent (MotionEvent event) {
		// Calculate the distance moved
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int action = event.getAction();

		// A new gesture starts unclassified and stops any panel animation, so the finger takes
		// over from wherever the scroll is.
		if(action == MotionEvent.ACTION_DOWN) {
			gestureState = GESTURE_IDLE;

			downX = x;
			downY = y;
			deltaX = 0;
			deltaY = 0;

			scroller.cancelScroll();
		}
		else if(action == MotionEvent.ACTION_MOVE) {
			// Step since the previous event; kept in deltaX so ACTION_UP can judge the direction
			// of the final flick.
			final int moveX = x - lastX;
			final int moveY = y - lastY;
			deltaX = moveX;
			deltaY = moveY;

			if(gestureState == GESTURE_IDLE) {
				final int dx = x - downX;
				final int dy = y - downY;
				final int distance = dx * dx;
				boolean shouldTransition = true;

				// Squared distances from the down point: 10 px of vertical travel wins first and
				// leaves the gesture to the children; otherwise 15 px of horizontal travel may
				// start a panel drag.
				if(dy * dy >= 100) {
					gestureState = GESTURE_SCROLL;
				}
				else if(distance >= 225) {
					// only care if not in menus
					if(getScrollX() == 0) {
						// On the main panel at a page edge, a swipe in a direction not allowed below
						// sets SCROLL. A true shouldTransition from the other edge
						// still overrides that below.
						final boolean atLeftEdge = browserView.isTabAtLeftEdge();
						final boolean atRightEdge = browserView.isTabAtRightEdge();

						shouldTransition = false;
						if(atLeftEdge) {
							if(moveX > 0) {
								shouldTransition = true;
							}
							else {
								gestureState = GESTURE_SCROLL;
							}
						}
						if(atRightEdge) {
							if(moveX < 0) {
								shouldTransition = true;
							}
							else {
								gestureState = GESTURE_SCROLL;
							}
						}

						// With the page at neither edge, any horizontal swipe drags the panels.
						if(!atLeftEdge && !atRightEdge) {
							shouldTransition = true;
						}
					}

					// Children get a synthetic ACTION_CANCEL so their pressed states and own
					// scrolling end before this view takes the gesture.
					if(shouldTransition) {
						gestureState = GESTURE_TRANSITION;
						final long eventTime = System.currentTimeMillis();
						super.dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime,
								MotionEvent.ACTION_CANCEL, 0, 0, 0));
					}
				}
			}

			if(gestureState == GESTURE_TRANSITION) {
				final int oldScroll = getScrollX();
				final int leftPanelW = leftMenuView.getWidth();
				final int rightPanelW = menuView.getWidth();

				// A rightward move lowers the scroll and reveals the left menu; the result is held
				// between the two menu widths, e.g. scroll -280 with a move of +40 gives -320,
				// held at -300 for a 300 px left menu.
				int newScroll = oldScroll - moveX;
				if(newScroll < -leftPanelW) {
					newScroll = -leftPanelW;
				}
				else if(newScroll > rightPanelW) {
					newScroll = rightPanelW;
				}
				scrollTo(newScroll, getScrollY());
			}
		}
		else if(action == MotionEvent.ACTION_UP && gestureState == GESTURE_TRANSITION) {
			final int oldScroll = getScrollX();
			final int leftPanelW = leftMenuView.getWidth();

			// A last step over 10 px counts as a fling in that direction; otherwise the scroll
			// position decides, with half the left menu's width as the line. On the main panel,
			// scroll -200 with a 300 px left menu and a 2 px last step is below -150, so the left
			// panel opens.
			int page = currentPanel;
			if(currentPanel == LEFT_PANEL) {
				// From the left panel, a leftward flick, or a slow release with less than half the
				// menu still showing, returns to the main panel; anything else stays on the left.
				if(deltaX < -10) {
					page = MAIN_PANEL;
				}
				else if(deltaX >= -3 && oldScroll >= -leftPanelW / 2) {
					page = MAIN_PANEL;
				}
			}
			else if(currentPanel == RIGHT_PANEL) {
				if(deltaX > 10) {
					page = MAIN_PANEL;
				}
				else if(deltaX <= 3 && oldScroll < leftPanelW / 2) {
					page = MAIN_PANEL;
				}
			}
			else {
				if(deltaX < -10 && oldScroll > 0) {
					page = RIGHT_PANEL;
				}
				else if(deltaX > 10 && oldScroll < 0) {
					page = LEFT_PANEL;
				}
				else if(oldScroll < -leftPanelW / 2) {
					page = LEFT_PANEL;
				}
				else if(oldScroll > leftPanelW / 2) {
					page = RIGHT_PANEL;
				}
			}

			// go to appropriate panel
			if(page == LEFT_PANEL) {
				showLeftPanel();
			}
			else if(page == MAIN_PANEL) {
				showMainPanel(false);
			}
			else {
				showRightPanel();
			}
		}

		lastX = x;
		lastY = y;

		// During a drag the children get nothing more of this gesture; every event is reported as
		// handled.
		if(gestureState != GESTURE_TRANSITION) {
			super.dispatchTouchEvent(event);
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key counts as consumed unless the super call decides otherwise.
		boolean ret = true;

		if(getChildCount() == 0) {
			ret = super.onKeyUp(keyCode, event);
		}
		else if(currentPanel == LEFT_PANEL) {
			// A menu panel gets the key first; if it does not consume it, the key closes that
			// panel and returns to the main one.
			if(!leftMenuView.onKeyUp(keyCode, event)) {
				showMainPanel(false);
			}
		}
		else if(currentPanel == MAIN_PANEL){
			// With the title bar input open, BACK goes to it and closes it when unhandled, MENU is
			// swallowed, and other keys go to super without reaching the browser.
			if(titleBarInput != null) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					boolean v = titleBarInput.onKeyUp(keyCode, event);
					if (!v) hideTitleBarInput();
					return ret;
				}
				else if(keyCode == KeyEvent.KEYCODE_MENU) {
					return ret;
				}
			}
			else if(browserView.onKeyUp(keyCode, event)) {
				return ret;
			}

			ret = super.onKeyUp(keyCode, event);
		}
		else if(currentPanel == RIGHT_PANEL) {
			if(!menuView.onKeyUp(keyCode, event)) {
				showMainPanel(false);
			}
			return ret;
		}

		return ret;
	}

}
