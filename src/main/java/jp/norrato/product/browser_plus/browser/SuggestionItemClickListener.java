/*
 * Routes a click on a suggestion row or its edit icon to the list's item click listener, passing
 * the stored row position and an id of 0. Nothing happens when no listener is set.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.widget.AdapterView;

// 各補完項目をクリックした時の動作
final class SuggestionItemClickListener implements View.OnClickListener
{
    final UrlSuggestionsListView list;
    private int position;
    private Suggestion item;

    SuggestionItemClickListener(UrlSuggestionsListView list, int position, Suggestion item)
    {
        this.list = list;
        this.item = item;
        this.position = position;
    }

    public final void onClick(View v)
    {
        AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
        if(listener != null)
        {
            listener.onItemClick(list, v, position, 0);
        }
    }
}
