/*
 * Roots the left bookmark menu. It inflates its layout, connects a BookmarkSearchViewController to
 * the search field, and connects a ViewStackController to a ViewFlipper with a title and back
 * button, then pushes the top-level folder list. Each folder level is a ListView tagged with its
 * bookmark id; when the stack reports a push or pop, that id is handed to the search controller to
 * scope the search. initViews registers for the UPDATE_BOOKMARK broadcast, and
 * onDetachedFromWindow removes that registration.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TabViewCallback;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

/**
 * メニュー（左）エリア全体のルートになるビュー
 *
 */
public class LeftMenuAreaView
extends FrameLayout
implements IntentCallback, TabViewCallback, SearchPanelListener, ViewStackListener
{
	/** コンテキスト */
	Context context;

	/** 検索コントローラ */
	private BookmarkSearchViewController searchController;
	/** ビューを管理 */
	ViewStackController stackController;
	/** 進捗ダイアログ */
	ProgressDialog progressDialog;
	
	/**
	 * コンストラクタ
	 */
	public LeftMenuAreaView(Context context)
	{
		super(context);
		
		// Must be stored before initViews, because loadBookmarkStack builds its list and adapters
		// from this field.
		this.context = context;
		
		initViews(context);
	}

	/**
	 * コンストラクタ
	 */
	public LeftMenuAreaView(Context context, AttributeSet set)
	{
		super(context, set);
		
		this.context = context;
		
		initViews(context);
	}

	private void initViews(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflating with this as parent attaches the children, which the findViewById calls below
		// depend on.
		inflater.inflate(R.layout.left_menu_area, this);

		// 検索用のコントローラ
		MyEditText editText =
			(MyEditText) findViewById(R.id.left_menu_area_search_text);
		View bt = (View) findViewById(R.id.left_menu_area_search_clear);
		ViewGroup frame =
			(ViewGroup) findViewById(R.id.left_menu_area_frame);
		searchController =
			new BookmarkSearchViewController(context, this, editText, bt, frame);
		searchController.setListener(this);
		
		// スタックインスタンス
		TextView titleView =
			(TextView) findViewById(R.id.menu_list_header_title);
		ViewFlipper flipper =
			(ViewFlipper) findViewById(R.id.left_menu_area_stack_view);
		View backButton =
			findViewById(R.id.menu_list_header_back_button);
		stackController =
			new ViewStackController(context, titleView, backButton, flipper);
		// The listener is set before the first push, so the root list's id can reach the search
		// controller.
		stackController.setListener(this);

		// A null item means bookmark id 0 and no title, which loads the root folder.
		loadBookmarkStack(null);

		// Paired with removeListener in onDetachedFromWindow.
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK", this);
	}

	/**
	 * ブックマークを読み込んでスタックに入れる
	 */
	void loadBookmarkStack(BookmarkItem item)
	{
		String title = null;
		long bookmarkId = 0;
		
		if (item != null)
		{
			bookmarkId = item.getBookmarkId();
			title = item.getTitle();
		}

		// 現在のスタックの深さ
		int stackSize = stackController.getStackSize();
		
		// スタックにビューを追加
		ListView listView = new ListView(context);
		BookmarkFolderAdapter adapter;
		// Only the first (root) level passes true as the third argument; deeper folders pass
		// false.
		if (stackSize == 0)
		{
			adapter = new BookmarkFolderAdapter(context, bookmarkId, true, true);
		}
		else
		{
			adapter = new BookmarkFolderAdapter(context, bookmarkId, false, true);
		}
		
		adapter.setItemActionListener(new BookmarkImportCallback(this));
		
		BookmarkMenuAdapter plusFactory =
			new BookmarkMenuAdapter(context);
		// A null title (the root) falls back to the menu_favorite_title string.
		plusFactory.setEditFavoritesText(new String[]{title == null ?
				context.getString(R.string.menu_favorite_title) : title});
		plusFactory.setTitleRes(R.string.menu_favorite_import_favorites);
		adapter.setViewFactory(plusFactory);
		// set parent bookmark title and id
		listView.setTag(R.id.tag_bookmark_stack_parent_item_title, title);
		// The long id is boxed to Long, which is what onViewPushed and onViewPopped test for with
		// instanceof.
		listView.setTag(R.id.tag_stack_bookmark_id, bookmarkId);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setDivider(null);
		listView.setDividerHeight(ViewUtils.toDensityPixels(2));
		listView.setFadingEdgeLength(0);
		listView.setScrollingCacheEnabled(false);
		// The unkeyed tag is separate from the keyed tags above, so it does not replace them.
		listView.setTag("main_view");
		stackController.pushView(listView);
	}

	/**
	 * ページを開く
	 * @param url 開くURL
	 */
	void openUrl(String url)
	{
		// The context must be a BrowserPlusActivity, or the cast throws.
		BrowserPlusActivity activity = ((BrowserPlusActivity) context);
		activity.loadUrlInCurrentTab(url);
		activity.setToolbarVisible(true);
	}

	/**
	 * スタックを先頭のビューまで戻す
	 */
	void popToRoot()
	{
		int stackSize = stackController.getStackSize();
		// Reads the size once and pops one fewer time, leaving only the root list.
		for (int i = 0; i < stackSize - 1; i++)
		{
			stackController.popView(false);
		}
	}

	@Override
	public void onClose()
	{
		// The back button comes back only when there is a level above the root.
		if(stackController.getStackSize() > 1)
		{
			stackController.setBackButtonVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onOpen()
	{
		stackController.setBackButtonVisibility(View.INVISIBLE);
	}
	
	/**
	 * 検索欄のフォーカスを有効にする
	 */
	@Override
	public final void onShow()
	{
		searchController.enableFocus();
	}

	/**
	 * Intent で指定されたブックマークを開く
	 */
	public final void handleOpenIntent(Intent intent)
	{
		BookmarkItem item = AllBookmarkItemListActivity.findBookmark(
				intent, context);
		// An intent naming no bookmark is ignored.
		if (item != null)
		{
			openUrl(item.getUrl());
		}
	}

	/**
	 * {@link View#getTag()}が {@link Long}であるとき、検索対象のブックマークIDとして設定する。
	 */
	@Override
	public final void onViewPushed(View view)
	{
		Object parentBookmarkId = view.getTag(R.id.tag_stack_bookmark_id);
		if (parentBookmarkId instanceof Long
				&& searchController != null)
		{
			searchController.setBookmarkId(
					((Long) parentBookmarkId).longValue());
		}
	}
	
	/**
	 * {@link View#getTag()}が {@link Long}であるとき、検索対象のブックマークIDとして設定する。
	 */
	@Override
	public final void onViewPopped(View view)
	{
		// The popped-to view can be null, so it is checked before its tag is read.
		if (view != null)
		{
			Object parentBookmarkId = view.getTag(R.id.tag_stack_bookmark_id);
			if (parentBookmarkId instanceof Long && searchController != null)
			{
				searchController.setBookmarkId(
						((Long) parentBookmarkId).longValue());
			}
		}
	}

	@Override
	public final void onHide()
	{
		searchController.disableFocus();
	}

	
	@Override
	public final void onResult(String action, Intent intent)
	{
		// Only the UPDATE_BOOKMARK action is acted on. Each stacked view is visited with a new
		// BookmarkLongClickListener.
		if ("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK".equals(action))
		{
			stackController.iterateViews(new BookmarkLongClickListener(this));
		}
	}
    /**
     * 後始末
     */
    @Override
    protected void onDetachedFromWindow()
    {
    	BrowserBroadcastReceiver.removeListener(this);
    	super.onDetachedFromWindow();
	}

	/**
	 * 1. 検索表示されている場合には、検索解除
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		// Back closes the search first and is consumed. All other keys, or Back with no search
		// shown, go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && searchController.isShowing())
		{
			searchController.hide();
			result = true;
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// The title is realigned after every layout, because widths may change.
		stackController.alignTitle();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
