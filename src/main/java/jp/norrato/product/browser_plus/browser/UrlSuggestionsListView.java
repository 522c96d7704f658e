/*
 * List of URL suggestions that loads entries for the typed query and shows them through a
 * SuggestionsAdapter built on this view. loadSuggestions starts a SuggestionLoader whose results
 * come back through onResults; the two getters read the current array by position, and button
 * clicks inside rows are forwarded to one outer listener.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import jp.norrato.product.browser_plus.R;

public class UrlSuggestionsListView extends ListView implements View.OnClickListener, SuggestionListener {
    static final int[] suggestionIds = new int[] {
            R.id.url_suggestion_item_yahoo,
            R.id.url_suggestion_item_google,
            R.id.url_suggestion_item_bing,
            R.id.url_suggestion_item_rakuten,
            R.id.url_suggestion_item_amazon,
            R.id.url_suggestion_item_yahoo_shopping,
            R.id.url_suggestion_item_kindle,
            R.id.url_suggestion_item_ebay,
            R.id.url_suggestion_item_etsy
    };

    /**
     * Starts empty, so the getters return null until the first non-null result arrives.
     */
    Suggestion[] suggestions = new Suggestion[0];
    private View.OnClickListener clickListener;
    private SuggestionsAdapter adapter;

    String query = null;
    private SuggestionLoader suggestionLoader;
    private final Handler handler = new Handler();

    public UrlSuggestionsListView(Context context) {
        super(context);
        initList();
    }

    public UrlSuggestionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initList();
    }

    public UrlSuggestionsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initList();
    }

    private void initList() {
        setClickable(true);
        adapter = new SuggestionsAdapter(this);
        setAdapter(adapter);
    }

    public final String getSuggestionUrl(int position) {
        // Out-of-range positions, negatives included, give null rather than throwing.
        return position >= 0 && position < suggestions.length ? suggestions[position].url : null;
    }

    public final void setItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public final void loadSuggestions(String query) {
        this.query = query;
        // A non-null loader means a load has not yet reported results; instead of starting a
        // second one, a refresh runnable is posted 10 ms later, and the newest query is already
        // stored above.
        if (suggestionLoader == null) {
            suggestionLoader = new SuggestionLoader(getContext(), this);
            suggestionLoader.setQuery(query);
        } else {
            // refresh after few milliseconds
            handler.postDelayed(new SuggestionsRefreshRunnable(this), 10);
        }
    }

    @Override
    public final void onResults(Suggestion[] results) {
        if (results != null) {
            this.suggestions = results;
            adapter.notifyDataSetChanged();
        }
        // Clearing the loader even when results are null lets the next loadSuggestions call start
        // a fresh load.
        suggestionLoader = null;
    }

    public final String getSuggestionTitle(int position) {
        return position >= 0 && position < suggestions.length ? suggestions[position].title : null;
    }
    
    @Override
    public void onClick(View view) {
        // propagate event to outer callback
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

}
