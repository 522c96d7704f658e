/*
 * A drag-and-drop list where a long press starts a drag only on rows that correspond to enabled
 * categories; its limits are read from NewsFeedManager when the view is constructed.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import jp.norrato.product.browser_plus.util.NewsFeedManager;

public class CategoryDDListView extends DDListView implements AdapterView.OnItemLongClickListener {
	
	private Context context;
	private int categoryCount;
	private long startTime;

	public CategoryDDListView(Context context) {
		super(context);
		initDragLimits();
	}

	public CategoryDDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragLimits();
	}

	public CategoryDDListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragLimits();
	}
	
	private void initDragLimits() {
		context = getContext();
		startTime = System.currentTimeMillis();
		categoryCount = NewsFeedManager.getInstance(context).getEnabledTabCount();
		
		setMaxPosition(categoryCount + 1);
		lockFirstItem();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one: with 3 enabled categories, positions 1 to 3 map to 0 to 2 and
		// start a drag, while positions 0 and 4 return false.
		int myPosition = position - 1;
		if (myPosition < 0 || myPosition >= categoryCount) {
			return false;
		}
		
		startDrag();

		return true;
	}

}
