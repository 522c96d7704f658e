/*
 * Compact browser title bar that shows the current page URL, a load progress bar and, on phones,
 * one button that toggles between stop and reload. updateProgress is the main feed: it refreshes
 * the URL text from the attached WebView and flips the loading flag and the button icon. onClick
 * reads that flag to decide between stopping the WebView and asking the tab window to reload.
 * setWebView and setTabWindow must be called before those paths act, since both references are
 * checked for null.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.MyEditText;

public class TitleBar extends LinearLayout implements View.OnClickListener {
    private MyEditText urlTextBox;
    private ProgressBar progressBar;
    private ImageView  reloadStopButton;
    private WebView webView;
    private TabWindowView tabWindow;
    /**
     * True between a progress update below 100 and one at 100; it selects stop versus reload on
     * click.
     */
    private boolean loading = false;
    
    public TitleBar(Context context) {
        super(context);
        
        initViews();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initViews();
    }
    
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar, this);
        
        //URLテキストボックス
        urlTextBox = (MyEditText)findViewById(R.id.title_bar_page_url).findViewById(R.id.title_bar_url_textbox_main);

        // タブレットはリロードボタン無し
        if( DeviceType.isTablet(getContext())){
        	// On tablets the button is found but hidden and gets no click listener, so onClick
        	// never sees it there.
        	reloadStopButton = (ImageView)findViewById(R.id.title_bar_reload_and_stop);
            reloadStopButton.setVisibility(View.GONE);
        }else{
            //ロードストップボタン
            reloadStopButton = (ImageView)findViewById(R.id.title_bar_reload_and_stop);
            reloadStopButton.setOnClickListener(this);
        }
        //プログレスバー
        progressBar = (ProgressBar)findViewById(R.id.title_bar_progress);
    }
    
    public final void hideProgress(){
        // GONE, unlike the INVISIBLE used at 100 percent, makes updateProgress skip all later
        // updates, so the URL text and button icon stop changing too.
        progressBar.setVisibility(View.GONE);
    }
    
    public final void updateProgress(int progress) {
        //表示されていなければなにもしない
        if (progressBar.getVisibility() != View.GONE) {
            if( webView != null){
                String url = webView.getUrl();
                setUrlText((url == null) ? "": url);
            }else{
                setUrlText("");
            }
            // Example: 42 shows the bar at 42, sets loading and shows the stop icon; 100 hides the
            // bar while keeping its space and switches to the reload icon.
            if (progress==100) {
                progressBar.setVisibility(View.INVISIBLE);
                loading = false;
                reloadStopButton.setImageResource(R.drawable.title_bar_reload);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                loading = true;
                reloadStopButton.setImageResource(R.drawable.title_bar_stop);
            }
        }
    }

    public final void setUrlClickListener(OnClickListener clickListener) {
        urlTextBox.setClickable(true);
        urlTextBox.resetState();
        urlTextBox.setOnClickListener(clickListener);
    }
    
    public final void setWebView(WebView webView){
        this.webView = webView;
    }
    
    public final void setUrlText(String url){
        urlTextBox.setText(url);
    }
    public final void setTabWindow(TabWindowView newWindow){
        this.tabWindow = newWindow;
    }
    
    public final void animateIn() {
        if (webView != null) {
            Animation anim = AnimationUtils
                    .loadAnimation(getContext(), R.anim.title_bar_enter);
            
            startAnimation(anim);
        }
    }


    public final void animateOut() {
        if (webView != null) {
            Animation anim = AnimationUtils
                    .loadAnimation(getContext(), R.anim.title_bar_exit);

            // The exit path only changes visibility, to INVISIBLE, so the bar keeps its layout
            // space.
            setVisibility(View.INVISIBLE);
        }
    }
    
    public final void hideReloadButton(){
        View reload = findViewById(R.id.title_bar_reload_and_stop);
        reload.setVisibility(View.GONE);
    }
 /**
     * テキストボックスにフォーカスをセットする
     */
    public final void focusUrl(){
        // The bar itself takes focus first, then the URL box if it was found.
        requestFocus();
        if( urlTextBox != null ) urlTextBox.requestFocus();
    }


    @Override
    public void onClick(View v) {
        //リロードまたはストップ
        if(v.getId() == R.id.title_bar_reload_and_stop && webView != null){
            // Any throwable from stopping or reloading is swallowed, so a failed click leaves the
            // bar and the loading flag unchanged.
            try{
                //読み込み中なら停止
                if(loading){
                    webView.stopLoading();
                //読み込み完了ならリロード
                }else{
                    if( tabWindow != null ) tabWindow.reload();
                }
            } catch (Throwable th) {
                //ignore Caught exception in this method
            }
        }
    }    



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
