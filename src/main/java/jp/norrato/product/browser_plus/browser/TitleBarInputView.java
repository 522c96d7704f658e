/*
 * URL entry view that hosts an embedded title bar and a suggestions list, plus its own URL text
 * box and action button, which it measures and places by hand. Opening plays a slide in which the
 * text box moves from the title bar's URL area toward a target rectangle while the button slides
 * in from the right; layoutState drives it, going from 0 to 1 on the first layout, with 2 set by
 * startTitleBarHint to recompute the target. Typed text reloads suggestions and relabels the
 * button, and editor actions, row taps and engine buttons navigate the tab window and then close
 * this view through the main view.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.Callback;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.TextCallback;
import jp.norrato.product.browser_plus.browser.util.UrlUtil;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;
import jp.norrato.product.browser_plus.util.Analytics;

public class TitleBarInputView extends FrameLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        Callback, TextCallback {

    /**
     * Hides the IME and this view after navigation, so setMainView must come before any search or
     * editor action.
     */
    BrowserMainView mainView;
    UrlSuggestionsListView suggestionsList;
    private TitleBar titleBar;
    
    MyEditText urlEditText;
    private View urlTextBoxContainer;
    private View cancelButtonContainer;
    private TabWindowView tabWindow;
    private TextView cancelButton;
    private TitleBarHintAnimator slideAnimator;
    /**
     * Rectangle chosen in the last onMeasure; onLayout places the text box at it so both passes
     * agree.
     */
    private Rect cachedRect;
    /**
     * Slide phase: 0 until the first layout creates the animator, 1 while onLayout keeps
     * re-queuing animator messages, 2 after startTitleBarHint asks onMeasure to recompute the
     * target.
     */
    int layoutState = 0;
    
    
    public TitleBarInputView(Context context) {
        super(context);
        
        initViews();
    }

    public TitleBarInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initViews();
    }


    public TitleBarInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    
    /**
     * Encodes the query three ways up front; if an encoding throws, that one and every later one
     * keep the raw query, since each starts as the query and the assignments run in order.
     */
    private String buildSearchUrl(int resource, String query) {
        String utf8Query = query;
        String sjisQuery = query;
        String eucQuery = query;
        try {
            utf8Query = URLEncoder.encode(query, "UTF-8"); //Yahoo, google, bingのアクセスの場合
            sjisQuery = URLEncoder.encode(query, "SJIS");
            eucQuery = URLEncoder.encode(query, "euc-jp");
        } catch (Throwable th) { // Unlikely
        }
        
        Resources res = getContext().getResources();
        String url = null;
            // Amazonは日本語環境のみの対応
        if (resource == R.string.history_search_amazon_url && LocaleUtil.isJapaneseLocale()) {
             // When the tab's WebView reports exactly this fixed desktop user-agent string, the PC
             // search URL with the UTF-8 query is used; any other agent gets the Shift_JIS form.
             // The tab window must already be set, since its WebView is read.
             if("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1".equals(tabWindow.getWebView().getSettings().getUserAgentString())){
                url = res.getString(R.string.history_search_amazon_pc_url) + utf8Query;
            }else{
            //Amazonのみsjisでエンコードした値でアクセスを行う
                url = res.getString(R.string.history_search_amazon_url) + sjisQuery;
            }
        } else if (resource == R.string.history_search_kindle_url && LocaleUtil.isJapaneseLocale()) {
             if("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; ja_jp) AppleWebKit/533.21.1 (KHTML, like Gecko) Version/5.0.5 Safari/533.21.1".equals(tabWindow.getWebView().getSettings().getUserAgentString())){
                url = res.getString(R.string.history_search_kindle_pc_url) + utf8Query;
            }else{
            //Amazonのみsjisでエンコードした値でアクセスを行う
                url = res.getString(R.string.history_search_kindle_url) + sjisQuery;
            }
        } else if (resource == R.string.history_search_yahoo_shopping_url && LocaleUtil.isJapaneseLocale()) {
            // The fixed search URL gets the EUC-JP query, then the whole URL is EUC-JP encoded
            // again and formatted into the resource. Example: query "a b" gives p=a+b, which
            // becomes p%3Da%2Bb, with the scheme's colon and slashes also escaped. If the second
            // encoding throws, the UTF-8 query is formatted instead.
            StringBuilder urlBuilder = new StringBuilder("http://shopping.search.yahoo.co.jp/search?p=");
            urlBuilder.append(eucQuery);
            String tmp = utf8Query;
            try {
                //yahooのアクセスの場合は2重エンコードを行う
                tmp = URLEncoder.encode(urlBuilder.toString(), "euc-jp");
            } catch (Throwable th) { // Unlikely
            }
            url = res.getString(resource, tmp);
        } else if (resource == R.string.history_search_rakuten_url) {
            // 楽天のアフィリエイトを作成
            try {
                // The engine URL is formatted with the UTF-8 query and encoded again as UTF-8;
                // URLEncoder leaves dots and hyphens alone, so they are escaped by hand before
                // being appended to the fixed prefix. Example: a.b-c becomes a%2Eb%2Dc.
                query = res.getString(resource, utf8Query);
                query = URLEncoder.encode( query , "UTF-8" );
                
                StringBuilder rakutenBuilder = new StringBuilder("http://hb.afl.rakuten.co.jp/hgc/YOUR_AFFILIATE_ID/?pc=");
                rakutenBuilder.append(query.replaceAll("\\.", "%2E").replaceAll("-", "%2D"));
                rakutenBuilder.append("&m=http%3a%2f%2fm.rakuten.co.jp%2f");
                url = rakutenBuilder.toString();
            
            } catch (Exception e1) {
                // URLエンコードに失敗した場合
                e1.printStackTrace();
            }
            
        } else {
            // All other engines, and the locale-gated ones outside a Japanese locale, use the
            // resource as a format string filled with the UTF-8 query.
            url = res.getString(resource, utf8Query);
        }
        
        // Null only when the history_search_rakuten_url branch throws; every other branch assigns
        // a string.
        return url;
    }


    
    /**
     * A null url still hides the IME and this view, so a row without a URL just closes the input.
     */
    private void searchAndHide(String url) {
        if (url != null) {
            tabWindow.navigateTo(url);
        }
        mainView.hideIme();
        mainView.hideTitleBarInput();        
    }

    
    private void initViews() {
        // Inflated without a parent; it is added as the first child at the end, so the separately
        // inflated text box and button added after it draw on top and are placed by onLayout.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.title_bar_input_view, null);
        titleBar = (TitleBar)v.findViewById(R.id.title_bar_input_title_bar);
        // The embedded title bar loses its reload button and progress; its URL area is where the
        // slide starts.
        titleBar.hideReloadButton();
        titleBar.hideProgress();
        suggestionsList = (UrlSuggestionsListView)v.findViewById(R.id.title_bar_input_suggestion_list);
        suggestionsList.setOnItemClickListener(this);
        // Row taps reach onItemClick, while buttons inside rows reach onClick through the list's
        // forwarding.
        suggestionsList.setItemClickListener(this);

        //URL入力欄
        urlTextBoxContainer = LayoutInflater.from(getContext()).inflate(R.layout.title_bar_url_textbox, null);
        urlEditText = (MyEditText)urlTextBoxContainer.findViewById(R.id.title_bar_url_textbox_main);

        urlEditText.setFocusable(true);
        urlEditText.setFocusableInTouchMode(true);
        urlEditText.setTextCallback(this);
        urlEditText.setOnEditorActionListener(this);
        urlEditText.setCallback(this);
        urlEditText.setClickable(true);
       
        View clearButton = urlTextBoxContainer.findViewById(R.id.title_bar_url_textbox_clear);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        
        // URL背景表示を消す
        View bg = titleBar.findViewById(R.id.title_bar_page_url);
        // INVISIBLE, not GONE, keeps the URL area's measured size and position, which onMeasure
        // and onLayout read as the slide's start rectangle.
        bg.setVisibility(View.INVISIBLE);

        // adding cancel button
        cancelButtonContainer = LayoutInflater.from(getContext()).inflate(R.layout.title_bar_button, null);
        cancelButton = (TextView)cancelButtonContainer.findViewById(R.id.title_bar_cancel_button_main);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        MyEditText originalURLTextBox = (MyEditText)titleBar.findViewById(R.id.title_bar_url_textbox_main);
        urlEditText.setText(originalURLTextBox.getText());

        layoutState = 0;
        addView(v);
        addView(urlTextBoxContainer);
        addView(cancelButtonContainer);
    }

    // 次回のonMeasureでスライド先の矩形を再計算させる
    final void startTitleBarHint() {
        layoutState = 2;
    }

    // 入力中の文字列で候補を読み込み、全選択してソフトキーボードを表示する
    final void endTitleBarHint() {
        suggestionsList.loadSuggestions(urlEditText.getText().toString());
        urlEditText.selectAll();
        urlEditText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(urlEditText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    @Override
    public final void onComplete() {
        // do nothing
    }

    @Override
    public final void onMessage(CharSequence text) {
        // Text from the edit box's callback reloads suggestions; the button label doubles as the
        // action: empty text shows cancel, text UrlUtil treats as a URL shows go, anything else
        // shows search.
        String query = text.toString();
        suggestionsList.loadSuggestions(query);
        if (query.length() > 0) {
            if (UrlUtil.isUrl(query)) {
                cancelButton.setText(R.string.title_bar_button_go);
            } else {
                cancelButton.setText(R.string.title_bar_button_search);
            }
        } else {
            cancelButton.setText(R.string.title_bar_button_cancel);
        }
    }
    
    public final void setMainView(BrowserMainView view) {
        this.mainView = view;
    }
    
    public final void setTabWindow(TabWindowView window) {
        this.tabWindow = window;
        // The window must have a WebView; its current URL overwrites the text copied from the
        // title bar.
        urlEditText.setText(window.getWebView().getUrl());
    }
    // タイトルバーのテキストボックスにフォーカスをセットする
    public final void focusUrlText(){
        if( titleBar != null )
            titleBar.focusUrl();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onClick(View v) {
        // a search engine item is tapped
        String query = urlEditText.getText().toString();
        String url = null;
        int id = v.getId();
        if (id == R.id.url_suggestion_item_yahoo) {
            url = buildSearchUrl(R.string.history_search_yahoo_url, query);
            Analytics.logSearch("yahoo" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if (id == R.id.url_suggestion_item_google) {
            url = buildSearchUrl(R.string.history_search_google_url, query);
            Analytics.logSearch("google" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if (id == R.id.url_suggestion_item_bing) {
            url = buildSearchUrl(R.string.history_search_bing_url, query);
            Analytics.logSearch("bing" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if (id == R.id.url_suggestion_item_amazon) {
            url = buildSearchUrl(R.string.history_search_amazon_url, query);
            Analytics.logSearch("amazon" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if (id == R.id.url_suggestion_item_rakuten) {
            url = buildSearchUrl(R.string.history_search_rakuten_url, query);
            Analytics.logSearch("rakuten" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if (id == R.id.url_suggestion_item_ebay) {
            url = buildSearchUrl(R.string.history_search_ebay_url, query);
            Analytics.logSearch("ebay" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        }else if (id == R.id.url_suggestion_item_etsy) {
            url = buildSearchUrl(R.string.history_search_etsy_url, query);
            Analytics.logSearch("etsy" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if (id == R.id.url_suggestion_item_yahoo_shopping ) {
            url = buildSearchUrl(R.string.history_search_yahoo_shopping_url, query);
            Analytics.logSearch("yahooshopping" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        } else if ( id == R.id.url_suggestion_item_kindle) {
            url = buildSearchUrl(R.string.history_search_kindle_url, query);
            Analytics.logSearch("kindle" + (LocaleUtil.isJapaneseLocale() ? "_ja" : "_en"));
        }
        
        // A null URL, from an unknown id or a failed build, leaves the input open.
        if (url != null) {
            searchAndHide(url);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Done, Go and unspecified actions submit: non-empty text goes to the tab window as typed,
        // the input closes either way and the event is consumed; other actions return false so
        // default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            String url = urlEditText.getText().toString();
            if(url.length() > 0){
                if (tabWindow != null) tabWindow.navigateTo(url);
            }
            mainView.hideIme();
            mainView.hideTitleBarInput();
            return true;
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The edit button copies the row's title, not its URL, into the text box; any other tap
        // navigates to the row's URL.
        if (v.getId() == R.id.url_suggestion_item_edit) {
            // when the edit button is tapped, copy the suggestion into the editor
            String title = suggestionsList.getSuggestionTitle(position);
            urlEditText.setText(title);
        } else {
            // otherwise, if an item is tapped, search the URL
            String url = suggestionsList.getSuggestionUrl(position);
            searchAndHide(url);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is forwarded to the focused text box and consumed instead of reaching the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && urlEditText.hasFocus()) {
            urlEditText.onKeyUp(keyCode, event);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        
        int cancelMeasuredWidth  = cancelButtonContainer.getMeasuredWidth();
        int cancelMeasuredHeight = cancelButtonContainer.getMeasuredHeight();

        Rect rect = cachedRect;
        // First layout only: the start rectangle comes from the URL area's offset within this
        // view, and the target uses that top offset as the left inset and leaves room for the
        // button. Example: URL area at (8,8) sized 300x40 in a 480-wide view with an 80-wide
        // button passes 8, 8, 392 and 48.
        if(layoutState == 0){
            // タイトルバーのURL欄の位置からスライドアニメーションを開始する
            View bufferUrl = this.findViewById(R.id.title_bar_page_url);

            int left = ViewUtils.getLeftOffset(bufferUrl, this);
            int top =  ViewUtils.getTopOffset(bufferUrl, this);
            int urlWidth = bufferUrl.getMeasuredWidth();
            int urlHeight = bufferUrl.getMeasuredHeight();
            
            rect = new Rect(left, top, left + urlWidth, top + urlHeight);
            
            slideAnimator = new TitleBarHintAnimator(this, urlTextBoxContainer, rect);
            slideAnimator.setTargetRect(top, top,
                    getWidth() - top - cancelMeasuredWidth,
                    top + urlHeight);
            
            slideAnimator.restart();
            layoutState = 1;
        }
        
        
        // Fallback when nothing was cached: a 5-pixel inset across the width, as tall as the text
        // box's measured height.
        if(rect == null){
            rect = new Rect(5,5, getMeasuredWidth() - 5,  urlTextBoxContainer.getMeasuredHeight());
        }
        urlTextBoxContainer.layout(rect.left, rect.top, rect.right, rect.bottom);

        
        
        // キャンセルボタンはアニメーションの進み具合に応じて右端から出てくる
        View topLayout = this.findViewById(R.id.title_bar_top_layout);
        // The button's left edge tracks animator progress, just past the right edge at 0 and fully
        // inside at 1, and it is centred in the top layout's height. Example: width 480, button
        // 80, progress 0.5 gives left 440; heights 56 and 40 give top 8.
        int cancelLeft =  width - cancelMeasuredWidth;
        if( slideAnimator != null ){
            cancelLeft =  width - (int)(cancelMeasuredWidth * slideAnimator.progress);
        }
        int cancelTop = (topLayout.getMeasuredHeight() - cancelMeasuredHeight) /2;

        cancelButtonContainer.layout(cancelLeft, cancelTop, cancelLeft + cancelMeasuredWidth, cancelTop + cancelMeasuredHeight);

        // In state 1 each layout queues message 0 on the animator after 1 ms; state 2 does not
        // re-queue here.
        if( slideAnimator != null && layoutState == 1){
            slideAnimator.sendEmptyMessageDelayed(0, 1);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Only an EXACTLY spec yields a non-zero size; AT_MOST and UNSPECIFIED give 0, because the
        // desired size passed is 0.
        int width = resolveSize(0, widthMeasureSpec);
        int height = resolveSize(0, heightMeasureSpec);
        
        // The context must be an Activity; the height is clamped to the window's visible display
        // frame, which can be smaller than the window.
        Activity activity = (Activity)getContext();
        
        // 表示領域より高くならないようにする
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        
        if( height > r.height()){
            height = r.height();
        }
        
        this.setMeasuredDimension(width, height);
        
        // OR-ing EXACTLY with the size builds the same spec as makeMeasureSpec for any size that
        // fits the spec's size bits.
        int fullSpecWidth = MeasureSpec.EXACTLY | width;
        int fullSpecHeight = MeasureSpec.EXACTLY | height;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The inflated layout fills the full size and is measured first, so the URL area and
            // top layout have the sizes read below.
            if (child != urlTextBoxContainer && child != cancelButtonContainer) {
                child.measure(fullSpecWidth, fullSpecHeight);
            }
        }
    
        Rect rect = null;
        // State 0 uses only the URL area's size at origin 0, since offsets come in onLayout;
        // states 1 and 2 take the animator's current rectangle, with 2 first re-targeting from the
        // URL area's offset and the button width from the previous pass, as the button is measured
        // last.
        if(layoutState == 0){
            View bufferUrl = this.findViewById(R.id.title_bar_page_url);
            
                int urlWidth = bufferUrl.getMeasuredWidth();
                int urlHeight = bufferUrl.getMeasuredHeight();
                rect = new Rect(0, 0, urlWidth, urlHeight);
        }else if( slideAnimator != null){
            if(layoutState == 2){
                View bufferUrl = this.findViewById(R.id.title_bar_page_url);

                int left = ViewUtils.getLeftOffset(bufferUrl, this);
                int top =  ViewUtils.getTopOffset(bufferUrl, this);
                int urlWidth = bufferUrl.getMeasuredWidth();
                int urlHeight = bufferUrl.getMeasuredHeight();
                int cancelMeasuredWidth  = cancelButtonContainer.getMeasuredWidth();
                
                slideAnimator.setTargetRect(left, top,
                        getMeasuredWidth() - cancelMeasuredWidth - left,
                        top + urlHeight);
            }
            rect = slideAnimator.currentRect();

        }
        
        // Outside state 0 with no animator, a fixed 5-pixel inset box 25 pixels tall is used.
        if(rect == null){
            rect = new Rect(5, 5, width - 5,  30);
        }
        urlTextBoxContainer.measure(
                MeasureSpec.EXACTLY | rect.width(), 
                MeasureSpec.EXACTLY | rect.height());

        View topLayout = this.findViewById(R.id.title_bar_top_layout);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The button gets its natural width and exactly the top layout's height, which onLayout
        // uses to centre it.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(topLayout.getMeasuredHeight(),
                MeasureSpec.EXACTLY);
        cancelButtonContainer.measure(childWidthSpec, childHeightSpec);
        
        cachedRect = rect;
    }
}
