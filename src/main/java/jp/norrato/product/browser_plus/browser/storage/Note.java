/*
 * Keeps notes as UTF-8 .txt files in the note directory, one file per note name, with a
 * FileOrderEntry under type code 1 so that listings follow a stored order. list and load build
 * Note objects that hold only the name and modification time; getContent reads the text lazily and
 * then caches it. search filters a fresh list by name first and reads a note's text only when the
 * name does not match. save, delete and moveTo change files or order entries and return results
 * rather than updating existing Note objects.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/**
 * ノートのデータクラスです。メンバにアクセスすることは過去にロードしたものを返すことを意味しています。「読み込む」だと保存ロケーションから毎回読み込んでいるかの様に
 * 読めてしまうため「アクセスする」と説明しています。
 * 
 */
public final class Note {
	public static final String directory = WebViewBase.appDir  + "note/";

	private long lastModified;
	private String name;
	private String content;
	private boolean stored;

	private Note() {
	}

	/**
	 * The name is given without the .txt suffix, which fileOf adds.
	 */
	public static boolean exists(String name) {
		return fileOf(name).exists();
	}

	/**
	 * ノートを保存します
	 */
	public static boolean save(String name, String content, Context context) {
		// Any exception, including one thrown while encoding or writing, leaves the result false;
		// the order entry is added only after the bytes were saved.
		boolean result = false;
		try {
			File f = new File(pathOf(name));
			byte[] data = content.getBytes("UTF-8");
			if (FileUtil.saveBytes(context, f, data)) {
				Note note = new Note();
				note.name = name;
				note.content = content;
				note.lastModified = f.lastModified();
				FileOrderEntry.addPath(pathOf(note.name), 1, context);
				result = true;
			}
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * 指定したファイルを削除します
	 */
	public static boolean delete(Note note, Context context) {
		boolean result = true;
		try {
			result = FileUtil.deleteWithPrompt(context, fileOf(note.name));
			if (result) {
				// The order entry is removed only when the file deletion succeeds.
				FileOrderEntry.removePath(pathOf(note.name), 1, context);
			}
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * ノート一覧を取得します
	 */
	public static Note[] list(Context c) {
		// ノート用フォルダが存在しなかったら作成する
		File noteDir = new File(directory);
		if (!noteDir.exists()) {
			noteDir.mkdirs();
		}

		// ノート用フォルダを読み込んで一覧を作成する
		List<File> files = new ArrayList<File>();
		String[] filenames = noteDir.list();
		if (filenames != null) {
			for (String filename : filenames) {
				// Only .txt files become notes; any other file in the directory is ignored.
				if (filename.endsWith(".txt")) {
					files.add(new File(directory + filename));
				}
			}
		} else {
			return new Note[0];
		}
		int count = files.size();
		Note[] pages = new Note[count];
		for (int i = 0; i < count; i++) {
			pages[i] = new Note();
			File f = files.get(i);

			// ファイル名を取得
			String filename = f.getName();
			// Drops the four-character .txt suffix, so memo.txt gives the note name memo.
			filename = filename.substring(0, filename.length() - 4);
			pages[i].name = filename;
			pages[i].lastModified = f.lastModified();
		}

		// Without a context the array keeps the order File.list returned, which is not specified.
		if (c != null) {
			pages = FileOrderEntry.applyOrder(pages, c);
		}
		return pages;
	}

	public static Note[] search(String query, Context c) {
		// ノート用フォルダを読み込んで一覧を作成する
		Note[] pages = list(c);
		if (pages == null) {
			pages = new Note[0];
			return pages;
		}
		// A null or empty query returns every note.
		if (query == null || query.length() == 0) {
			return pages;
		}

		// 検索文字列をLower
		query = query.toLowerCase();

		// ページを検索し始める
		List<Note> matched = new ArrayList<Note>();
		int length = pages.length;
		for (int i = 0; i < length; i++) {
			Note note = pages[i];

			// ファイル名にマッチする場合
			if (note.name.toLowerCase().indexOf(query) >= 0) {
				matched.add(note);
				// A name match skips reading the note's file.
				continue;
			}
			// ファイル内容にマッチする場合
			if (note.getContent().toLowerCase().indexOf(query) >= 0) {
				matched.add(note);
			}
		}

		// 結果を返す
		return matched.toArray(new Note[0]);
	}

	public static Note[] moveTo(Note moved, int position, Context c) {
		FileOrderEntry.moveToPosition(pathOf(moved.name), 1, position, c);
		return list(c);
	}

	/**
	 * Returns null when name.txt is missing; the content is not read until getContent is called.
	 */
	public static Note load(String name) {
		File f = fileOf(name);
		if (!f.exists()) {
			return null;
		}
		Note n = new Note();
		n.name = name;
		n.lastModified = f.lastModified();
		return n;
	}

	private static String pathOf(String name) {
		return directory + name + ".txt";
	}

	private static File fileOf(String name) {
		return new File(pathOf(name));
	}

	public final String getName() {
		return name;
	}

	final void setStored(boolean stored) {
		this.stored = stored;
	}

	/**
	 * ノートの内容を返します
	 */
	public final String getContent() {
		// Loaded once: later calls return the cached text without rereading the file, even if the
		// file has changed.
		if (content == null) {
			byte[] data = FileUtil.readAppFileBytes(directory + name + ".txt");
			try {
				content = new String(data, "UTF-8");
			} catch (Exception e) {
				// If reading or decoding throws, the content becomes the empty string, which is
				// then cached like any other value.
				content = "";
			}
		}
		return content;
	}

	/**
	 * Only the matching entry with the highest orderindex has its unread flag cleared; all found
	 * entries are then saved.
	 */
	public final void unstore(Context activity) {
		stored = false;
		FileOrderEntry[] found = FileOrderTable.loadEntries(activity, "type=? AND path=?", new String[] { "1",
				pathOf(name) }, "orderindex DESC");
		if (found != null && found.length > 0) {
			found[0].setUnreadFlag(false);
			FileOrderTable.saveEntries(found, activity);
		}
	}

	/**
	 * Returns the time captured when this object was built by list or load, not a fresh read from
	 * disk.
	 */
	public final long getLastModified() {
		return lastModified;
	}

	public final String getPath() {
		return pathOf(name);
	}

	public final boolean isStored() {
		return stored;
	}
}
