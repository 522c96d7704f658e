/*
 * Screen for choosing or typing a link, started for a result with request code 5. It shows a URL
 * field and a search field over a list of bookmarks whose type is 1, ordered by orderinfolder.
 * onCreate builds a listener object for each view and gives it this activity, so those listeners
 * use the package-visible fields adapter, addButton, searchEdit and urlEdit. onStart and onStop
 * open and close the analytics sessions.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;

import jp.norrato.android.util.CrashHandler;
import jp.norrato.android.util.resource.management.ResourceManageActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.util.Analytics;

public class AddNewLinkToHomeActivity
  extends ResourceManageActivity
{
  /**
   * Package-visible so the listener objects created in onCreate with this activity can reach the
   * button, fields and adapter.
   */
  View addButton;
  FavoriteListAdapter adapter;
  private View backButton;
  private View clearSearchButton;
  private View clearUrlButton;
  private TextView headerText;
  private ListView listView;
  private boolean pending = false;
  MyEditText searchEdit;
  MyEditText urlEdit;
  
  /**
   * The caller's onActivityResult can tell this screen's result apart by request code 5.
   */
  public static void start(Activity activity)
  {
    Intent intent = new Intent(activity, AddNewLinkToHomeActivity.class);
    activity.startActivityForResult(intent, 5);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Runs before super.onCreate, ahead of any other setup.
    CrashHandler.init(this);
    super.onCreate(savedInstanceState);
    // The soft keyboard stays hidden when the screen opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.add_newlink_to_home_activity);
    this.backButton = findViewById(R.id.add_newlink_header_back);
    this.backButton.setOnClickListener(new CancelHomeLinkClickListener(this));
    // The back button takes focus, so neither edit field is focused at start.
    this.backButton.requestFocus();
    this.headerText = ((TextView)findViewById(R.id.add_newlink_list_header_text));
    this.addButton = findViewById(R.id.add_newlink_header_add);
    this.addButton.setOnClickListener(new AddLinkClickListener(this));
    this.urlEdit = ((MyEditText)findViewById(R.id.add_newlink_edittext));
    this.urlEdit.setTextCallback(new UrlTextWatcher(this));
    this.clearUrlButton = findViewById(R.id.add_newlink_edittext_clear);
    this.clearUrlButton.setOnClickListener(new HttpPrefixClickListener(this));
    this.searchEdit = ((MyEditText)findViewById(R.id.add_newlink_search));
    this.searchEdit.setTextCallback(new AddLinkTextCallback(this));
    this.clearSearchButton = findViewById(R.id.add_newlink_search_clear);
    this.clearSearchButton.setOnClickListener(new AddLinkClearClickListener(this));
    this.listView = ((ListView)findViewById(R.id.add_newlink_listview));
    // Text filtering on the list lets typed keys filter the adapter's rows.
    this.listView.setTextFilterEnabled(true);
    // Loads only rows with type=1, sorted by orderinfolder ascending. Arrays.asList wraps the
    // returned array as a fixed-size list, so the adapter sees that snapshot.
    this.adapter = new FavoriteListAdapter(this, Arrays.asList(BookmarkDao.queryBookmarksWithContext(this, "type=?", new String[] { "1" }, "orderinfolder ASC", null)));
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AddLinkItemClickListener(this));
  }
  
  @Override
  protected void onDestroy()
  {
    // Only delegates to the superclass; this screen has nothing of its own to release.
    super.onDestroy();
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // The session opened here is closed in onStop with FlurryAgent.onEndSession and EasyTracker
    // activityStop.
    Analytics.start(this);
    EasyTracker.getInstance(this).activityStart(this);
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    FlurryAgent.onEndSession(this);
    EasyTracker.getInstance(this).activityStop(this);
  }
}
