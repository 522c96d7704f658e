/*
 * Shows the contents of one bookmark folder as a list that can be reordered by dragging. start()
 * launches it with type "bookmark" and the folder id under request code 4. onCreate finishes right
 * away unless both are present. Otherwise it titles the screen from the folder path and binds a
 * BookmarkFolderAdapter that also serves as the list's reorder listener. It then registers for
 * UPDATE_BOOKMARK broadcasts, which refresh the adapter and the dialog manager's bookmarks until
 * onDestroy unregisters.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

public class AllBookmarkItemListActivity
  extends ResourceManageActivity
  implements IntentCallback
{
  private ImageView closeButton;
  private ImageView createFolderButton;
  ShareDialog dialog;
  /**
   * Set to true by markDirty; this class never clears it.
   */
  boolean dirty = false;
  DDListView listView;
  BookmarkDialogManager menu;
  
  /**
   * Reads the "id" extra; a missing extra gives -1, which skips the query and returns null.
   * Otherwise it queries _id=? with the id as text, so id 12 gives the argument "12", and it
   * returns the first match or null when nothing matches.
   */
  public static BookmarkItem findBookmark(Intent intent, Context context)
  {
    BookmarkItem bookmark = null;
    long id = intent.getLongExtra("id", -1L);
    if (id >= 0L)
    {
      BookmarkItem[] matches = BookmarkDao.queryBookmarksWithContext(context, "_id=?", new String[] { "" + id }, null, null);
      if ((matches != null) && (matches.length != 0)) {
        bookmark = matches[0];
      }
    }
    return bookmark;
  }
  
  /**
   * The fade-in-left/fade-out-right transition here is mirrored by the right/left pair in
   * onBackPressed.
   */
  public static void start(Activity activity, long folderId)
  {
    Intent intent = new Intent(activity, AllBookmarkItemListActivity.class);
    intent.putExtra("type", "bookmark");
    intent.putExtra("id", folderId);
    activity.startActivityForResult(intent, 4);
    activity.overridePendingTransition(R.anim.activity_fade_in_left, R.anim.activity_fade_out_right);
  }
  
  // Makes a list row draggable through its handle and by long press
  void setupDragHandle(View row, DDListView list)
  {
    // The handle is optional; a row without one is still draggable through the long-click and
    // touch listeners set below.
    ImageView handle = (ImageView)row.findViewById(R.id.menu_list_item_handle);
    if (handle != null)
    {
      handle.setOnTouchListener(new DragTouchListener(this, list));
      handle.setVisibility(View.VISIBLE);
    }
    row.setLongClickable(true);
    row.setOnLongClickListener(new AllBookmarksLongClickListener(this, list));
    row.setOnTouchListener(new AllBookmarksTouchListener(this, list));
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
  
  /**
   * Only UPDATE_BOOKMARK is handled. The cast matches the BookmarkFolderAdapter installed in
   * onCreate, and the adapter reloads before notifyDataSetChanged so the list redraws with fresh
   * rows.
   */
  @Override
  public final void onResult(String action, Intent intent)
  {
    if ("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK".equals(action))
    {
      BookmarkFolderAdapter adapter = (BookmarkFolderAdapter)this.listView.getAdapter();
      adapter.refresh();
      adapter.notifyDataSetChanged();
      this.menu.loadBookmarks();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.activity_fade_in_right, R.anim.activity_fade_out_left);
  }
  
  /**
   * All bookmark dialogs and the share dialog are closed on a configuration change. The share
   * dialog reference is cleared so the null check sees none open.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    this.menu.dismissAllDialogs();
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.all_bookmark_item_list_activity);
    Intent intent = getIntent();
    String type = intent.getStringExtra("type");
    long folderId = intent.getLongExtra("id", -1L);
    // Both checks are needed: an id below 0, including the -1 default for a missing extra, or any
    // other type sends control to finish().
    if (("bookmark".equals(type)) && (folderId >= 0L))
    {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      }
      this.closeButton = ((ImageView)findViewById(R.id.all_bookmark_item_list_activity_close));
      this.closeButton.setOnClickListener(new AllBookmarksCloseListener(this));
      this.createFolderButton = ((ImageView)findViewById(R.id.all_bookmark_item_list_activity_create_folder));
      this.createFolderButton.setOnClickListener(new AllBookmarksDeleteClickListener(this));
      TextView titleView = (TextView)findViewById(R.id.all_bookmark_item_list_activity_title);
      // Each folder on the path overwrites the title, so the last element of folderPath is what
      // remains shown.
      for (BookmarkItem folder : BookmarkItem.folderPath(getBaseContext(), folderId)) {
        titleView.setText(folder.getTitle());
      }
      // An empty path, or a last folder with an empty title, falls back to the menu_favorite_title
      // string.
      if (titleView.getText().length() <= 0) {
        titleView.setText(getResources().getString(R.string.menu_favorite_title));
      }
      this.listView = ((DDListView)findViewById(R.id.list_bookmark));
      BookmarkFolderAdapter adapter = new BookmarkFolderAdapter(this, folderId, false, false);
      adapter.setViewFactory(new EditItemViewFactory(this));
      adapter.setItemActionListener(new ItemActionCallback(this));
      // The folder id is stored on the list under tag_stack_bookmark_id so code holding only the
      // list can find which folder it shows.
      this.listView.setTag(R.id.tag_stack_bookmark_id, folderId);
      // The same adapter receives reorder callbacks and supplies rows, so a drag updates the data
      // behind the rows it displays.
      this.listView.setReorderListener(adapter);
      this.listView.setAdapter(adapter);
      this.listView.setOnTouchListener(new ActivityTouchListener(this));
      this.menu = new BookmarkDialogManager(this);
      // Registered here and removed in onDestroy, so onResult gets updates for as long as the
      // activity exists.
      BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_BOOKMARK", this);
      return;
    }
    // Reached when the type is not "bookmark" or the id is missing or negative; no views or
    // listeners are set up.
    finish();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregistering after super.onDestroy stops further onResult calls on this destroyed activity.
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
    // Open bookmark dialogs are closed whenever the screen stops, before the analytics session
    // ends.
    this.menu.dismissAllDialogs();
    FlurryAgent.onEndSession(this);
    EasyTracker.getInstance(this).activityStop(this);
  }
}
