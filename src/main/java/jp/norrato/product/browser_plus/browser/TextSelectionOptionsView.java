/*
 * Shows the copy, search and memo options for a text selection in a tab. Each click first ends the
 * selection in the tab's web view. Copy shows a confirmation toast when the web view reports that
 * it is selectable, while search and memo read the clipboard text and hand it, with the button id,
 * to a TextSelectionRunnable posted after a delay. setTabWindow must be called before any click.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.UrlUtil;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

public class TextSelectionOptionsView extends FrameLayout implements View.OnClickListener {
	TabWindowView tabWindow;

	 public TextSelectionOptionsView(final Context context) {
		    super(context);
		    this.initViews();
		  }

	 public TextSelectionOptionsView(final Context context, final AttributeSet attrs) {
		    super(context, attrs);
		    this.initViews();
		  }

	 public TextSelectionOptionsView(final Context context, final AttributeSet attrs, final int defStyle) {
		    super(context, attrs, defStyle);
		    this.initViews();
		  }

	 /**
	  * Inflates the options layout into this view and makes this the click listener of all three
	  * buttons.
	  */
	 private void initViews() {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			inflater.inflate(R.layout.text_selection_options_view, this);
			findViewById(R.id.text_selection_options_view_copy).setOnClickListener(this);
			findViewById(R.id.text_selection_options_view_search).setOnClickListener(this);
			findViewById(R.id.text_selection_options_view_memo).setOnClickListener(this);
		}
	 
	 /**
	  * The delay is 100 + delaySteps * 100 ms, so 0 gives 100 and 2 gives 300; new Handler() binds
	  * to the caller's looper.
	  */
	 final void runDelayed(final int buttonId, final int delaySteps, final String query) {
	    Handler handler = new Handler();
	    TextSelectionRunnable runner = new TextSelectionRunnable(this, query, delaySteps, buttonId);
	    long delay = 100 + delaySteps * 100;
	    handler.postDelayed(runner, delay);
	  }

	public final void setTabWindow(TabWindowView tabWindow) {
		this.tabWindow = tabWindow;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		tabWindow.endTextSelection();
		if (id == R.id.text_selection_options_view_copy) {
			WebViewBase webView = tabWindow.getWebView();
			if (webView.isSelectable()) {
				Toast.makeText(getContext(), R.string.text_selection_copy_done,
						Toast.LENGTH_SHORT).show();
				
			}
		} else if (id == R.id.text_selection_options_view_search ||
				id == R.id.text_selection_options_view_memo) {
			if (tabWindow != null) {
				// The query is the clipboard text at click time, and delaySteps 0 runs the
				// runnable after 100 ms.
				runDelayed(id, 0, UrlUtil.getClipboardText(tabWindow.getContext()));
			}
		}
	}
}
