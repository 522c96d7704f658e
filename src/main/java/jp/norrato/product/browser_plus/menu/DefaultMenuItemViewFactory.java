/*
 * Builds the rows of a bookmark menu list: an import row, folder rows, a "more" row and bookmark
 * rows. Each method takes a view the list may recycle and keeps it only when its id shows it came
 * from the layout that method needs; otherwise it inflates that layout fresh. The tag set on each
 * row tells the list which kind it is: the row position for folders and bookmarks, -3 for import
 * and -1 for more.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

public class DefaultMenuItemViewFactory implements MenuItemViewFactory {
	
	/**
	 * Used to inflate layouts and read string resources; set once by the constructor.
	 */
	protected Context context;
	
	public DefaultMenuItemViewFactory(Context context) {
        this.context = context;
	}

	@Override
	public View createImportView(View view) {
    	// The import and bookmark rows share one layout, so a recycled bookmark row passes this id
    	// check and is reused here.
    	if (view == null || view.getId() != R.id.menu_list_item_parent_close_id) {
    		view = LayoutInflater.from(context).
            	inflate(R.layout.menu_list_item_no_window, null);
    	}
    	// A negative tag keeps this row apart from folder and bookmark rows, whose tags are their
    	// zero-based positions.
    	view.setTag(-3);
		((TextView)view.findViewById(R.id.menu_list_item_title)).
			setText(context.getResources().getString(R.string.menu_favorite_import_favorites));
		((TextView)view.findViewById(R.id.menu_list_item_date)).
			setText("");
		return view;
	}

	@Override
	public View createFolderView(BookmarkItem record, int position, View view) {
    	// A view from any other layout, such as a bookmark row, fails this check, and a new folder
    	// row is inflated.
    	if (view == null || view.getId() != R.id.menu_list_item_no_parent_icon_title_only_id) {
            view = LayoutInflater.
            	from(context).inflate(R.layout.menu_list_item_icon_title_only, null);
    	}
    	
    	view.setTag(position);
    	
    	ImageView iconImage = (ImageView)view.findViewById(R.id.menu_list_item_icon);
    	TextView titleText = (TextView)view.findViewById(R.id.menu_list_item_title);
        
    	iconImage.setImageResource(R.drawable.menu_list_item_bookmark_folder);
    	
   		titleText.setText(record.getTitle());
        
		return view;
	}

	@Override
	public View createMoreView(View view) {
    	if (view == null || view.getId() != R.id.menu_list_more) {
    		view = LayoutInflater.from(context).
        	inflate(R.layout.menu_list_more, null);
    	}
    	
    	view.setTag(-1);
    	
        ((TextView)view.findViewById(R.id.menu_list_item_title)).
        	setText(context.getResources().getString(R.string.menu_favorite_more_favorites));
        
		return view;
	}

	@Override
	public View createBookmarkView(BookmarkItem record, int position, View view) {
    	if (view == null || view.getId() != R.id.menu_list_item_parent_close_id) {
    		view = LayoutInflater.from(context).
        	inflate(R.layout.menu_list_item_no_window, null);
    	}
    	
    	view.setTag(position);
    	
    	ImageView iconImage = (ImageView)view.findViewById(R.id.menu_list_item_icon);
    	TextView titleText = (TextView)view.findViewById(R.id.menu_list_item_title);
    	TextView subtitleText = (TextView)view.findViewById(R.id.menu_list_item_sub_title);
    	TextView dateText = (TextView)view.findViewById(R.id.menu_list_item_date);
    	View handle = view.findViewById(R.id.menu_list_item_handle);
        
    	iconImage.setImageResource(R.drawable.menu_list_item_bookmark);
    	titleText.setText(record.getTitle());
    	// Cleared and hidden so that a recycled row shows nothing left over from its earlier use.
    	subtitleText.setText("");
    	subtitleText.setVisibility(View.GONE);

    	// The URL goes into the date field; a missing URL gives an empty field rather than keeping
    	// the text of a recycled row.
    	String url = record.getUrl();
    	if (url != null) {
    		dateText.setText(url);
    	}
    	else {
    		dateText.setText("");
    	}
		return view;
	}

}
