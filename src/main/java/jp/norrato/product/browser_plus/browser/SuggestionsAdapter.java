/*
 * Adapter that draws the list's suggestions array and reads that array on every call, so counts
 * and items always match the array currently held. Type 0 rows inflate a separate layout, chosen
 * by whether the locale is Japanese, and send clicks on its listed child views to the list itself.
 * Other rows reuse or inflate the standard row, set the icon and the visibility of the URL and
 * edit icon by type, and route row and edit clicks through SuggestionItemClickListener to the
 * list's item listener.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.R;

// 補完リスト表示用アダプタ
final class SuggestionsAdapter extends BaseAdapter
{
    final UrlSuggestionsListView list;

    SuggestionsAdapter(UrlSuggestionsListView list)
    {
        this.list = list;
    }

    public final int getCount()
    {
        return list.suggestions.length;
    }

    public final Object getItem(int id)
    {
        return list.suggestions[id];
    }

    public final long getItemId(int id)
    {
        // Positions double as ids, so an id changes whenever the array is replaced or reordered.
        return id;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        Suggestion item = list.suggestions[position];
        if(item.type == 0)
        {
            // A recycled view is reused only if it already is the type 0 layout; any other view is
            // replaced by a fresh inflate. These rows take no title or URL from the suggestion.
            if(convertView == null || convertView.getId() != R.id.url_suggestion_item_view_affiliate)
            {
                // Japanese locales get their own variant of this layout.
                if(LocaleUtil.isJapaneseLocale())
                {
                    convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.url_suggestion_item_view_affiliate_jp, null);
                }
                else
                {
                    convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.url_suggestion_item_view_affiliate, null);
                }
                // Only ids present in the inflated layout get the list as click listener; ids the
                // layout lacks are skipped, so both locale variants can share one id table.
                for(int i = 0; i < UrlSuggestionsListView.suggestionIds.length; i++)
                {
                    View child = convertView.findViewById(UrlSuggestionsListView.suggestionIds[i]);
                    if(child != null)
                    {
                        child.setOnClickListener(list);
                    }
                }
            }
        }
        else
        {
            // Recycling checks the layout id, so a type 0 view is never filled in as a standard
            // row.
            if(convertView == null || convertView.getId() != R.id.url_suggestion_item_view)
            {
                convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.url_suggestion_item_view, null);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.url_suggestion_item_icon);
            TextView title = (TextView) convertView.findViewById(R.id.url_suggestion_item_title);
            TextView url = (TextView) convertView.findViewById(R.id.url_suggestion_item_url);
            ImageView edit = (ImageView) convertView.findViewById(R.id.url_suggestion_item_edit);

            if(item.type == 0)
            {
                icon.setImageResource(R.drawable.menu_list_item_web_search_history);
                url.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);

                edit.setOnClickListener(new SuggestionItemClickListener(list, position, item));
            }
            else if(item.type == 1)
            {
                // Bookmark rows (type 1) and history rows (type 2) show their URL and hide the
                // edit icon, so tapping them only fires the row click.
                icon.setImageResource(R.drawable.menu_list_item_bookmark);
                url.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);

            }
            else if(item.type == 2)
            {
                icon.setImageResource(R.drawable.menu_list_item_history);
                url.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
            }
            else if(item.type == 3)
            {
                // Type 3 rows use the search history icon and keep the edit icon, which is wired
                // to the same item click as the row.
                edit.setVisibility(View.VISIBLE);

                icon.setImageResource(R.drawable.menu_list_item_web_search_history);

                // URLs starting with one of the listed search prefixes, or a URL equal to its
                // title, hide the URL line and leave only the title; any other URL stays visible.
                if(item.url.startsWith("http://www.google.com/search?q=") ||
                        item.url.startsWith("https://www.google.com/search?q=") ||
                        item.url.startsWith("http://www.google.co.jp/search") ||
                        item.url.startsWith("https://www.google.co.jp/search") ||
                        item.url.startsWith("http://search.example/search?keyword=") ||
                        item.url.equals(item.title))
                {
                    url.setVisibility(View.GONE);
                }
                else
                {
                    url.setVisibility(View.VISIBLE);
                }

                edit.setVisibility(View.VISIBLE);

                edit.setOnClickListener(new SuggestionItemClickListener(list, position, item));
            }

            // Title and URL are set even when the URL line is hidden.
            title.setText(item.title);
            url.setText(item.url);

            // A new listener on each bind ties the row to its current position, so recycled views
            // never report an old position.
            convertView.setOnClickListener(new SuggestionItemClickListener(list, position, item));
        }
        return convertView;
    }
}
