/*
 * Shows the launcher's search box: an engine icon, a text field and a search button inflated from
 * one layout, plus an engine picker held in a popup. initViews wires the listeners and picks the
 * starting engine from the saved preference. When the keyboard sends a go, done or enter action,
 * onEditorAction turns the text into a URL through buildSearchUrl and loads it in the tab window
 * given by setTabWindow. onMeasure and onLayout size the box as the search row plus the picker's
 * height, with 10 dp more on tablets, and release detaches the listeners and drops the references
 * taken in initViews and setTabWindow.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.LinearLayout;

import java.net.URLEncoder;

import jp.norrato.android.util.DeviceType;
import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.Callback;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;
import jp.norrato.product.browser_plus.util.SearchEnginePrefs;

public class LauncherSearchBoxView extends LinearLayout implements TextView.OnEditorActionListener, Callback {

    View engineIconView;
    private LauncherSearchEngineSelectView engineSelectView;

    MyEditText searchEdit;
    private View searchLayout;
    private View searchButton;
    /**
     * Engine whose search URL resource onEditorAction passes to buildSearchUrl; it starts as the
     * preference default chosen in initViews.
     */
    SearchEngine engine;

    /**
     * Target for loaded searches, set through setTabWindow. The Japanese-locale branches of
     * buildSearchUrl also read its WebView's user agent, so it must be set before a search reaches
     * them.
     */
    TabWindowView tabWindow;

    /**
     * Popup that holds engineSelectView; it is focusable, touchable outside its bounds and has its
     * own background drawable.
     */
    PopupWindow enginePopup;

    public LauncherSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LauncherSearchBoxView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Builds the search URL for an engine's search URL resource and a raw query. Only the
     * Japanese-locale cases below pick between the UTF-8 and Shift_JIS forms; every other engine
     * gets the UTF-8 form through its URL format string.
     */
    final String buildSearchUrl(int searchUrlRes, String query) {
        // Encodings are attempted in nested order: if UTF-8 fails, both forms fall back to the raw
        // query, and if Shift_JIS fails, only the Shift_JIS form does. For example, the query "a
        // b" becomes "a+b" in the UTF-8 form, because URLEncoder turns spaces into plus signs.
        String utf8Query;
        String sjisQuery;
        try {
            utf8Query = URLEncoder.encode(query, "UTF-8");
            try {
                sjisQuery = URLEncoder.encode(query, "Shift_JIS");
                try {
                    query = URLEncoder.encode(query, "euc-jp");
                }
                catch (Throwable e) {
                    ;
                }
            }
            catch (Throwable e) {
                sjisQuery = query;
            }
        }
        catch (Throwable e) {
            utf8Query = query;
            sjisQuery = query;
        }
        String url = null;
        Resources res = getContext().getResources();
        // In a Japanese locale, the first two branches compare the WebView's user agent against
        // one fixed string. On a match they append the UTF-8 query to the alternate pc URL
        // resource; otherwise they append the Shift_JIS query to the plain resource. Both branches
        // append rather than format, so those resources act as URL prefixes.
        if(searchUrlRes == R.string.history_search_amazon_url
                && LocaleUtil.isJapaneseLocale()) {
            String userAgent = tabWindow.getWebView().getSettings().getUserAgentString();
            if("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1".equals(userAgent)) {
                url = res.getString(R.string.history_search_amazon_pc_url) + utf8Query;
            }
            else {
                url = res.getString(R.string.history_search_amazon_url) + sjisQuery;
            }
        }
        else if(searchUrlRes == R.string.history_search_kindle_url
                && LocaleUtil.isJapaneseLocale()) {
            String userAgent = tabWindow.getWebView().getSettings().getUserAgentString();
            if("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1".equals(userAgent)) {
                url = res.getString(R.string.history_search_kindle_pc_url) + utf8Query;
            }
            else {
                url = res.getString(R.string.history_search_kindle_url) + sjisQuery;
            }
        }
        else if(searchUrlRes == R.string.history_search_yahoo_shopping_url
                && LocaleUtil.isJapaneseLocale()) {
            query = "http://shopping.search.yahoo.co.jp/search?p="+query;
            try {
                utf8Query = URLEncoder.encode(query, "euc-jp");
            }
            catch (Throwable e) {
                ;
            }
            url = res.getString(searchUrlRes, utf8Query);
        }
        else if (searchUrlRes == R.string.history_search_rakuten_url) {
            /* アフィリエイトURL変換 */

            tabWindow.getWebView().getSettings().getUserAgentString();
            StringBuilder urlBuilder;
            try {
                urlBuilder = new StringBuilder();
                urlBuilder.append("http://hb.afl.rakuten.co.jp/hgc/AFFILIATE_ID/?pc=");
                String rurl = URLEncoder.encode(res.getString(R.string.history_search_rakuten_url, utf8Query), "UTF-8");
                rurl = rurl.replaceAll("\\.", "%2E");
                rurl = rurl.replaceAll("-", "%2D");
                urlBuilder.append(rurl);
                urlBuilder.append("&m=http%3a%2f%2fm.rakuten.co.jp%2f");
                url = urlBuilder.toString();
            }
            catch (Exception e) {
                // If the encoding throws, url stays null, and null is what the method returns.
                e.printStackTrace();
            }
        }
        else {
            // Every other engine resource is a format string filled with the UTF-8 query.
            url = res.getString(searchUrlRes, utf8Query);
        }
        return url;
    }

    private final void initViews() {
        setOrientation(VERTICAL);
        // The layout is inflated into this view itself, so the findViewById lookups below search
        // its children.
        View.inflate(getContext(), R.layout.launcher_search_box, this);

        searchButton = this.findViewById(R.id.launcher_search_box_search_button);
        searchButton.setOnClickListener(new SearchClickListener(this));

        // The picker is not part of the inflated layout but is shown in the popup; its selections
        // come back through SearchEngineSelectListener.
        engineSelectView = new LauncherSearchEngineSelectView(getContext());
        engineSelectView.setListener(new SearchEngineSelectListener(this));
        enginePopup = new PopupWindow(engineSelectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        enginePopup.setOutsideTouchable(true);
        enginePopup.setFocusable(true);
        enginePopup.setAnimationStyle(R.style.AnimationPopup);
        enginePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.launcher_search_engine_select_bg));

        engineIconView = this.findViewById(R.id.launcher_search_box_engine_select_icon_view);
        engineIconView.setOnClickListener(new SearchEngineToggleListener(this));

        searchEdit = (MyEditText)this.findViewById(R.id.launcher_search_box_search_edit);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setCallback(this);

        searchLayout = this.findViewById(R.id.launcher_search_box_search_layout);

        // Reports the search field as the focused view inside searchButton's branch; onComplete
        // makes the same call again.
        requestChildFocus(searchButton, searchEdit);

        // Any stored default other than "YAHOO", including no stored value, falls back to Google.
        // The icon and the engine field are set together so that they stay in step.
        if ("YAHOO".equals(SearchEnginePrefs.getDefaultSearchEngine(getContext().getApplicationContext()))) {
            engineIconView.setBackgroundResource(SearchEngine.Yahoo.getIconRes());
            engine = SearchEngine.Yahoo;
        }
        else {
            engineIconView.setBackgroundResource(SearchEngine.Google.getIconRes());
            engine = SearchEngine.Google;
        }
    }

    @Override
    public final void onComplete() {
        // Repeats the focus request from initViews each time the edit text signals completion
        // through its callback.
        requestChildFocus(searchButton, searchEdit);
    }

    public final void setTabWindow(TabWindowView tabWindow) {
        this.tabWindow = tabWindow;
    }

    public final void release() {

        // Listeners are cleared before the references are dropped, so the picker and the edit text
        // no longer call back into this view.
        engineSelectView.setListener(null);
        engineSelectView = null;

        searchEdit.setOnEditorActionListener(null);
        searchEdit.setCallback(null);
        searchEdit = null;

        engine = null;
        tabWindow = null;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only IME_ACTION_GO, IME_ACTION_DONE and IME_NULL, the value sent for a hardware enter
        // key, are consumed. Any other action returns false so that default handling runs.
        boolean handled = true;
        if (actionId != EditorInfo.IME_ACTION_GO
                && actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_DONE) {
            handled = false;
        } else {
            String query = searchEdit.getText().toString();
            // An empty field loads nothing but still reaches onHomeShown below. A URL is loaded
            // only when tabWindow is set and the built URL is non-empty.
            if (query != null && query.length() > 0) {
                String url = buildSearchUrl(engine.getSearchUrlRes(), query);
                if (url.length() > 0 && tabWindow != null) {
                    tabWindow.loadUrl(url);
                }
            }
            if (tabWindow != null) {
                tabWindow.getMainView().onHomeShown();
            }
        }
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The picker is laid out across the full width directly below the search row. On tablets
        // it leaves a 10 dp gap, matching the extra height added in onMeasure.
        if(DeviceType.isTablet(this.getContext())) {
            engineSelectView.layout(0, searchLayout.getMeasuredHeight() + ViewUtils.toDensityPixels(10),
                    getMeasuredWidth(), searchLayout.getMeasuredHeight() + engineSelectView.getMeasuredHeight()  + ViewUtils.toDensityPixels(10));
        }
        else {
            engineSelectView.layout(0, searchLayout.getMeasuredHeight(),
                    getMeasuredWidth(), searchLayout.getMeasuredHeight() + engineSelectView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = 0;
        // The height is the search row plus the picker, so onLayout has room to place the picker
        // beneath the row. For example, a 48 px row and a 120 px picker give 168 px, or 168 px
        // plus 10 dp on a tablet.
        height = searchLayout.getMeasuredHeight() + engineSelectView.getMeasuredHeight();
        if(DeviceType.isTablet(this.getContext())) {
            setMeasuredDimension(width, height + ViewUtils.toDensityPixels(10));
        }
        else {
            setMeasuredDimension(width, height);
        }
    }
}
