/*
 * Shows one kind of stored item as a full-screen list, chosen by the "type" extra: bookmarks, web
 * clips, images, notes, history within a time range, or downloads within a time range. The static
 * launch methods start it for a result and play a slide-in animation. onCreate then builds the
 * matching adapter, registers this activity as its item callback (and, for the first four kinds,
 * its touch callback), and hands it to AllItemListView. When an item is picked, onItemAction
 * usually writes the type and the item's id into a RESULT_OK intent and finishes. The caller
 * passes that intent back to the matching static get...FromIntent method, which loads the item
 * again by id.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

import jp.norrato.android.util.resource.management.ResourceManageActivity;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.BookmarkDao;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadTable;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.HistoryTable;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.storage.WebClipDao;
import jp.norrato.product.browser_plus.util.Analytics;

/**
 * リスト表示だけの画面を提供するActivity。
 */
public class AllItemListActivity extends ResourceManageActivity implements ItemCallback, TouchCallback {

    /** タイトルを表示するTextView */
    private TextView titleView;

    /** 表示するリストView */
    private AllItemListView listView;

    /** 現在表示しているリストの種別 */
    private String type;

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // キャンセルされた事にする
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out to the right, the
        // reverse of the fade-in-right and fade-out-left pair the launch methods use.
        overridePendingTransition(R.anim.activity_fade_in_left,
                R.anim.activity_fade_out_right);
    }

    /**
     * Every launcher uses request code 1, so a caller cannot tell the lists apart by request code;
     * it must read the "type" extra that onItemAction puts into the result intent.
     */
    public static void launchBookmarks(Activity caller) {
        Intent intent = new Intent(caller, AllItemListActivity.class);
        intent.putExtra("type", "bookmark");
        caller.startActivityForResult(intent, 1);
        caller.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
    
    public static void launchWebClips(Activity caller) {
        Intent intent = new Intent(caller, AllItemListActivity.class);
        intent.putExtra("type", "webclip");
        caller.startActivityForResult(intent, 1);
        caller.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
    
    public static void launchImages(Activity caller) {
        Intent intent = new Intent(caller, AllItemListActivity.class);
        intent.putExtra("type", "image");
        caller.startActivityForResult(intent, 1);
        caller.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
    
    public static void launchNotes(Activity caller) {
        Intent intent = new Intent(caller, AllItemListActivity.class);
        intent.putExtra("type", "note");
        caller.startActivityForResult(intent, 1);
        caller.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
    
    /**
     * from and until travel as the "start" and "end" extras. onCreate's fallback for "end" is
     * System.currentTimeMillis, so the values are expected on that same millisecond clock.
     */
    public static void launchHistory(Activity caller, long from, long until) {
        Intent intent = new Intent(caller, AllItemListActivity.class);
        intent.putExtra("type", "history");
        intent.putExtra("start", from);
        intent.putExtra("end", until);
        caller.startActivityForResult(intent, 1);
        caller.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
    
    /**
     * Same extras as launchHistory; onCreate passes the range to the DownloadListView constructor
     * and does not query it here.
     */
    public static void launchDownloads(Activity caller, long from, long until) {
        Intent intent = new Intent(caller, AllItemListActivity.class);
        intent.putExtra("type", "downloads");
        intent.putExtra("start", from);
        intent.putExtra("end", until);
        caller.startActivityForResult(intent, 1);
        caller.overridePendingTransition(R.anim.activity_fade_in_right,
                R.anim.activity_fade_out_left);
    }
    
    /**
     * Reads the long "id" that onItemAction wrote from getBookmarkId. A missing extra yields -1,
     * and any negative id returns null without touching storage. Otherwise it queries with
     * selection "_id=?" and keeps only the first row. For example, id 42 becomes args {"42"}. A
     * null or empty result also returns null.
     */
    public static BookmarkItem getBookmarkFromIntent(Intent intent,
            Context ctx) {
        long id = intent.getLongExtra("id", -1);
        BookmarkItem info = null;
        if (id >= 0) {
            String w = "_id=?";
            String[] args = new String[] { Long.toString(id) };
            BookmarkItem[] selected = BookmarkDao.queryBookmarksWithContext(
                    ctx, w, args, null, null);
            if (selected != null && selected.length != 0) {
                info = selected[0];
            } else {
                info = null;
            }
        }
        return info;
    }
    
    /**
     * Same id handling as getBookmarkFromIntent, but the id comes from getClipId and the lookup
     * goes through WebClipDao.query; only the first match is returned.
     */
    public static WebClip getWebClipFromIntent(Intent intent,
            Context ctx) {
        long id = intent.getLongExtra("id", -1);
        WebClip info = null;
        if (id >= 0) {
            String w = "_id=?";
            String[] args = new String[] { Long.toString(id) };
            WebClip[] selected = WebClipDao.query(ctx, w, args, null, null);
            if (selected != null && selected.length != 0) {
                info = selected[0];
            } else {
                info = null;
            }
        }
        return info;
    }
    
    /**
     * The id here is a string, not a long. It is appended directly to Image.directory with no
     * separator added, so it must already be the remaining part of the path. The method returns
     * null when the extra is absent or no file exists at that path.
     */
    public static Image getImageFromIntent(Intent intent) {
        String id = intent.getStringExtra("id");
        Image info = null;
        if (id != null) {
            File f = new File(Image.directory + id);
            if (f.exists()) {
                info = new Image(f);
            } else {
                info = null;
            }
        }
        return info;
    }

    /**
     * The string id is the note name that onItemAction stores from getName. Whatever Note.load
     * returns for that name is passed through unchanged.
     */
    public static Note getNoteFromIntent(Intent intent) {
        String id = intent.getStringExtra("id");
        return id == null ? null : Note.load(id);
    }

    /**
     * The id is the row id that onItemAction stores from getRowId. The first entry
     * HistoryTable.loadEntries returns for "_id=?" is used, and null is returned for a negative id
     * or an empty result.
     */
    public static HistoryEntry getHistoryFromIntent(Intent intent,
            Context ctx) {
        long id = intent.getLongExtra("id", -1);
        HistoryEntry info = null;
        if (id >= 0) {
            String selection = "_id=?";
            String[] args = new String[] { Long.toString(id) };
            HistoryEntry[] selected = HistoryTable.loadEntries(ctx,
                    selection, args);
            if (selected != null && selected.length != 0) {
                info = selected[0];
            } else {
                info = null;
            }
        }
        return info;
    }

    /**
     * The id is the record id that onItemAction stores from getRecordId. It is looked up with
     * "_id=?" through DownloadTable.loadDownloads, and the first row is taken.
     */
    public static DownloadItem getDownloadFromIntent(Intent intent,
            Context ctx) {
        long id = intent.getLongExtra("id", -1);
        DownloadItem info = null;
        if (id >= 0) {
            String selection = "_id=?";
            String[] args = new String[] { Long.toString(id) };
            DownloadItem[] selected = DownloadTable
                    .loadDownloads(ctx,
                            selection, args, null);
            if (selected != null && selected.length != 0) {
                info = selected[0];
            } else {
                info = null;
            }
        }
        return info;
    }

    /*
     * (非 Javadoc)
     * @see jp.norrato.product.browser_plus.menu.TouchCallback#onTouchDown() タッチ処理を
     * {@link #listView} に通知して、ドラッグ処理を開始させる
     */
    @Override
    public final void onTouchDown() {
        // Only the bookmark, web clip, image and note adapters register this activity as their
        // touch callback in onCreate, so history and download lists never start a drag through
        // here.
        listView.startDrag();
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.norrato.product.browser_plus.menu.ItemCallback#onItemAction(java.lang.Object
     * ) クリックされた表示項目を返す
     */
    @Override
    public final void onItemAction(Object value) {
        // A null value is ignored. The branch is chosen by the type saved in onCreate, and the
        // value must also be an instance of that branch's class; any other combination does
        // nothing.
        if (value != null) {
            if ("bookmark".equals(type)) {
                if (value instanceof BookmarkItem) {
                    BookmarkItem info = (BookmarkItem) value;
                    Intent data = new Intent();
                    data.putExtra("type", "bookmark");
                    // Stored as a long, so getBookmarkFromIntent can read it with getLongExtra.
                    data.putExtra("id", info.getBookmarkId());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.activity_fade_in_left,
                            R.anim.activity_fade_out_right);
                }
            } else if ("webclip".equals(type)) {
                if (value instanceof WebClip) {
                    WebClip info = (WebClip) value;
                    Intent data = new Intent();
                    data.putExtra("type", "webclip");
                    data.putExtra("id", info.getClipId());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.activity_fade_in_left,
                            R.anim.activity_fade_out_right);
                }
            } else if ("image".equals(type)) {
                if (value instanceof Image) {
                    Image img = (Image) value;
                    // Images open a viewer instead of returning a result, so this activity stays
                    // open underneath.
                    ImageMenuList.openViewer(img, this);
                }
            } else if ("note".equals(type)) {
                if (value instanceof Note) {
                    Note note = (Note) value;
                    Intent data = new Intent();
                    data.putExtra("type", "note");
                    // Unlike the other types the id is a string (the note name), which matches
                    // getStringExtra in getNoteFromIntent.
                    data.putExtra("id", note.getName());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.activity_fade_in_left,
                            R.anim.activity_fade_out_right);
                }
            } else if ("history".equals(type)) {
                if (value instanceof HistoryEntry) {
                    HistoryEntry info = (HistoryEntry) value;
                    Intent data = new Intent();
                    data.putExtra("type", "history");
                    data.putExtra("id", info.getRowId());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.activity_fade_in_left,
                            R.anim.activity_fade_out_right);
                }
            } else if ("downloads".equals(type)) {
                if (value instanceof DownloadItem) {
                    DownloadItem info = (DownloadItem) value;
                    // Any Throwable from re-downloading, showing details or checking the file is
                    // caught here and reported with a short toast; the activity stays open.
                    try {
                        String fname = info.getPath();
                        // A record with no path goes straight to redownload.
                        if (fname == null) {
                            // ファイル名もない場合は、ダウンロードに失敗している
                            // ファイル名が入っている場合は、削除された場合ありうる
                            DownloadListView.redownload(info, this);
                        } else {
                            // ダウンロード済みである可能性
                            File file = new File(info.getPath());
                            String ctype = info.getMimeType();
                            // ファイルが既にダウンロード済みで画像である場合は画像として表示する。
                            if (file.exists() && ctype.startsWith("image/")) {
                                DownloadListView.showDetails(info, this);
                            } else {
                                Intent data = new Intent();
                                data.putExtra("type", "downloads");
                                data.putExtra("id", info.getRecordId());
                                setResult(Activity.RESULT_OK, data);
                                finish();
                                overridePendingTransition(
                                        R.anim.activity_fade_in_left,
                                        R.anim.activity_fade_out_right);
                            }
                        }
                    } catch (Throwable e) {
                        Toast.makeText(this, R.string.menu_downloads_redl_error,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_item_list_activity);
        this.titleView = (TextView) findViewById(R.id.all_item_list_activity_title);
        this.listView = (AllItemListView) findViewById(R.id.all_item_list_activity_list_view);
        findViewById(R.id.all_item_list_activity_close)
                .setOnClickListener(new AllItemListCloseListener(this));
        // If the "type" extra is missing, the activity finishes right away, even though the layout
        // and close button are already set up.
        Intent intent = getIntent();
        String typeStr = intent.getStringExtra("type");
        if (typeStr == null) {
            finish();
        } else {
            View clearButton = findViewById(R.id.all_item_list_activity_delete);
            // The hardware-acceleration window flag is requested only on SDK levels at or above
            // GINGERBREAD_MR1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            // Saved before any adapter is built, because onItemAction dispatches on this field for
            // every click.
            this.type = typeStr;
            // The first four kinds share one pattern: set the title, build the adapter, register
            // this activity for clicks (onItemAction) and touches (onTouchDown), then call
            // setItemList. The 0L and the null and false arguments go to the adapter constructors
            // as given.
            if ("bookmark".equals(typeStr)) {
                this.titleView.setText(R.string.menu_favorite_title);
                FavoriteMenuList source = new FavoriteMenuList(this, 0L);
                source.setItemCallback(this);
                source.setTouchCallback(this);
                this.listView.setItemList(source);
            } else if ("webclip".equals(typeStr)) {
                this.titleView.setText(R.string.menu_webclip_title);
                WebClipMenuAdapter source = new WebClipMenuAdapter(null, null, this, false);
                source.setItemCallback(this);
                source.setTouchCallback(this);
                this.listView.setItemList(source);
            } else if ("image".equals(typeStr)) {
                this.titleView.setText(R.string.menu_image_title);
                ImageMenuList source = new ImageMenuList(null, null, this, false);
                source.setItemCallback(this);
                source.setTouchCallback(this);
                this.listView.setItemList(source);
            } else if ("note".equals(typeStr)) {
                this.titleView.setText(R.string.menu_note_title);
                NoteMenuAdapter source = new NoteMenuAdapter(null, null, this, false);
                source.setItemCallback(this);
                source.setTouchCallback(this);
                this.listView.setItemList(source);
            } else if ("history".equals(typeStr)) {
                // Without extras the range defaults to 0 through the current time, which covers
                // all entries up to now. The entries are loaded here, on the calling thread,
                // before the adapter is built.
                long start = intent.getLongExtra("start", 0);
                long end = intent.getLongExtra("end", System.currentTimeMillis());
                HistoryEntry[] data = HistoryEntry.queryByTimeRange(start, end, this);
                this.titleView.setText(R.string.menu_history_title);
                HistoryMenuList source = new HistoryMenuList(this, data);
                source.setItemCallback(this);
                this.listView.setItemList(source);
                // The delete button is made visible only for history, and its clicks are handled
                // by the HistoryMenuList adapter itself.
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setOnClickListener(source);
            } else if ("downloads".equals(typeStr)) {
                long start = intent.getLongExtra("start", 0);
                long end = intent.getLongExtra("end", System.currentTimeMillis());
                this.titleView.setText(R.string.menu_downloads_title);
                // The downloads list receives the time range and does its own loading. No touch
                // callback is registered, so dragging is not wired for it.
                DownloadListView dll = new DownloadListView(this, start, end);
                dll.setItemCallback(this);
                this.listView.setItemList(dll);
            }
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // If whatever adapter the list view reports implements IntentCallback, it is removed from
        // BrowserBroadcastReceiver before super.onDestroy, so broadcasts no longer reach a list
        // whose screen is gone.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof IntentCallback) {
            BrowserBroadcastReceiver.removeListener((IntentCallback) adapter);
        }
        super.onDestroy();
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        // EasyTracker activityStart here is paired with activityStop in onStop.
        super.onStart();
        Analytics.start(this);
        EasyTracker.getInstance(this).activityStart(this);
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session that the visible period opened.
        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);
    }

}
