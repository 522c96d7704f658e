/*
 * Declares the web view widget's public and overridden API as an AbsoluteLayout subclass that also
 * listens for global focus and hierarchy changes, so dependent code can compile against these
 * signatures. Only the constructors and the three string constants do anything at run time. The
 * constructors pass their arguments down a chain to an AbsoluteLayout constructor. Every other
 * method body throws RuntimeException with the same message. The class keeps no instance fields,
 * so there is no call order to respect, and any call beyond construction or constant access fails
 * at once.
 */
package android.webkit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsoluteLayout;

import java.io.File;
import java.util.Map;

/**
 * Because it implements both listener interfaces, an instance can be registered for focus and
 * hierarchy changes, but both of those callbacks throw when invoked.
 */
public class WebView extends AbsoluteLayout implements ViewTreeObserver.OnGlobalFocusChangeListener, ViewGroup.OnHierarchyChangeListener {
    /**
     * Compile-time string constants are inlined into callers, so reading them never runs this
     * class's throwing code; for example, SCHEME_TEL + "12345" gives "tel:12345".
     */
    public static final String SCHEME_GEO = "geo:0,0?q=";
    public static final String SCHEME_MAILTO = "mailto:";
    public static final String SCHEME_TEL = "tel:";
    /**
     * Static, so it throws without any instance existing; the same holds for
     * enablePlatformNotifications below.
     */
    @Deprecated
    public static void disablePlatformNotifications() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public static void enablePlatformNotifications() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any input, including null or an empty string; no address text is ever returned.
     */
    public static String findAddress(final String addr) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Passes a null AttributeSet down, so only the Context reaches the superclass.
     */
    public WebView(final Context context) {
        this(context, null);
    }
    /**
     * Calls the one-argument AbsoluteLayout constructor, so attrs does not reach the superclass on
     * this path.
     */
    public WebView(final Context context, final AttributeSet attrs) {
        super(context);
    }
    /**
     * Adds privateBrowsing false and continues the chain: three-argument, then the deprecated
     * four-argument, then the protected five-argument constructor.
     */
    public WebView(final Context context, final AttributeSet attrs, final int defStyle) {
        this(context, attrs, defStyle, false);
    }
    /**
     * End of the chain: context, attrs and defStyle go to the three-argument AbsoluteLayout
     * constructor, and construction completes without throwing.
     */
    protected WebView(final Context context, final AttributeSet attrs, final int defStyle, final Map<String, Object> globalJavascriptInterfaces, final boolean privateBrowsing) {
        super(context, attrs, defStyle);
    }
    /**
     * Reached from the three-argument constructor with false; supplies a null interface map when
     * it forwards to the protected constructor.
     */
    @Deprecated
    public WebView(final Context context, final AttributeSet attrs, final int defStyle, final boolean privateBrowsing) {
        this(context, attrs, defStyle, null, privateBrowsing);
    }
    /**
     * Throws before object or name is read, so nothing is bound under that name for any argument.
     */
    public void addJavascriptInterface(final Object object, final String name) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The navigation checks throw rather than returning false, so a guard such as if (canGoBack())
     * goBack() fails at the check itself.
     */
    public boolean canGoBack() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for every steps value, whether negative, zero or positive.
     */
    public boolean canGoBackOrForward(final int steps) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public boolean canGoForward() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The zoom capability checks also throw instead of returning a boolean.
     */
    @Deprecated
    public boolean canZoomIn() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public boolean canZoomOut() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws rather than returning null, so callers get an exception, not an empty Picture.
     */
    public Picture capturePicture() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The clear methods throw before doing anything, so cache, form data, history, matches and SSL
     * choices stay as they were.
     */
    public void clearCache(final boolean includeDiskFiles) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void clearFormData() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void clearHistory() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void clearMatches() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void clearSslPreferences() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void clearView() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The scroll-metric overrides throw instead of falling back to View's own results, so any
     * scrollbar sizing that queries this instance fails.
     */
    @Override
    protected int computeHorizontalScrollOffset() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    protected int computeHorizontalScrollRange() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Overrides View.computeScroll, so a scroll animation step that reaches this view throws here.
     */
    @Override
    public void computeScroll() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    protected int computeVerticalScrollExtent() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    protected int computeVerticalScrollOffset() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    protected int computeVerticalScrollRange() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning a copy of the history list, even when no page has been loaded.
     */
    public WebBackForwardList copyBackForwardList() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void debugDump() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws, so teardown code must not assume anything was released by this call.
     */
    public void destroy() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Key events dispatched to this view throw here, before onKeyDown or onKeyUp could be reached
     * through this path.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The body throws before the response Message could be sent, so a handler waiting for it gets
     * no reply.
     */
    public void documentHasImages(final Message response) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void emulateShiftHeld() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning a match count, even for an empty or null query.
     */
    public int findAll(final String find) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void findAllAsync(final String find) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void findNext(final boolean forward) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any velocity pair, including (0, 0).
     */
    public void flingScroll(final int velocityX, final int velocityY) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws; memory release cannot be triggered through this method.
     */
    public void freeMemory() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning null when no certificate has been set.
     */
    public SslCertificate getCertificate() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Content height and width throw rather than returning 0, so layout arithmetic based on them
     * cannot proceed.
     */
    public int getContentHeight() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public int getContentWidth() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Favicon, hit-test, title and URL getters throw rather than returning null, so null checks
     * after these calls are never reached.
     */
    public Bitmap getFavicon() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public WebView$HitTestResult getHitTestResult() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any host and realm and never returns an array, not even an empty one.
     */
    public String[] getHttpAuthUsernamePassword(final String host, final String realm) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public String getOriginalUrl() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning a progress value.
     */
    public int getProgress() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning a scale factor, so no zoom level can be read.
     */
    public float getScale() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws rather than returning a WebSettings, so chained configuration like
     * getSettings().setX(...) fails on the first call.
     */
    public WebSettings getSettings() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public String getTitle() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public String getTouchIconUrl() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public String getUrl() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public int getVisibleTitleHeight() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws; no provider object is reachable from this class.
     */
    public WebViewProvider getWebViewProvider() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public View getZoomControls() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The navigation actions throw regardless of history, so calling goBack after a failed
     * canGoBack check is never reached.
     */
    public void goBack() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for every steps value, including 0.
     */
    public void goBackOrForward(final int steps) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void goForward() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws; no zoom picker is shown.
     */
    public void invokeZoomPicker() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of reporting a paused state, so this cannot be used to track onPause and
     * onResume.
     */
    public boolean isPaused() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public boolean isPrivateBrowsingEnabled() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The load methods throw before reading their arguments, so null data, URLs or header maps
     * give this RuntimeException, not a NullPointerException.
     */
    public void loadData(final String data, final String mimeType, final String encoding) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType, final String encoding, final String historyUrl) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void loadUrl(final String url) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The header map is not read; an empty map, a null map or a full one all end the same way.
     */
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Overridden lifecycle hook throws, so attaching an instance to a window fails at this point.
     */
    @Override
    protected void onAttachedToWindow() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The hierarchy-listener callbacks throw on any child added or removed, so adding views to
     * this layout while it is its own hierarchy listener fails.
     */
    @Deprecated
    @Override
    public void onChildViewAdded(final View parent, final View child) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    @Override
    public void onChildViewRemoved(final View p, final View child) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws on any configuration change delivered to this view.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning null, so the input method gets an exception rather than no
     * connection.
     */
    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Detaching from a window throws here as well, so neither end of the attach lifecycle
     * completes.
     */
    @Override
    protected void onDetachedFromWindow() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Drawing this view throws, so a draw pass that reaches onDraw fails for any canvas.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any bounds, so no vertical scrollbar is drawn through this override.
     */
    @Override
    protected void onDrawVerticalScrollBar(final Canvas canvas, final Drawable scrollBar, final int l, final int t, final int r, final int b) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Focus gain and loss both throw, whatever the direction or previous rectangle.
     */
    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Generic, hover and global-focus events all throw on delivery, including null events.
     */
    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    @Override
    public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    @Override
    public boolean onHoverEvent(final MotionEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The accessibility event and node-info hooks throw, so no accessibility data is filled in for
     * this view.
     */
    @Deprecated
    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The key handlers throw for every key code and repeat count, so none of them can report a key
     * as handled or unhandled.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws before any measured size is set, so measuring this view fails for any measure specs.
     */
    @Deprecated
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws whether or not either axis was clamped.
     */
    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The pause and resume hooks throw, so an activity calling them from its own lifecycle methods
     * fails there.
     */
    @Deprecated
    public void onPause() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void onResume() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Scroll and size change notifications throw for any old and new values.
     */
    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    protected void onSizeChanged(final int w, final int h, final int ow, final int oh) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Touch and trackball events throw rather than returning false, so they never fall through to
     * other handlers.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    public boolean onTrackballEvent(final MotionEvent event) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Visibility and window-focus changes throw for any visibility value or focus flag.
     */
    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The overlay queries throw instead of returning a boolean.
     */
    public boolean overlayHorizontalScrollbar() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public boolean overlayVerticalScrollbar() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The flag argument is ignored; pageDown and pageUp throw for both true and false.
     */
    public boolean pageDown(final boolean bottom) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public boolean pageUp(final boolean top) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws; timers cannot be paused here, and resumeTimers below throws the same way.
     */
    public void pauseTimers() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any action code, including with null arguments.
     */
    @Deprecated
    @Override
    public boolean performAccessibilityAction(final int action, final Bundle arguments) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of reporting whether the long click was consumed.
     */
    @Override
    public boolean performLongClick() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * postData is not read, so a null array, an empty array and a full one all throw alike.
     */
    public void postUrl(final String url, final byte[] postData) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws whether or not open pages were asked to reload.
     */
    @Deprecated
    public void refreshPlugins(final boolean reloadOpenPages) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws; the current page is neither reloaded nor changed.
     */
    public void reload() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void removeJavascriptInterface(final String name) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws rather than scrolling a child rectangle into view, whatever the immediate flag.
     */
    @Override
    public boolean requestChildRectangleOnScreen(final View child, final Rect rect, final boolean immediate) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning whether focus was taken.
     */
    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * As with documentHasImages, the passed Message is never sent back before the exception.
     */
    public void requestFocusNodeHref(final Message hrefMsg) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void requestImageRef(final Message msg) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The picture save and restore methods throw before touching the Bundle or File.
     */
    @Deprecated
    public boolean restorePicture(final Bundle b, final File src) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of returning a list, so a saveState and restoreState round trip through a
     * Bundle cannot complete.
     */
    public WebBackForwardList restoreState(final Bundle inState) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws, like pauseTimers above.
     */
    public void resumeTimers() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws before any credential is stored.
     */
    public void savePassword(final String host, final String username, final String password) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public boolean savePicture(final Bundle b, final File dest) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Nothing is written into outState before the exception.
     */
    public WebBackForwardList saveState(final Bundle outState) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Both archive overloads throw, so the callback in the three-argument form is never invoked
     * with a result.
     */
    @Deprecated
    public void saveWebArchive(final String filename) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void saveWebArchive(final String filename, final boolean autoname, final ValueCallback<String> callback) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Overrides View.setBackgroundColor, so changing this view's background color throws here for
     * any color value.
     */
    @Override
    public void setBackgroundColor(final int color) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any certificate, including null.
     */
    public void setCertificate(final SslCertificate certificate) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Download, find and picture listeners passed to these setters are not stored, so none of them
     * is ever called back from this class.
     */
    public void setDownloadListener(final DownloadListener listener) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void setFindListener(final WebView$FindListener listener) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any frame bounds, so this view's frame is not changed through this override.
     */
    @Override
    protected boolean setFrame(final int left, final int top, final int right, final int bottom) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The scrollbar overlay setters throw for either flag.
     */
    public void setHorizontalScrollbarOverlay(final boolean overlay) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws before any username or password is stored for the host and realm.
     */
    public void setHttpAuthUsernamePassword(final String host, final String realm, final String username, final String password) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any percentage, including 0.
     */
    public void setInitialScale(final int scaleInPercent) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any layer type, with or without a Paint.
     */
    @Deprecated
    @Override
    public void setLayerType(final int layerType, final Paint paint) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws on any layout params change, including null, so this override never updates the
     * view's layout params.
     */
    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Both flag setters below throw for true and false alike.
     */
    public void setMapTrackballToArrowKeys(final boolean setMap) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void setNetworkAvailable(final boolean networkUp) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any mode value passed in.
     */
    @Override
    public void setOverScrollMode(final int mode) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    @Deprecated
    public void setPictureListener(final WebView$PictureListener listener) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any scrollbar style.
     */
    @Override
    public void setScrollBarStyle(final int style) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void setVerticalScrollbarOverlay(final boolean overlay) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Neither client setter keeps its argument, so no page or browser callbacks can arrive through
     * these clients.
     */
    public void setWebChromeClient(final WebChromeClient client) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public void setWebViewClient(final WebViewClient client) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws instead of telling a parent whether to delay the pressed state.
     */
    @Deprecated
    @Override
    public boolean shouldDelayChildPressedState() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws for any text and either showIme value; no dialog is shown.
     */
    @Deprecated
    public boolean showFindDialog(final String text, final boolean showIme) {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * Throws; loading is not stopped.
     */
    public void stopLoading() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    /**
     * The zoom steps throw rather than returning false, so a loop like while (zoomIn()) {} ends
     * with an exception on its first call.
     */
    public boolean zoomIn() {
        throw new RuntimeException("Stub method.Don't call.");
    }
    public boolean zoomOut() {
        throw new RuntimeException("Stub method.Don't call.");
    }
}
