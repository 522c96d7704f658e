/*
 * Hosts the browser screen. It inflates its layout, swaps the current tab window into the window
 * area, and drives the sliding bottom menu, the fading shadow overlay, the network notification
 * and the text-selection options with their two cursors. While selection options exist,
 * dispatchTouchEvent records each touch and moves the cursors, and onLayout then places the
 * options and cursors from that point. The menu state lives in menuOpen and headerOpen. The menu
 * methods read and change these flags between them, and onMeasure reads them to decide whether the
 * menu, its head and the bottom padding are visible. The back key is handled in a fixed priority
 * order in onKeyUp.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.MenuController;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.SettingsActivity;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;
import jp.norrato.product.browser_plus.util.KeyboardUtil;

/**
 * View for browser
 *
 */
public class BrowserView extends FrameLayout implements IntentCallback,
        MenuController {

    /**
     * Container for the current tab window. showTab keeps exactly one tab child in it, and
     * onMeasure and onLayout size it to the main frame.
     */
    private FrameLayout windowArea;
    /** Current tab window */
    TabWindowView tabWindow;

    /** Search bar */
    private SearchBarView searchBar = null;

    /**
     * One listener instance, installed on the shadow each time showShadow runs, in place of the
     * listener set in initViews.
     */
    private View.OnClickListener shadowClickListener = new BrowserViewButtonListener(this);

    /** If the layout is Full feature layout */
    private boolean fullLayout = true;

    private int initialTop = -1;
    private int initialLeft = -1;
    private int initialRight = -1;

    /** Notification */
    NotificationView notification;

    private int unusedCounter = 0;

    private long lastTapTime = 0;

    /**
     * Non-null only while a back-forward list is attached. While it is attached, the back key
     * removes it before the key reaches the tab.
     */
    private BackForwardListView backForwardList = null;

    private int savedSelectionIndex = -1;

    // Cursor selection mode
    /** x-position of the left cursor */
    private int leftArrowX = -1;
    /** y-position of the left cursor */
    private int leftArrowY = -1;
    /** x-position of the right cursor */
    private int rightArrowX = -1;
    /** y-position of the right cursor */
    private int rightArrowY = -1;

    /** Where the current touch started: 1 selection menu, 2 left cursor, 3 right cursor, 0 elsewhere */
    private int touchMode = 0;

    /** Main view of the browser */
    BrowserMainView mainView;
    /** View for title bar of browser view */
    private TitleBar titleBar = null;
    /** View for shadow of browser view */
    ImageView shadow;
    /** Handler for main thread */
    Handler handler;

    /** Task posted with a delay by scheduleAutoHide */
    Runnable autoHideTask;

    /**
     * Non-null only between showSelectionOptions and removeSelectionOptions. While it exists,
     * dispatchTouchEvent switches to cursor selection mode and onLayout repositions it.
     */
    private TextSelectionOptionsView selectionOptions;

    /** the hidden menu */
    BrowserMenuView menu;

    /** Head view for the menu. */
    BrowserMenuHeadView menuHead;

    /**
     * Created only when the web view uses selection arrows, so both arrows are null when the
     * selection shows the options menu alone.
     */
    private BrowserArrowView leftArrow;
    private BrowserArrowView rightArrow;

    // Whether the menu is open.
    boolean menuOpen;

    // Whether the header is open.
    boolean headerOpen;

    /**
     * Shown by onMeasure only while the keyboard is hidden and the menu is closed.
     */
    View bottomPadding;

    /**
     * Holds extra views added at the top. Every method that touches it acts only on KitKat and
     * later.
     */
    private FrameLayout topPadding;

    /**
     * Constructor
     *
     * @param context Context
     */
    public BrowserView(Context context) {
        super(context);
        // Both constructors run initViews, so the child references are set before any other method
        // uses them.
        initViews();
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     */
    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Places the options centred on x, one and a half of their heights above the last touch row,
     * and clamped to the view's width. Example: width 200 at x 50 gives left -50, which is clamped
     * to 0. If the result would go above the top edge, the options go a third of their height
     * below y instead. Example: height 40 and touch y 30 give top -30, so top becomes 30 + 13 =
     * 43.
     */
    private void positionSelection(final int x, final int y) {
        final int selectionWidth = selectionOptions.getMeasuredWidth();
        final int selectionHeight = selectionOptions.getMeasuredHeight();
        int left = x - selectionWidth / 2;
        int top = touchY - selectionHeight * 3 / 2;
        if (left < 0) {
            left = 0;
        }
        if (left + selectionWidth >= getWidth()) {
            left = getWidth() - selectionWidth;
        }
        if (top < 0) {
            top = y + selectionHeight / 3;
        }
        selectionY = top;
        selectionOptions.layout(left, top, left + selectionWidth, top
                + selectionHeight);

        if (leftArrow != null) {
            int arrowWidth = leftArrow.getMeasuredWidth();
            int arrowHeight = leftArrow.getMeasuredHeight();

            // -1 means the cursors have not been placed since they were created, and
            // removeSelectionOptions restores it. Example: touch x 200 with a 40-pixel arrow gives
            // a left x of 150 and a right x of 210. Only leftArrowX is checked, because all four
            // coordinates are set together.
            if (leftArrowX == -1) {
                // Put cursors on both side of the clicked position
                leftArrowX = touchX - 30 - arrowWidth / 2;
                rightArrowX = touchX + 30 - arrowWidth / 2;
                leftArrowY = touchY;
                rightArrowY = touchY;
                tabWindow.setSelectionPoints(leftArrowX, leftArrowY, rightArrowX,
                        rightArrowY);
            }

            // Each arrow is laid out around its stored x, half its width to each side, with its
            // top edge at the stored y.
            leftArrow.layout(leftArrowX - arrowWidth / 2,
                    leftArrowY,
                    leftArrowX + arrowWidth / 2,
                    leftArrowY + arrowHeight);
            rightArrow.layout(rightArrowX - arrowWidth / 2,
                    rightArrowY,
                    rightArrowX + arrowWidth / 2,
                    rightArrowY + arrowHeight);

        }
    }

    /** Marks the menu as closed. */
    void markMenuClosed() {
        // Only the flag changes here. onMeasure applies it on the next measure pass, which shows
        // the bottom padding and hides the head.
        menuOpen = false;
    }

    /** Sets the notification state according to whether the menu header is open. */
    void updateNotificationState() {
        // Only states 1 and 2 are chosen here. onLayout reads the state to decide where the
        // notification sits.
        if (headerOpen) {
            notification.setState(2);
        } else {
            notification.setState(1);
        }
    }

    /**
     * Inflates the layout into this view and caches its children. The menu, the menu head and the
     * note view each receive a reference back to this view. Every other method uses these fields
     * directly, so this must run first.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.browser_view, this);
        windowArea = (FrameLayout) findViewById(R.id.browser_view_window_area);

        searchBar = (SearchBarView) findViewById(R.id.browser_view_search_bar);

        menu = (BrowserMenuView) findViewById(R.id.browser_view_menu);
        menu.setBrowserView(this);
        menuHead = (BrowserMenuHeadView) findViewById(R.id.browser_view_menu_head);
        menuHead.setBrowser(this);
        topPadding = (FrameLayout) findViewById(R.id.browser_view_top_padding);
        bottomPadding = findViewById(R.id.browser_view_bottom_padding);

        // Focus starts on the window area. showShadow later moves it to the shadow.
        windowArea.requestFocus();
        shadow = (ImageView) findViewById(R.id.browser_view_shadow);
        if (shadow != null) {
            shadow.setClickable(true);
            // Until showShadow first runs, clicks on the shadow go to this listener. After that,
            // shadowClickListener handles them.
            shadow.setOnClickListener(new BrowserStopClickListener(this));
        }
        ViewUtils.enableSoftwareLayer(shadow);

        NoteView n = (NoteView) findViewById(R.id.note_view);
        n.setBrowserView(this);

        // Bound to the main looper, so autoHideTask runs on the UI thread whichever thread posts
        // it.
        handler = new Handler(getContext().getMainLooper());
        // A single task instance is kept, so handler.removeCallbacks in the menu methods can
        // cancel a pending auto-hide before another is posted.
        autoHideTask = new BrowserUpdateTask(this);
        notification = (NotificationView) findViewById(R.id.browser_network_notification);
        notification.setAnchor(this);
    }

    final BrowserMainView getMainView() {
        return mainView;
    }

    /**
     * Inflates the browser options menu into the given menu and returns this view, so this view's
     * onMenuItemClick receives the selections.
     */
    @Override
    public final MenuController attachMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(getContext());
        inflater.inflate(R.menu.browser_menu, menu);
        return this;
    }

    /**
     * Pass the bundle to the note view when it is visible.
     *
     * @param outState Bundle to pass
     */
    public final void saveNoteState(final Bundle outState) {
        // Saves state only while the note view is visible. restoreNoteState, by contrast, restores
        // whenever a note view exists.
        View noteView = findViewById(R.id.note_view);
        if (noteView != null) {
            if (noteView instanceof NoteView && (noteView.getVisibility() == View.VISIBLE)) {
                NoteView nView = (NoteView) noteView;
                nView.saveState(outState);
            }
        }
    }

    @Override
    public final void onMenuItemClick(final MenuItem menuItem) {
        // Only the settings item is handled, and other ids are ignored. The context must be an
        // Activity for launchForResult.
        if (menuItem.getItemId() == R.id.browser_menu_setting) {
            SettingsActivity.launchForResult((Activity) getContext());
        }
    }

    /**
     * Add additional view on top of browser view.
     *
     * @param additionalTopView View to add
     */
    public final void addTopView(final View additionalTopView) {
        // Before KitKat the view is not added at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPadding.addView(additionalTopView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public final void onResult(final String resultCode, final Intent intent) {
        // Ignores resultCode and intent and reacts only to connectivity. A showing notification is
        // dismissed when the device is online. A hidden one leads to a BrowserDelayedTask posted
        // 100 ms later when the device is offline. An active network that is not connected counts
        // as offline.
        ConnectivityManager cm = (ConnectivityManager) getContext()
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
        boolean online = nwInfo != null && nwInfo.isConnected();

        if (notification.isShowing()) {
            if (online) {
                notification.dismiss();
            }
        } else {
            if (!online) {
                // new Handler() binds to the calling thread's looper, unlike the main-looper
                // handler field.
                new Handler().postDelayed(new BrowserDelayedTask(this), 100);
            }
        }
    }

    /**
     * Set Main view
     *
     * @param mainView Main view of the browser
     */
    public final void setMainView(final BrowserMainView mainView) {
        // Must be set before close, the menu key in onKeyUp, or scheduleAutoHide, because each of
        // them dereferences mainView.
        this.mainView = mainView;
    }

    /**
     * Show the tab window
     *
     * @param window The tab window
     */
    public final void showTab(final TabWindowView window) {
        // A null window is ignored and the current tab stays. The previous tab is detached before
        // the new one is added, so the area never holds two tabs.
        if (window == null) {
            return;
        }
        if (tabWindow != null) {
            windowArea.removeView(tabWindow);
        }
        window.setBrowserView(this);
        tabWindow = window;
        windowArea.addView(window);

        // After the swap, the menu's loading state is refreshed and the launcher resumed (and
        // focused if shown). The switch time is then stamped on the new tab.
        menu.refreshLoading();
        tabWindow.onLauncherResume();
        if (tabWindow.isLauncherShown()) {
            tabWindow.requestLauncherFocus();
        }
        tabWindow.markSwitchTime();
    }

    public final void resetMenu() {
        // Performs the same menu refresh as showTab, without switching tabs.
        menu.refreshLoading();
    }

    /**
     * Pass the bundle to the note view.
     *
     * @param savedState Bundle to pass
     */
    public final void restoreNoteState(final Bundle savedState) {
        View noteView = findViewById(R.id.note_view);
        if (noteView != null) {
            if (noteView instanceof NoteView) {
                NoteView nView = (NoteView) noteView;
                nView.restoreState(savedState);
            }
        }

    }

    public final TabWindowView getTabWindow() {
        return this.tabWindow;
    }

    /**
     * Show shadow view which covers the web view
     */
    public final void showShadow() {
        // Pauses the tab's web view, then fades the shadow from transparent to half opacity over
        // 200 ms. Any running shadow animation is cancelled first. fillAfter keeps the
        // half-opacity state after the fade ends.
        if (shadow != null) {
            if (tabWindow != null) {
                tabWindow.pauseWebView();
            }
            Animation oldAnim = shadow.getAnimation();
            if (oldAnim != null) {
                oldAnim.cancel();
            }
            Animation fadeAnim = new AlphaAnimation(0, 0.5f);
            fadeAnim.setDuration(200);
            fadeAnim.setAnimationListener(new EmptyAnimationListener(this));
            fadeAnim.setFillAfter(true);
            shadow.startAnimation(fadeAnim);
            // The shadow becomes visible and clickable, takes focus and swaps in
            // shadowClickListener, so taps on it go there while the web view is paused.
            shadow.setVisibility(View.VISIBLE);
            shadow.setClickable(true);
            shadow.requestFocus();
            shadow.setOnClickListener(shadowClickListener);
        }
    }

    // Touch interception
    private int touchX, touchY, selectionY;
    /**
     * Records every touch point for positionSelection. Without selection options the event is
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        if (selectionOptions != null) {
            // Cursor selection mode
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int action = ev.getAction();
            int left = selectionOptions.getLeft();
            int right = selectionOptions.getRight();
            int top = selectionOptions.getTop();
            int bottom = selectionOptions.getBottom();

            // Touched selection menu?
            if (action == MotionEvent.ACTION_DOWN) {
                if (x >= left && x < right && y >= top && y < bottom) {
                    touchMode = 1;
                } else if (leftArrow != null && leftArrow.containsPoint(x, y)) {
                    touchMode = 2;
                } else if (rightArrow != null && rightArrow.containsPoint(x, y)) {
                    touchMode = 3;
                } else {
                    touchMode = 0;
                }
                if (touchMode != 1) {
                    selectionOptions.setVisibility(View.INVISIBLE);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Dragging a cursor sets its y to the finger position minus the arrow height, so
                // the arrow sits above the finger. Example: finger y 500 with a 40-pixel arrow
                // gives 460. The tab receives both points after every move.
                int arrowHeight = leftArrow != null ? leftArrow.getHeight() : 0;

                if (touchMode == 2) {
                    leftArrowX = x;
                    leftArrowY = y - arrowHeight;
                    tabWindow.setSelectionPoints(leftArrowX, leftArrowY, rightArrowX,
                            rightArrowY);
                } else if (touchMode == 3) {
                    rightArrowX = x;
                    rightArrowY = y - arrowHeight;
                    tabWindow.setSelectionPoints(leftArrowX, leftArrowY, rightArrowX,
                            rightArrowY);
                }
                // The options are repositioned after every move that did not start on them, so
                // they follow the finger while hidden.
                if (touchMode != 1) {
                    positionSelection(x, y);
                }
            } else {
                // Every action other than down and move lands here, including cancel. A tap
                // outside, with arrows present, ends the selection through endTextSelection. Without
                // arrows, the menu simply reappears.
                if (touchMode == 0) {
                    if (leftArrow != null) {
                        tabWindow.endTextSelection();
                    } else {
                        selectionOptions.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectionOptions.setVisibility(View.VISIBLE);
                }
                // When the web view has long press enabled, a ViewUpdater for it is posted 100 ms
                // later on the calling thread's looper.
                WebViewBase webView = tabWindow.getWebView();
                if (webView.isLongPressEnabled()) {
                    new Handler().postDelayed(new ViewUpdater(this, webView), 100);
                }
            }
            // Children still receive the event, but their result is ignored and true is returned,
            // so the whole gesture stays with this view.
            super.dispatchTouchEvent(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hide the shadow view
     */
    public final void hideShadow() {
        // Fades the shadow from half opacity to transparent over 200 ms and leaves its end state
        // to HideOnAnimationEndListener. The web view resumes immediately, not at the end of the
        // fade.
        if (shadow != null) {
            Animation oldAnim = shadow.getAnimation();
            if (oldAnim != null) {
                oldAnim.cancel();
            }
            Animation fadeAnim = new AlphaAnimation(0.5f, 0);
            fadeAnim.setDuration(200);
            fadeAnim.setAnimationListener(new HideOnAnimationEndListener(this));
            shadow.startAnimation(fadeAnim);
            if (tabWindow != null) {
                tabWindow.resumeWebView();
            }
        }
    }

    /**
     * Like addTopView, the three top-padding methods do nothing before KitKat.
     */
    public final void showTopPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPadding.setVisibility(View.VISIBLE);
        }
    }

    public final void hideTopPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPadding.setVisibility(View.GONE);
        }
    }

    public final void clearTopPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPadding.removeAllViews();
        }
    }

    /**
     * Enable full layout.
     */
    public final void enableFullLayout() {
        // requestLayout makes onMeasure and onLayout run again with the new flag, which decides
        // how the window area is sized around the note view.
        fullLayout = true;
        requestLayout();
    }

    /**
     * Disable full layout
     */
    public final void disableFullLayout() {
        fullLayout = false;
        requestLayout();
    }

    /**
     * Dismiss note view
     */
    public final void dismissNote() {
        // Collapses the note rather than hiding it. onLayout gives an expanded note the full
        // height above the menu.
        View view = findViewById(R.id.note_view);
        if (view != null && view instanceof NoteView) {
            NoteView noteView = (NoteView) view;
            noteView.setExpanded(false);
        }
    }

    /**
     * Clearing the field lets onKeyUp's back handling fall through to the tab again.
     */
    final void removeBackForwardList() {
        if (backForwardList != null) {
            removeView(backForwardList);
            backForwardList = null;
        }
    }

    /**
     * Returns true in every case. With a tab present, it creates a title bar and adds it to the
     * window manager as a non-focusable, translucent, full-width window at the top. The window
     * animation is off when the tab is at the top.
     */
    @Override
    public final boolean isOpen() {
        if (tabWindow != null) {
            // Each call builds a new title bar and overwrites titleBar, which close later removes.
            titleBar = tabWindow.createTitleBar();
            titleBar.hideProgress();
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            if (tabWindow != null) {
                if (tabWindow.isAtTop()) {
                    params.windowAnimations = 0;
                } else {
                    params.windowAnimations = R.style.title_bar_style;
                }
            }
            wm.addView(titleBar, params);
        }
        return true;
    }

    @Override
    public final void close() {
        // Works on the title bar from the last isOpen call. The animation style is updated on the
        // live window before removal, so the exit uses no animation when the tab is at the top or
        // the title bar input is shown.
        WindowManager.LayoutParams attrs = (WindowManager.LayoutParams) titleBar
                .getLayoutParams();
        if (tabWindow != null) {
            if (tabWindow.isAtTop() || mainView.isTitleBarInputShown()) {
                attrs.windowAnimations = 0;
            } else {
                attrs.windowAnimations = R.style.title_bar_style;
            }
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        wm.updateViewLayout(titleBar, attrs);
        wm.removeView(titleBar);
    }

    /**
     * Show the selection options
     */
    public final void showSelectionOptions() {
        // Creates the options once per selection. An existing options view is kept, and none is
        // created unless the web view wants options. The arrows share the wrap-content params and
        // exist only for web views using selection arrows. Adding the views requests a layout,
        // which places them through positionSelection.
        if (tabWindow != null) {
            WebViewBase webView = tabWindow.getWebView();
            if (selectionOptions == null && webView.showsSelectionOptions()) {
                selectionY = 100000000;
                selectionOptions = new TextSelectionOptionsView(getContext());
                selectionOptions.setTabWindow(tabWindow);
                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                addView(selectionOptions, params);
                if (webView.usesSelectionArrows()) {
                    leftArrow = new BrowserArrowView(getContext());
                    rightArrow = new BrowserArrowView(getContext());
                    addView(leftArrow, params);
                    addView(rightArrow, params);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by the first open element, in this order: search bar, visible note view
        // (closed by clicking its close button in code), selection options, back-forward list,
        // then the tab.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NoteView noteView = (NoteView) findViewById(R.id.note_view);
            if (searchBar != null && searchBar.getVisibility() == View.VISIBLE) {
                searchBar.closeSearch();
                return true;
            } else if (noteView != null && noteView.getVisibility() == View.VISIBLE) {
                noteView.onClick(noteView.findViewById(R.id.note_view_close));
                return true;
            } else if (selectionOptions != null) {
                removeSelectionOptions();
                tabWindow.endTextSelection();
                return true;
            } else if (backForwardList != null) {
                removeBackForwardList();
                return true;
            } else if (tabWindow != null) {
                // Notify back key to TabWindowView
                if (tabWindow.onKeyUp(keyCode, event)) {
                    return true;
                }
                // The context must be a BrowserPlusActivity here.
                BrowserPlusActivity activity = (BrowserPlusActivity) getContext();
                // Check if the tab has a parent
                int parentId = tabWindow.getParentTabId();
                // A parent id above zero is looked up linearly among the activity's tabs. If the
                // parent is found, back closes this tab and selects the parent. If it is not
                // found, handling continues as if the tab had no parent.
                if (parentId > 0) {
                    TabWindowView parentTab = null;
                    int tabCount = activity.getTabCount();
                    for (int i = 0; i < tabCount; i++) {
                        TabWindowView tab = activity.getTab(i);
                        if (tab.getTabId() == parentId) {
                            parentTab = tab;
                            break;
                        }
                    }
                    if (parentTab != null) {
                        // If the tab has a parent, close the current tab and
                        // select the parent tab.
                        activity.closeTab(tabWindow, false);
                        activity.selectTab(parentTab);
                        return true;
                    }
                }
                // Before returning false so the system handles back, the tab is passed to
                // persistTab only when it is the activity's pending tab; otherwise null is passed.
                activity.persistTab(tabWindow == activity.getPendingTab() ?
                        tabWindow : null);
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is swallowed while the title bar input is shown. Otherwise it goes to
            // the superclass.
            if (mainView.isTitleBarInputShown()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, final int left, final int top,
            final int right, final int bottom) {
        // FrameLayout lays out all children first. The steps below then override the positions of
        // specific children.
        super.onLayout(changed, left, top, right, bottom);
        if (selectionOptions != null) {
            positionSelection(touchX, touchY);
        }

        View noteView = findViewById(R.id.note_view);
        if (noteView != null && noteView.getVisibility() == View.VISIBLE) {
            NoteView nView = (NoteView) noteView;
            if (nView.isExpanded()) {
                View menu = findViewById(R.id.browser_view_menu);
                int menuHeight = menu.getMeasuredHeight();
                // Positions are relative to this view, so size comes from the bounds. Example:
                // bounds 1080 by 1920 and a 150-pixel menu give a note from 0,0 to 1080,1770.
                noteView.layout(0, 0, right - left, bottom - top - menuHeight);
            }
        }

        // Without full layout, the window area loses the note's measured height when the note is
        // visible, and otherwise keeps the parent's placement. With full layout it always fills
        // the main frame.
        if (!fullLayout) {
            View mainView = findViewById(R.id.browser_view_main_frame);
            View windowAreaChild =
                    findViewById(R.id.browser_view_window_area);
            if (noteView.getVisibility() == View.VISIBLE) {
                windowAreaChild.layout(0, 0,
                        mainView.getMeasuredWidth(), mainView.getMeasuredHeight()
                        - noteView.getMeasuredHeight());
            }
        } else {
            View mainView = findViewById(R.id.browser_view_main_frame);
            View windowAreaChild =
                    findViewById(R.id.browser_view_window_area);
            windowAreaChild.layout(0, 0,
                    mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
        }
        if (shadow != null) {
            // The shadow ends at whichever is lower, this view's bottom or the visible note's
            // bottom. Example: bottom 1920 and note bottom 2000 give 2000.
            int shadowBottom = bottom;
            if (noteView.getVisibility() == View.VISIBLE) {
                shadowBottom = noteView.getBottom();
                shadowBottom = shadowBottom < bottom ? bottom : shadowBottom;
            }
            shadow.layout(left, top, right, shadowBottom);
        }

        Context context = getContext();
        if (context instanceof BrowserPlusActivity) {
            BrowserPlusActivity main = (BrowserPlusActivity) context;
            main.layoutSnapshotOverlay(left, top, right, bottom);
        }

        // State 0 puts the notification just below the view, state 2 flush with the bottom, and
        // any other state barHeight higher. Example: bottom 1920, height 100 and barHeight 50 give
        // 1770 to 1870 in state 1.
        int nHeight = notification.getMeasuredHeight();
        if (notification.getState() == 0) {
            notification.layout(left, bottom, right, bottom + nHeight);
        } else if (notification.getState() == 2) {
            notification.layout(left, bottom - nHeight, right, bottom);
        } else {
            notification.layout(left, bottom - nHeight - NotificationView.barHeight,
                    right, bottom - NotificationView.barHeight);
        }

        // Top padding is pinned to the top-left corner at its measured size.
        topPadding.layout(0, 0, topPadding.getMeasuredWidth(), topPadding.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Visibility is set before super.onMeasure, so hidden children take no space. With the
        // keyboard showing, the menu, head and bottom padding are all gone. Otherwise the menu
        // shows, the bottom padding shows only while the menu is closed, and the head shows only
        // while both menu and header are open. The context must be an Activity.
        Activity activity = (Activity) getContext();
        boolean keyBoardVisible = KeyboardUtil.isKeyboardVisible(activity);

        if (keyBoardVisible) {
            menu.setVisibility(View.GONE);
            bottomPadding.setVisibility(View.GONE);
            menuHead.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
            bottomPadding.setVisibility(menuOpen ? View.GONE : View.VISIBLE);
            menuHead.setVisibility(menuOpen && headerOpen ? View.VISIBLE : View.GONE);
        }

        // After the normal pass, the window area is measured again with exact sizes taken from the
        // main frame.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!fullLayout) {
            View mainView = findViewById(R.id.browser_view_main_frame);
            View windowAreaMain =
                    findViewById(R.id.browser_view_window_area);
            View noteView = findViewById(R.id.note_view);
            if (noteView.getVisibility() == View.VISIBLE) {
                // ORing a size with EXACTLY forms an exact spec. Example: main height 1700 with a
                // 300-pixel note gives the window area exactly 1400.
                windowAreaMain.measure(
                        mainView.getMeasuredWidth() | MeasureSpec.EXACTLY,
                        mainView.getMeasuredHeight() - noteView.getMeasuredHeight()
                        | MeasureSpec.EXACTLY);
            }
        } else {
            View mainView = findViewById(R.id.browser_view_main_frame);
            View windowAreaChild =
                    findViewById(R.id.browser_view_window_area);
            windowAreaChild.measure(
                    mainView.getMeasuredWidth() | MeasureSpec.EXACTLY,
                    mainView.getMeasuredHeight() | MeasureSpec.EXACTLY);
        }
    }

    /**
     * Removes the options and, when present, both arrows, then resets leftArrowX to -1 so the next
     * selection places its cursors afresh. This does not end the tab's text selection; onKeyUp
     * does that separately.
     */
    public final void removeSelectionOptions() {
        if (selectionOptions != null) {
            removeView(selectionOptions);
            selectionOptions = null;
            if (leftArrow != null) {
                removeView(leftArrow);
                removeView(rightArrow);
                leftArrow = null;
                rightArrow = null;
                leftArrowX = -1;
            }
        }
    }

    /**
     * Both edge checks dereference tabWindow, so a tab must be showing.
     */
    public final boolean isTabAtLeftEdge() {
        return tabWindow.isAtLeftEdge();
    }

    public final boolean isTabAtRightEdge() {
        return tabWindow.isAtRightEdge();
    }

    public final void focusWebView() {
        if (tabWindow != null) {
            WebViewBase webView = tabWindow.getWebView();
            if (webView != null) {
                webView.requestFocusDown();
            }
        }
    }

    /** Show the menu */
    public final void showMenu() {
        // Does nothing while the menu is open. Otherwise it opens the menu with its header: the
        // head shows, the menu buttons stop taking clicks, and the menu slides 130 pixels down
        // over 300 ms. fillAfter holds the menu there, and ShowAnimationListener handles the end.
        // The notification toggles once.
        if (!menuOpen) {
            headerOpen = true;
            menuHead.setVisibility(View.VISIBLE);
            menu.setButtonsClickable(false);
            bottomPadding.setVisibility(View.GONE);
            menuOpen = true;
            requestLayout();

            Animation menuAnim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 130);
            menuAnim.setDuration(300);
            menuAnim.setFillAfter(true);
            menuAnim.setAnimationListener(new ShowAnimationListener(this));
            menu.startAnimation(menuAnim);

            notification.toggle();
        }
    }

    /** Hide the menu */
    public final void hideMenu() {
        if (menuOpen) {
            // Cancels any pending auto-hide. When the header is open, the menu slides from 130
            // pixels down back to its place and the notification toggles. Otherwise the animation
            // has no movement. menuOpen stays true here; the end is left to HideAnimationListener.
            handler.removeCallbacks(autoHideTask);
            menu.setFullScreen(false);
            float dy = headerOpen ? 130.0f:0.0f;
            TranslateAnimation translate =
                    new TranslateAnimation(0, 0, dy, 0);
            translate.setDuration(300);
            translate.setFillAfter(true);
            translate.setAnimationListener(new HideAnimationListener(this));
            menu.startAnimation(translate);

            if (dy != 0.0f) {
                notification.toggle();
            }
        }
    }

    /**
     * Closes one stage at a time: an open header collapses first, and only a menu without its
     * header hides its panel. Does nothing when the menu is closed.
     */
    public final void toggleMenu() {
        if (!menuOpen) {
            return;
        }
        if (headerOpen) {
            collapseHeader();
        } else {
            hideMenuPanel();
        }
    }

    /**
     * Slides the menu from 130 pixels down back to its place over 300 ms and hides the head.
     * menuOpen stays true, and ScheduledAnimationListener handles the end.
     */
    public final void collapseHeader() {
        if (!menuOpen || !headerOpen) {
            return;
        }
        headerOpen = false;
        menuHead.setVisibility(View.GONE);
        Animation anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 130,
                Animation.ABSOLUTE, 0);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setAnimationListener(new ScheduledAnimationListener(this));
        menu.startAnimation(anim);

        notification.toggle();
    }

    /**
     * Acts only on an open menu whose header has collapsed. It cancels auto-hide, disables the
     * buttons and slides the menu 130 pixels down. BrowserViewAnimListener handles the end.
     */
    public final void hideMenuPanel() {
        if (!menuOpen || headerOpen) {
            return;
        }
        handler.removeCallbacks(autoHideTask);
        menu.setButtonsClickable(false);
        Animation anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 130);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setAnimationListener(new BrowserViewAnimListener(this));
        menu.startAnimation(anim);

        notification.toggle();
    }

    /**
     * When the main panel is not shown, any pending auto-hide is replaced by one 500 ms later, so
     * repeated calls keep pushing it back. When the panel is shown and the menu is open without
     * its header, the menu slides away at once, as in hideMenuPanel but with AnimationEndListener.
     * In that case a showing notification is set to state 2 rather than toggled.
     */
    public final void scheduleAutoHide() {
        if (!mainView.isMainPanelShown()) {
            handler.removeCallbacks(autoHideTask);
            handler.postDelayed(autoHideTask, 500);
        } else if (menuOpen && !headerOpen) {
            handler.removeCallbacks(autoHideTask);
            menu.setButtonsClickable(false);
            Animation anim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 130);
            anim.setDuration(300);
            anim.setFillAfter(true);
            anim.setAnimationListener(new AnimationEndListener(this));
            menu.startAnimation(anim);
            if (notification.isShowing()) {
                notification.setState(2);
            }
        }
    }
}
