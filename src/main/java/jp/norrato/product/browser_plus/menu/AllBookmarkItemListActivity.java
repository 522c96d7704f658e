package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import jp.norrato.android.util.resource.management.ResourceManageActivity;
import jp.norrato.android.view.DDListView;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.share.ShareDialog;
import jp.norrato.product.browser_plus.util.Analytics;

/**
 * Shows one bookmark folder's items as a reorderable list and reloads them when an UPDATE_BOOKMARK
 * broadcast arrives.
 */
public class AllBookmarkItemListActivity
  extends ResourceManageActivity
  implements IntentCallback
{
  private ImageView closeButton;
  private ImageView createFolderButton;
  ShareDialog dialog;
  boolean dirty = false;
  DDListView listView;
  BookmarkDialogManager menu;
  
  /**
   * Returns the bookmark whose _id equals the intent's "id" extra. It returns null when the extra
   * is missing or negative, or when no row matches.
   */
  public static BookmarkItem findBookmark(Intent paramIntent, Context paramContext)
  {
    BookmarkItem localBookmarkItem = null;
    long l1 = paramIntent.getLongExtra("id", -1L);
    if (l1 >= 0L)
    {
      BookmarkItem[] arrayOfBookmarkItem = BookmarkDao.queryBookmarksWithContext(paramContext, "_id=?", new String[] { "" + l1 }, null, null);
      if ((arrayOfBookmarkItem != null) && (arrayOfBookmarkItem.length != 0)) {
        localBookmarkItem = arrayOfBookmarkItem[0];
      }
    }
    return localBookmarkItem;
  }
  
  /**
   * The caller's onActivityResult sees request code 4. onCreate needs both the "type" and "id"
   * extras or it finishes. onBackPressed plays the reverse of this transition.
   */
  public static void start(Activity paramActivity, long paramLong)
  {
    Intent localIntent = new Intent(paramActivity, AllBookmarkItemListActivity.class);
    localIntent.putExtra("type", "bookmark");
    localIntent.putExtra("id", paramLong);
    paramActivity.startActivityForResult(localIntent, 4);
    paramActivity.overridePendingTransition(R.anim.activity_fade_in_left, R.anim.activity_fade_out_right);
  }
  
  // Makes a list row draggable through its handle and by long press
  void setupDragHandle(View paramView, DDListView paramListView)
  {
    // The handle view is optional. Without it, the row still gets the long-click and touch
    // listeners.
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.menu_list_item_handle);
    if (localImageView != null)
    {
      localImageView.setOnTouchListener(new DragTouchListener(this, paramListView));
      localImageView.setVisibility(0);
    }
    paramView.setLongClickable(true);
    paramView.setOnLongClickListener(new AllBookmarksLongClickListener(this, paramListView));
    paramView.setOnTouchListener(new AllBookmarksTouchListener(this, paramListView));
  }
  
  void markDirty()
  {
    this.dirty = true;
  }
  
  // The rows always show their delete buttons (EditItemViewFactory) and the screen has no other
  // delete button, so there is nothing to switch here.
  void updateDeleteButtonVisibility()
  {
  }
  
  @Override
  public final void onResult(String paramString, Intent paramIntent)
  {
    // Any other action is ignored. The adapter re-reads and redraws its rows, and the dialog
    // manager reloads its bookmarks.
    if ("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK".equals(paramString))
    {
      BookmarkFolderAdapter localBookmarkMenuAdapter2 = (BookmarkFolderAdapter)this.listView.getAdapter();
      localBookmarkMenuAdapter2.refresh();
      localBookmarkMenuAdapter2.notifyDataSetChanged();
      this.menu.loadBookmarks();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.activity_fade_in_right, R.anim.activity_fade_out_left);
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Every configuration change drops all open dialogs. dialog is set to null so a later change
    // skips it.
    this.menu.dismissAllDialogs();
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.all_bookmark_item_list_activity);
    Intent localIntent = getIntent();
    String str = localIntent.getStringExtra("type");
    long l = localIntent.getLongExtra("id", -1L);
    // Without type "bookmark" and a non-negative id the activity finishes at once, leaving
    // listView and menu null. Finishing inside onCreate skips onStart and onStop, so onStop never
    // reaches menu.
    if (("bookmark".equals(str)) && (l >= 0L))
    {
      if (Build.VERSION.SDK_INT >= 10) {
        // 16777216 is 0x01000000, the window hardware-acceleration flag, passed as both value and
        // mask.
        getWindow().setFlags(16777216, 16777216);
      }
      this.closeButton = ((ImageView)findViewById(R.id.all_bookmark_item_list_activity_close));
      this.closeButton.setOnClickListener(new AllBookmarksCloseListener(this));
      this.createFolderButton = ((ImageView)findViewById(R.id.all_bookmark_item_list_activity_create_folder));
      this.createFolderButton.setOnClickListener(new AllBookmarksNewFolderClickListener(this));
      TextView localTextView = (TextView)findViewById(R.id.all_bookmark_item_list_activity_title);
      // Each path entry overwrites the title, so the last entry's title is shown. An empty path or
      // an empty title falls back to the favorites string.
      for (BookmarkItem localBookmarkItem : BookmarkItem.folderPath(getBaseContext(), l)) {
        localTextView.setText(localBookmarkItem.getTitle());
      }
      if (localTextView.getText().length() <= 0) {
        localTextView.setText(getResources().getString(R.string.menu_favorite_title));
      }
      this.listView = ((DDListView)findViewById(R.id.list_bookmark));
      BookmarkFolderAdapter localBookmarkMenuAdapter2 = new BookmarkFolderAdapter(this, l, false, false);
      localBookmarkMenuAdapter2.setViewFactory(new EditItemViewFactory(this));
      localBookmarkMenuAdapter2.setItemActionListener(new ItemActionCallback(this));
      this.listView.setTag(R.id.tag_stack_bookmark_id, Long.valueOf(l));
      this.listView.setReorderListener(localBookmarkMenuAdapter2);
      this.listView.setAdapter(localBookmarkMenuAdapter2);
      this.listView.setOnTouchListener(new ActivityTouchListener(this));
      this.menu = new BookmarkDialogManager(this);
      // Registered only on this path; onDestroy removes the listener.
      BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK", this);
      return;
    }
    finish();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    BrowserBroadcastReceiver.removeListener(this);
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    Analytics.start(this);
    EasyTracker.getInstance(this).activityStart(this);
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    // Dialogs are closed every time the activity stops, not only on configuration changes.
    this.menu.dismissAllDialogs();
    FlurryAgent.onEndSession(this);
    EasyTracker.getInstance(this).activityStop(this);
  }
}
