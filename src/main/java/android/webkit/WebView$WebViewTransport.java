/*
 * Carries a WebView through synchronized accessors; the constructor's view and the settable
 * webView are separate fields.
 */
package android.webkit;

public class WebView$WebViewTransport
{
	final WebView view;
	public WebView$WebViewTransport(WebView wv) { view = wv; }
    
    public synchronized WebView getWebView() {
        return this.webView;
    }
    
    public synchronized void setWebView(final WebView webview) {
        this.webView = webview;
    }
    
    /**
     * Starts as null, so getWebView returns null until setWebView has been called.
     */
    private WebView webView;
}
