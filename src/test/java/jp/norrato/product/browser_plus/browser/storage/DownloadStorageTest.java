/*
 * Saves download records through DownloadItem and reads them back with listAll, which returns them
 * newest first by last-modified time. The save helper fills every field a record keeps, so one
 * listed record can be checked field by field. The second test sets a path, moves the file, and
 * then deletes the record through DownloadTable with the shared writable database.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.norrato.product.browser_plus.TestApp;

/** Download records: saved and listed newest first, the file renamed or moved, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStorageTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
	}

	/**
	 * Each call inserts a new record, and the time passed in becomes the value getTimestamp
	 * reports and the key for listing order.
	 */
	private DownloadItem save(String url, long time) {
		DownloadItem d = new DownloadItem();
		d.setUrl(url);
		d.setMimeType("image/png");
		d.setUserAgent("UA");
		d.setTotalBytes(300);
		d.setVisible(true);
		d.setLastModified(time);
		d.save(c);
		return d;
	}

	@Test
	public void listsNewestFirstWithWhatWasSaved() {
		save("http://old/", 1000);
		// This record is saved second with the larger time, so it must list first: 2000 sorts
		// before 1000.
		DownloadItem saved = save("http://new/", 2000);

		DownloadItem[] all = DownloadItem.listAll(c);
		assertEquals(2, all.length);
		DownloadItem d = all[0];
		assertEquals(saved.getRecordId(), d.getRecordId());
		assertEquals("http://new/", d.getUrl());
		assertEquals("image/png", d.getMimeType());
		assertEquals("UA", d.getUserAgent());
		assertEquals(300, d.getTotalBytes());
		assertEquals(2000, d.getTimestamp());
		assertTrue(d.isVisible());
	}

	@Test
	public void movesTheFileAndDeletesTheRecord() throws Exception {
		File dir = new File(c.getFilesDir(), "dl");
		dir.mkdirs();
		File src = new File(dir, "a.txt");
		// An empty file is enough here, because the move only needs something on disk to rename.
		new FileOutputStream(src).close();
		DownloadItem d = save("http://a/a.txt", 1);
		d.setPath(src.getPath());
		// Saving again after setPath updates the same record rather than adding one, since a
		// single delete later leaves zero rows.
		d.save(c);

		String dest = new File(dir, "b.txt").getPath();
		// moveFile returns true after moving the file and also stores the new path, so the listed
		// record's path and file name follow the destination.
		assertTrue(d.moveFile(dest, c));
		assertFalse(src.exists());
		DownloadItem moved = DownloadItem.listAll(c)[0];
		assertEquals(dest, moved.getPath());
		assertEquals("b.txt", moved.getFileName());

		DownloadTable.deleteDownload(moved, DatabaseHelper.getInstance(c).getWritableDatabase());
		assertEquals(0, DownloadItem.listAll(c).length);
	}
}
