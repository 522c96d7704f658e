/*
 * Checks the database helper against a brand-new file and against an old version-1 file. Each test
 * opens the database through DatabaseHelper.getInstance, so creation or upgrade runs inside
 * getWritableDatabase. The tables helper then lists the user tables from sqlite_master as one
 * sorted, space-separated string for comparison. The upgrade test writes its version-1 file and
 * the clip's zip before that first open, so the helper finds both when it opens.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;

import jp.norrato.android.util.FileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.norrato.product.browser_plus.TestApp;

/** The app database: every table on a fresh install, and the upgrade of an old file. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
	}

	private static String tables(SQLiteDatabase db) {
		// android_metadata and sqlite_sequence are bookkeeping tables that Android and SQLite add,
		// the second once an autoincrement table exists. They are left out so that only the app's
		// own tables are compared, and ordering by name keeps the string stable.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' and name<>'android_metadata'"
				+ " and name<>'sqlite_sequence' order by name", null);
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			sb.append(cursor.getString(0)).append(' ');
		}
		cursor.close();
		// trim drops the space after the last name, and a database with no tables gives an empty
		// string.
		return sb.toString().trim();
	}

	@Test
	public void freshInstallCreatesEveryTable() {
		SQLiteDatabase db = DatabaseHelper.getInstance(c).getWritableDatabase();
		assertEquals("Bookmark Downloads FileOrder History ShareAppInfo WebClip WebSearchHistory", tables(db));
	}

	@Test
	public void versionOneGetsClipHashesAndShareTable() throws Exception {
		// The clip's archive holds three bytes, and their MD5 is what the upgrade is expected to
		// store as the clip's hash.
		File zip = new File(WebClip.directory + "5.zip");
		zip.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(zip);
		out.write("zip".getBytes());
		out.close();

		File file = c.getDatabasePath("browser_plus_data.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table WebClip (_id integer primary key autoincrement,title text,baseurl text,"
				+ "basepath text,date integer,orderindex integer,hashed integer)");
		// Row 5's basepath plus ".zip" names the file written above, and the hash assertion below
		// relies on the upgrade reading that file.
		old.execSQL("insert into WebClip (_id,title,basepath,orderindex) values (5,'t','" + WebClip.directory + "5',1)");
		// Version 1 marks the file as old, so the next open runs the upgrade rather than a fresh
		// create.
		old.setVersion(1);
		old.close();

		SQLiteDatabase db = DatabaseHelper.getInstance(c).getWritableDatabase();
		// Only WebClip and ShareAppInfo are expected: the upgrade from version 1 adds the share
		// table and keeps the clip table, without the tables a fresh install gets.
		assertEquals("ShareAppInfo WebClip", tables(db));
		assertEquals(FileUtil.computeMd5(zip), WebClip.findById(5, c).getHash());
	}
}
