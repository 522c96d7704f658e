/*
 * In-page find bar for the browser's web views. Typed text arrives from MyEditText through
 * onMessage and is searched in the current tab's web view. On KitKat and later the search runs
 * asynchronously and a SearchBarFindResultListener receives the results; on older versions
 * findAll's count directly sets the arrow buttons and the match badge. openSearch and closeSearch
 * show or hide the bar, set the find flag on each tab's web view and show or hide the keyboard.
 * The arrows step through matches in the web view of the last search.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.TextCallback;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

public class SearchBarView extends FrameLayout implements View.OnClickListener, TextCallback {

	private MyEditText searchInput;
	private BrowserPlusActivity activity;
	/**
	 * Web view of the last search, null until the first one runs; the arrow buttons and
	 * closeSearch act on it.
	 */
	private WebViewBase webView;

	View backButton;
	View forwardButton;
	TextView matchBadge;
	
	private View closeButton;
	private View clearButton;

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(this.getContext()).inflate(R.layout.search_bar, this);

		searchInput = (MyEditText) findViewById(R.id.search_bar_word);
		backButton = findViewById(R.id.search_bar_back);
		forwardButton = findViewById(R.id.search_bar_forward);
		closeButton = findViewById(R.id.search_bar_close);
		matchBadge = (TextView) findViewById(R.id.search_bar_badge);
		clearButton = findViewById(R.id.search_bar_clear);
		searchInput.setTextCallback(this);
		
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The arrows start disabled and are enabled only once a search finds matches.
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);

		// The context must be a BrowserPlusActivity, or this cast throws.
		activity = (BrowserPlusActivity) context;
	}
	
	// Shows or hides the bar and tells every tab's web view about it.
	private void setBarVisible(boolean isVisible) {
		if ( null != activity ) {
			int count = activity.getTabCount();
			for (int i=0; i<count; i++) {
				TabWindowView tab = activity.getTab(i);
				WebViewBase webView = tab.getWebView();
			    this.setVisibility(isVisible ? View.VISIBLE : View.GONE);
				// Each tab's web view gets the flag, so the flag that searchText checks matches
				// the bar whatever tab is current.
				webView.setFindIsUp(isVisible);
			}
		}
	}

	private void searchText(CharSequence text) {
		if (activity.getCurrentTab() == null) {
			return;
		}

		webView = activity.getCurrentTab().getWebView();

		if (null == webView) {
			return;
		}

		// Text changes are ignored while the find flag is off.
		if (!WebViewBase.isFindIsUp()) {
			return;
		}

		// Clears the previous highlights before searching for the new text.
		webView.clearMatches();

		String str = text.toString();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setFindListener(new SearchBarFindResultListener(this));
			webView.findAllAsync(str);
		} else {
			// The synchronous count drives the controls. For example, 3 matches enable both arrows
			// and show "3" on the badge.
			int count = webView.findAll(str);
			if (count > 0) {
				backButton.setEnabled(true);
				forwardButton.setEnabled(true);

				// show match badge
				matchBadge.setVisibility(View.VISIBLE);
				matchBadge.setText(String.valueOf(count));
			} else {
				backButton.setEnabled(false);
				forwardButton.setEnabled(false);
				matchBadge.setVisibility(View.GONE);
			}
		}
	}
	
	public final void refreshSearch() {
		searchText(searchInput.getText());
	}

	public final void closeSearch() {
		setBarVisible(false);
		
		// hide virtual keyboard
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when some view has focus, since its window token is needed.
		if (activity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		}
		this.setVisibility(View.GONE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Detaches the find listener from the last searched view once the bar closes.
			if (webView != null) {
				webView.setFindListener(null);
			}
		}
	}

	public final void openSearch() {
		setBarVisible(true);
		
		// Reruns the text already in the field, so reopening the bar restores its matches.
		searchText(searchInput.getText());
		searchInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchInput, 0);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.search_bar_back) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			// findNext(false) moves to the previous match, and findNext(true) moves to the next
			// one.
			webView.findNext(false);
		} else if (id == R.id.search_bar_forward) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			webView.findNext(true);
		} else if (id == R.id.search_bar_close) {
			closeSearch();
		} else if (id == R.id.search_bar_clear) {
			// Empties the field and reruns the search with the empty text.
			searchInput.setText("");
			refreshSearch();
		}
	}

	@Override
	public void onMessage(CharSequence text) {
		// Each text change from the input field reruns the search.
		searchText(text);
	}
}
