/*
 * Builds suggestions for typed text on a background task and hands them to a listener when done.
 * setQuery starts the task, and doInBackground calls querySuggestions. That method collects, in
 * order, the typed text itself, any web suggestions from the system search manager, and matching
 * history entries with the newest first. onPostExecute passes the array, or null if the lookup
 * threw, to the callback. Each suggestion carries a kind number: 0 for the typed text, 3 for
 * system suggestions, 2 for history.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import jp.norrato.android.util.CompatAsyncTask;
import jp.norrato.android.util.LocaleUtil;
import jp.norrato.android.util.ReflectUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.HistoryTable;
import jp.norrato.product.browser_plus.browser.util.UrlUtil;
import jp.norrato.product.browser_plus.util.SearchEnginePrefs;

public final class SuggestionLoader extends CompatAsyncTask<String, Integer, Suggestion[]> {
    private Context context;
    /**
     * Set to true by the only constructor; when set, a non-empty query becomes the first
     * suggestion.
     */
    private final boolean includeTypedQuery;
    private SuggestionListener callback;
    private String query;

    public SuggestionLoader(Context context, SuggestionListener callback) {
        // The application context is stored, so the task keeps no reference to the caller's own
        // context.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.includeTypedQuery = true;
    }

    /**
     * Returns suggestions for queries[0] only. An exception outside the system-suggestion block
     * turns the whole result into null, and the cursor is closed in every case.
     */
    private Suggestion[] querySuggestions(String... queries) {
        Cursor cursor = null;
        Suggestion[] result = null;
        try {
            String query = queries[0];
            String where = null;
            // A null or empty query leaves where null, so no filter reaches the history query; for
            // example, typing it's gives title like '%it''s%' or url like '%it''s%'.
            if (query != null && query.length() > 0) {
                // quotes are doubled so the typed text stays inside the LIKE literal
                String escapedQuery = query.replace("'", "''");
                where = "title like '%" + escapedQuery + "%' or url like '%" + escapedQuery + "%'";
            }
            ArrayList suggestions = new ArrayList();
            if (this.includeTypedQuery && query != null) {
                if (query.length() > 0) {
                    // Kind 0 marks the typed text, and its URL is empty.
                    suggestions.add(new Suggestion(query, "", 0));
                }
            }
            try {
                // The search manager's web search activity supplies the SearchableInfo used to ask
                // the system for suggestions for the same query.
                SearchManager searchManager = (SearchManager) this.context.getSystemService(Context.SEARCH_SERVICE);
                // getWebSearchActivity and getSuggestions are reached by reflection. Any failure there
                // skips the system suggestions only.
                SearchableInfo info = searchManager.getSearchableInfo((ComponentName) ReflectUtil.invoke(searchManager,
                        "getWebSearchActivity", null, null));
                cursor = (Cursor) ReflectUtil.invoke(searchManager, "getSuggestions",
                        new Class[]{SearchableInfo.class, String.class}, new Object[]{info, query});
                if (cursor != null) {
                    int suggestColumnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    // A missing URL column gives -1, which is then treated as no URL for every
                    // row.
                    int urlColumnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2_URL);
                    Resources resources = this.context.getResources();
                    while (cursor.moveToNext()) {
                        String suggestText = cursor.getString(suggestColumnIndex);
                        String urlText = urlColumnIndex >= 0 ? cursor.getString(urlColumnIndex) : null;
                        // Encoded for the search URL templates. A null suggestion text throws here,
                        // and the remaining system suggestions are then skipped.
                        String encodedSuggest = URLEncoder.encode(suggestText, "UTF-8");
                        // A row without a URL gets one: text that UrlUtil accepts as a URL is used
                        // as it is, and anything else becomes a search URL built from the encoded
                        // text.
                        if (urlText == null || urlText.length() == 0) {
                            if (UrlUtil.isUrl(suggestText)) {
                                urlText = suggestText;
                            } else {
                                String yahooEngine = SearchEnginePrefs.getDefaultSearchEngine(this.context);
                                // The Yahoo template is chosen only for a Japanese locale with
                                // YAHOO as the default engine, and every other case uses the
                                // Google template; for example, the text "a b" goes into the
                                // template as "a+b".
                                if (LocaleUtil.isJapaneseLocale() && "YAHOO".equals(yahooEngine)) {
                                    urlText = resources.getString(R.string.history_search_yahoo_url, encodedSuggest);
                                } else {
                                    urlText = resources.getString(R.string.history_search_google_url, encodedSuggest);
                                }
                            }
                        }
                        // Kind 3 marks system suggestions.
                        suggestions.add(new Suggestion(suggestText, urlText, 3));
                    }
                }
            } catch (Throwable e) {
                // system suggestions are optional
            }
            // The arguments ask for history rows matching the filter, newest access first, at most
            // 100, and each one is added with kind 2. A failure here, including while opening the
            // database, turns the whole result into null, system suggestions included.
            Iterator it = Arrays.asList(HistoryTable.queryEntries(DatabaseHelper.getInstance(this.context).getReadableDatabase(), where, null, "lastaccesstime DESC", "100")).iterator();
            while (it.hasNext()) {
                HistoryEntry entry = (HistoryEntry) it.next();
                suggestions.add(new Suggestion(entry.getTitle(), entry.getUrl(), 2));
            }
            // An empty list gives an empty array, not null; null means an exception occurred.
            result = (Suggestion[]) suggestions.toArray(new Suggestion[0]);
        } catch (Throwable e) {
            // no suggestions when the lookup fails
            result = null;
        } finally {
            // The cursor from the reflective call is closed here whether the loop finished or
            // threw.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Stores the query and starts the task with it as the only argument; the result arrives later
     * through onPostExecute.
     */
    public final void setQuery(String query) {
        this.query = query;
        executeCompat((Object[]) new String[]{query});
    }

    @Override
    protected final Object doInBackground(Object... args) {
        // Delegates to querySuggestions with the arguments given to setQuery.
        return querySuggestions((String[]) args);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Suggestion[] suggestions = (Suggestion[]) result;
        // A null result is still forwarded, so the callback must accept null; with no callback
        // set, the result is dropped.
        if (this.callback != null) {
            this.callback.onResults(suggestions);
        }
    }
}
