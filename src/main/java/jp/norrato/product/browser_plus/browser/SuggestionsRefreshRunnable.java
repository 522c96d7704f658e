package jp.norrato.product.browser_plus.browser;

// URL補完リストを更新する
final class SuggestionsRefreshRunnable implements Runnable
{
    final UrlSuggestionsListView list;

    SuggestionsRefreshRunnable(UrlSuggestionsListView list)
    {
        this.list = list;
    }

    /**
     * Uses the query the list holds when this runs, not when it was posted.
     */
    public final void run()
    {
        list.loadSuggestions(list.query);
    }
}
