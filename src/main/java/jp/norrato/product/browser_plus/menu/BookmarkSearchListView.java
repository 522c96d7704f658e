package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

import jp.norrato.product.browser_plus.browser.util.ViewUtils;

class BookmarkSearchListView extends ListView {

	public BookmarkSearchListView(Context context) {
		this(context, null);
	}

	public BookmarkSearchListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookmarkSearchListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// Same background and item spacing as CrossSearchListView. The divider is removed, so its
		// height of 2 density pixels acts only as a gap.
		this.setBackgroundColor(Color.rgb(0xdd, 0xec, 0xef));
		this.setDivider(null);
		this.setDividerHeight(ViewUtils.toDensityPixels(2));
	}

}
