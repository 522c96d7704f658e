/*
 * Phone menu list that shows several sections as an accordion through one CombinedMenuAdapter.
 * Each section takes one header row, followed by its items only when it is open. selectItem turns
 * a flat list position into a section and a local index by walking the sections in order. Row
 * taps, and clicks on views tagged with an Integer position, both go through selectItem. A key
 * release first clears a selection or closes an open section before the list gets it.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MenuTopListView extends ListView 
	implements ListView.OnItemClickListener, View.OnClickListener {
	
	
	protected CombinedMenuAdapter adapter;
	/**
	 * An empty array until setup, so the loops here do nothing before then.
	 */
	protected MenuListAdapter<?>[] sections = new MenuListAdapter<?>[0];
	
	public MenuTopListView(Context context) {
		super(context);
		init();
	}
	
	public MenuTopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuTopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
        
		adapter = new CombinedMenuAdapter(this);
        setAdapter(adapter);
        
        setOnItemClickListener(this);
        setDivider(null);
        setDividerHeight(0);
        setFadingEdgeLength(0);
        setScrollingCacheEnabled(false);
	}
	
	private void selectItem(int position) {
        int count;
		int pos = position;
		MenuListAdapter<?> sel = null;
		// Example: with section A open holding 3 items and section B closed, position 0 is A's
		// header, 1 to 3 are A's items 0 to 2, and 4 is B's header.
		for (MenuListAdapter<?> section : sections) {
            if (pos == 0) {
                MenuListAdapter.isDraggable();
                // Tapping a header toggles its section and closes every other one, so at most one
                // section stays open.
                boolean open = !section.isHeaderOpen();
                section.setHeaderOpen(open);
            	for (MenuListAdapter<?> section2 : sections) {
                	if (section2 != section) {
                		section2.setHeaderOpen(false);
                	}
                }
            	adapter.notifyDataSetChanged();
            	return;
            } else {
            	--pos;
            }
        	// A closed section has no item rows, so only its header was counted.
        	if (!section.isHeaderOpen()) {
        		continue;
        	}
        	count = section.getCount();
            if (pos < count) {
            	if (!section.isSelected(pos)) {
            		// Scrolls only when the tapped item wasn't already selected, bringing the next
            		// row into view.
            		smoothScrollToPosition(position+1); // Auto scroll
            	}
                section.handleItemClick(pos);
                sel = section;
            	break;
            } else {
                pos -= count;
            }
        }
        // Clears the selection of every section except the one handled; if the position matched
        // nothing, all are cleared.
        for (MenuListAdapter<?> section : sections) {
        	if (section != sel) {
        		section.clearSelection();
        	}
        }
	}
	
	public final void setSelectedSection(int index) {
		if (sections != null) {
			for (int i = 0; i < sections.length; ++i) {
				// An index outside the array, such as -1, closes every section.
				sections[i].setHeaderOpen(i == index);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	public final void setup(MenuAreaView menuArea) {
        sections = new MenuListAdapter[] {
                new WebClipMenuAdapter(adapter, menuArea, getContext(), true),
                new ImageMenuList(adapter, menuArea, getContext(), true),
                new NoteMenuAdapter(adapter, menuArea, getContext(), true),
                new RecentHistoryMenuList(adapter, menuArea, getContext()),
                new DownloadsMenuList(adapter, menuArea, getContext())
        };
        for (MenuListAdapter<?> section : sections) {
        	section.markFooterShown();
            section.enabled = false;
        }
	}

	
	@Override
	public void onClick(View v) {
		
		Object tag = v.getTag();
		
		if (tag != null && tag instanceof Integer) {
			int position = (Integer)tag;
			selectItem(position);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectItem(position);
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
 		boolean handled = true;
 		// Only the first section that has a selection or an open header is changed, and the key
 		// counts as handled; if none has either, the list handles the key.
 		for (MenuListAdapter<?> section : sections) {
 			if (section.hasSelection()) {
 				section.clearSelection();
 				return handled;
 			} else if (section.isHeaderOpen()) {
 				section.setHeaderOpen(false);
 				section.notifyDataSetChanged();
 				return handled;
 			}
 		}
		return super.onKeyUp(keyCode, event);
	}	
}
