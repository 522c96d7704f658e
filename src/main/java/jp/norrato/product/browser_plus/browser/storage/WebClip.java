/*
 * Represents a saved web page clip: its metadata row lives in the WebClip table through
 * WebClipDao, and its archive lives under the webclip directory as basePath plus .zip,
 * .webarchivexml or .mhtml. The orderindex column sets list order, with higher values first;
 * moveTo renumbers every clip, while saveWithOrder and nextOrder pick a value above the current
 * highest. Hashes live in a hash column that addHashColumn adds to the table. Verification and the
 * hash and missing-file dialogs hand off to VerifyTask and to click listeners that receive this
 * clip.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebClip {
	/**
	 * Keys of the metadata JSON written by writeMeta.
	 */
	private static String KEY_BASE_URL = "base_url";
	private static String KEY_TITLE = "title";
	private static String KEY_DATE = "date";

	public static final String directory = WebViewBase.appDir + "webclip/";

	public static String zipSuffix = ".zip";
	private static String META_SUFFIX = ".meta.json";

	/**
	 * Archive path without its suffix; getFile adds .zip, .webarchivexml or .mhtml.
	 */
	String basePath;
	private String baseUrl;
	private String title;
	private long date;
	private JSONObject json;

	/**
	 * Value of the orderindex column; higher values sort first, and saveWithOrder treats zero or
	 * less as unset.
	 */
	private int order;
	private boolean dirty = false;

	private boolean hashed;
	String hash;
	long clipId;

	/**
	 * Null when no row has that id.
	 */
	public static WebClip findById(int id, Context c) {
		WebClip[] found = WebClipDao.query(c, "_id=?", new String[] { "" + id }, null, "1");
		return found != null && found.length != 0 ? found[0] : null;
	}

	/**
	 * hashカラムを追加し、既存のクリップのハッシュを計算して保存します
	 */
	public static void addHashColumn(SQLiteDatabase db) {
		try {
			// If the column already exists this statement throws and the whole method is skipped,
			// so existing hashes are not recomputed.
			db.execSQL("alter table WebClip add column hash text");
			WebClip[] list = WebClipDao.queryDatabase(db, "hash is null", null, null, null);
			for (WebClip clip : list) {
				// Only the .zip form is hashed, so a clip stored in another format keeps a null
				// hash; a failure on one clip does not stop the rest.
				File old = new File(clip.basePath + ".zip");
				if (old.exists()) {
					try {
						String hash = FileUtil.computeMd5(old);
						clip.hash = hash;
						clip.saveWithOrder(db);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public static WebClip[] search(String query, Context c) {
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty query passes no selection and returns every clip; otherwise the query is
		// a substring match on title or base URL, in which % and _ act as wildcards.
		if (query != null && query.length() > 0) {
			selection = "title like ? OR baseurl like ?";
			String arg = "%" + query + "%";
			selectionArgs = new String[] { arg, arg };
		}
		WebClip[] ret = WebClipDao.query(c, selection, selectionArgs, "orderindex DESC", null);
		return ret;
	}

	public static WebClip[] moveTo(WebClip moved, int position, Context c) {
		WebClip[] items = WebClipDao.query(c, null, null, "orderindex DESC", null);
		// With fewer than two clips there is nothing to move, and nothing is saved.
		if (items.length < 2) {
			return items;
		}
		int index = -1;
		for (int i = 0; i < items.length; i++) {
			// Matched by clipId, so moved may be a different object from the loaded one; it
			// replaces that element in the array.
			if (items[i].clipId == moved.clipId) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return items;
		}
		// Example with clips A, B, C, D: moving A from index 0 to position 2 shifts B and C up,
		// giving B, C, A, D, and the loop below assigns orders 4, 3, 2, 1. position must be a
		// valid index of items.
		if (index < position) {
			for (int i = index; i < position; i++) {
				items[i] = items[i + 1];
			}
		} else {
			for (int i = index; i > position; i--) {
				items[i] = items[i - 1];
			}
		}
		items[position] = moved;
		// Every clip gets a new order, from the array length down to 1, and all clips are saved.
		int maxOrder = items.length;
		for (int i = 0; i < items.length; i++) {
			items[i].setOrder(maxOrder - i);
		}
		WebClipDao.saveAll(items, c);
		return items;
	}

	/**
	 * orderが未設定の場合は、受け取ったデータベースのページをorderの降順でスキャンして最初にあるorder値+1を自分のorderに設定します。その後保存します。
	 * 
	 */
	private void saveWithOrder(SQLiteDatabase db) {
		// If the table is empty, order stays unset.
		if (order <= 0) {
			WebClip[] found = WebClipDao.queryDatabase(db, null, null, "orderindex DESC", "1");
			if (found != null && found.length > 0) {
				order = found[0].order + 1;
			}
		}
		WebClipDao.save(new WebClip[] { this }, db);
	}

	/**
	 * 受け取ったデータベースのページをorderの降順でスキャンして最初にあるorder値+1を返しますが今度はファイル群をスキャンしてIDの最大を取得してそれよりも高いものが返ってくる事を保証します。
	 * 
	 */
	public static int nextOrder(Context c) {
		int newOrder = 1;
		// Starts from 1 when the table has no clips.
		WebClip[] found = WebClipDao.query(c, null, null, "orderindex DESC", "1");
		if (found != null && found.length > 0) {
			newOrder = found[0].order + 1;
		}
		// かならずフォルダにあるファイルIDより大きい事を保証する
		int largestId = nextId();
		if (newOrder <= largestId) {
			newOrder = largestId;
		}
		return newOrder;
	}

	private static int nextId() {
		int nextId = 0;
		File dir = new File(directory);
		if (dir.exists()) {
			for (String fileName : dir.list()) {
				int currentId = 0;
				try {
					// Strips the archive suffixes, so 12.zip gives 12; names that are still not
					// numbers count as 0.
					currentId = Integer.parseInt(fileName.replaceAll("(.zip)|(.webarchivexml)|(.mhtml)", ""));
				} catch (Exception e) {
				}
				if (nextId < currentId) {
					nextId = currentId;
				}
			}
		}
		// An empty or missing directory gives 1.
		return nextId + 1;
	}

	/**
	 * @return the clipId
	 */
	public final long getClipId() {
		return clipId;
	}

	/**
	 * @param clipId
	 *            the clipId to set
	 */
	public final void setClipId(long clipId) {
		this.clipId = clipId;
	}

	public final void setOrder(int order) {
		this.order = order;
	}

	public final void showHashError(final Context context, final FileTypeCallback callback) {
		final BrowserDialog dialog = new BrowserDialog(context);
		dialog.setTitle(R.string.menu_webclip_hash_error_dialog_title);
		dialog.setMessageResource(R.string.menu_webclip_hash_error_dialog_message);
		dialog.alignMessageLeft();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_yes, new HashErrorClickListener(this,context,callback));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.dialog_button_no, null);
		dialog.show();
	}

	public final void verifyAsync(Context context, boolean checkHash, FileTypeCallback callback) {
		final Handler handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		new VerifyTask(this, checkHash, handler, callback,context).execute();
	}

	/**
	 * @param baseUrl
	 *            the baseUrl to set
	 */
	public final void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @param hashed
	 *            the hashed to set
	 */
	public final void setHashed(boolean hashed) {
		this.hashed = hashed;
	}

	/**
	 * When the archive file is missing, result stays true and the clip's folder and row are still
	 * removed; a refused delete leaves the file, folder and row in place.
	 */
	public final boolean delete(Context c) {
		File file = getFile();
		boolean result = true;
		if (file.exists()) {
			result = FileUtil.deleteWithPrompt(c, file);
		}
		if (result) {
			// Also removes a folder named by the clip id inside the webclip directory.
			File folder = new File(directory + clipId);
			if (folder.exists()) {
				FileUtil.deleteRecursively(folder);
			}
			WebClipDao.delete(this, DatabaseHelper.getInstance(c).getReadableDatabase());
		}
		return result;
	}

	/**
	 * @return the baseUrl
	 */
	public final String getBaseUrl() {
		return baseUrl;
	}

	public final void setDate(long date) {
		this.date = date;
	}

	/**
	 * データベースに保存します。
	 */
	public final void save(Context c) {
		try {
			saveWithOrder(DatabaseHelper.getInstance(c).getWritableDatabase());
		} catch (Throwable t) {
		}
	}

	/**
	 * タイトルを設定します
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 変更フラグを設定します
	 */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * タイトルを返します
	 */
	public final String getTitle() {
		return title;
	}

	public final void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * 日付を返します
	 */
	public final long getDate() {
		return date;
	}

	public final void showLostError(Context context) {
		BrowserDialog dialog = new BrowserDialog(context);
		dialog.setTitle(R.string.menu_webclip_lost_error_dialog_title);
		dialog.setMessageResource(R.string.menu_webclip_lost_error_dialog_message);
		dialog.alignMessageLeft();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.menu_webclip_lost_error_dialog_button_ok, new LostErrorClickListener(this,context));
		dialog.show();
	}

	public final void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * 基本パスを取得します
	 */
	public final String getBasePath() {
		return basePath;
	}

	public final int getOrder() {
		return order;
	}

	public final boolean isHashed() {
		return hashed;
	}

	public final boolean isVerified() {
		// Returns the same hashed flag as isHashed.
		return hashed;
	}

	public final String getHash() {
		return hash;
	}

	public final boolean isDirty() {
		return dirty;
	}

	/***
	 * URL、タイトル、日付をmeta.jsonファイルに保存します
	 */
	public final void writeMeta() throws IOException, JSONException {
		// Writes a file named .meta.json inside the basePath directory.
		File meta = new File(basePath + "/" + META_SUFFIX);
		json = new JSONObject();
		json.put(KEY_BASE_URL, baseUrl);
		json.put(KEY_TITLE, title);
		// The date is set to now only when no metadata file exists yet, so rewriting keeps the
		// first date.
		if (!meta.exists()) {
			date = System.currentTimeMillis();
		}
		json.put(KEY_DATE, date);
		FileOutputStream outputStream = new FileOutputStream(meta);
		outputStream.write(json.toString().getBytes("UTF-8"));
		outputStream.close();
	}

	/**
	 * ファイルの実体を返します
	 */
	public final File getFile() {
		// Checks .zip, then .webarchivexml, then .mhtml; if none exists, the .mhtml File is
		// returned, so callers must check exists.
		File target = new File(basePath + ".zip");
		if (!target.exists()) {
			target = new File(basePath + ".webarchivexml");
		}
		if (!target.exists()) {
			target = new File(basePath + ".mhtml");
		}
		return target;
	}

}
