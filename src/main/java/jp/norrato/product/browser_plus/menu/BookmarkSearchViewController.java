/*
 * Drives a bookmark search panel attached to a search box. Focusing or clicking the box calls
 * show(), which puts the box in search mode, adds a new BookmarkSearchListView to the container,
 * calls listener.onOpen and searches the current text. While the panel is shown, each text change
 * reported through onMessage starts a new BookmarkSearchTask. hide() undoes all of this and calls
 * listener.onClose; a non-null searchList is the only record that the panel is open.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.TextCallback;
import jp.norrato.product.browser_plus.util.KeyboardUtil;

public final class BookmarkSearchViewController implements View.OnFocusChangeListener, TextCallback {

    Context context;
	private View closeButton;
	private View anchorView;
    MyEditText searchBox;
    ListView searchList;
    private BookmarkSearchTask searchTask;
    private SearchPanelListener listener;
    /**
     * Set by setBookmarkId, which also closes the panel.
     */
    long bookmarkId;
    private ViewGroup container;

    /**
     * Registers itself as the box's text and focus callback and installs the click listeners for
     * the box and the close button. The task created here is replaced by startSearch before
     * anything executes.
     */
    public BookmarkSearchViewController(Context context, View anchor, MyEditText searchBox, View closeButton, ViewGroup container) {
        this.context = context;
        this.anchorView = anchor;
        this.searchBox = searchBox;
        this.closeButton = closeButton;
        this.container = container;
        searchTask = new BookmarkSearchTask(this);
        searchBox.setTextCallback(this);
        searchBox.setOnFocusChangeListener(this);
        searchBox.setOnClickListener(new SearchButtonClickListener(this));
        closeButton.setOnClickListener(new ClearSearchClickListener(this));
    }
    
    /**
     * Holds the text of the most recent search started by startSearch.
     */
    private String lastQuery = null;

	/**
	 * A new task object is created and executed for each query; searchTask always refers to the
	 * most recently started one.
	 */
	private void startSearch(String query) {
        lastQuery = query;
        searchTask = new BookmarkSearchTask(this);
        searchTask.execute(query);
	}
    
    /**
     * Does nothing while the list is already shown, so repeated focus or click events do not add a
     * second list.
     */
    public final void show() {
    	if (searchList == null) {
    		searchBox.setSearchMode(true);
    		searchList = new BookmarkSearchListView(context);
    		container.addView(searchList);
    		if (listener != null) {
    			listener.onOpen();
    		}
    		startSearch(searchBox.getText().toString());
    	}
    }
    
    public final void setBookmarkId(long id) {
    	bookmarkId = id;
    	// 自分自身をしたに折りたたむ
    	hide();
    }
    
    @Override
    public final void onMessage(CharSequence charSequence) {
        // Text changes are ignored while the panel is closed, so typing before the box gains focus
        // starts no search.
        if (searchList != null) {
            String query = charSequence.toString();
            startSearch(query);
        }
    }
    
    public final void setListener(SearchPanelListener listener) {
    	this.listener = listener;
    }
    
    public final void hide() {
    	if (searchList != null) {
    		container.removeView(searchList);
    		// Cleared before setText(""), so that if the text change is reported back through
    		// onMessage, it finds no list and starts no search.
    		searchList = null;
    		searchBox.setText("");
    		searchBox.setSearchMode(false);
    		searchBox.clearFocus();
    		KeyboardUtil.hideKeyboard(context, searchBox);
    		if (listener != null) {
    			listener.onClose();
    		}
    	}
    }
    
    public final void enableFocus() {
    	// Only enableFocus checks searchBox for null; disableFocus uses it directly.
    	if (searchBox != null) {
	        searchBox.setFocusable(true);
	        searchBox.setFocusableInTouchMode(true);
    	}
    }
    
    public final void disableFocus() {
        searchBox.setFocusable(false);
        // The keyboard is hidden through the anchor view rather than the search box.
        KeyboardUtil.hideKeyboard(context, this.anchorView);
    }
    
    public final boolean isShowing() {
    	return searchList != null;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens the panel; losing focus leaves it open until hide() is called.
        if (hasFocus) {
            // 検索を実行する
            show();
        }
    }

}
