/*
 * Stores notes and images as files in their own folders and keeps a manual order for them in the
 * FileOrder table. Lists come back with the newest item first until moveTo places an item at a
 * given index. moveTo returns the reordered list, and list reports that same order afterwards.
 * setUp lists both kinds once, which makes the folders exist before any test writes into them.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** Notes and saved images as files, kept in their manual order by FileOrder. */
@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
		// the side menus list both folders when the main screen starts, which creates them
		Note.list(c);
		Image.list(c);
	}

	private static String names(Note[] notes) {
		StringBuilder sb = new StringBuilder();
		for (Note n : notes) {
			// Note names here are single letters, so the joined string reads directly as the
			// order, for example "cba".
			sb.append(n.getName());
		}
		return sb.toString();
	}

	private static String names(Image[] images) {
		StringBuilder sb = new StringBuilder();
		for (Image i : images) {
			// Only the first character of each image name is kept, so x.png, y.png and z.png read
			// as single letters in their listed order.
			sb.append(i.getName().charAt(0));
		}
		return sb.toString();
	}

	@Test
	public void notesSaveListSearchReorderAndDelete() {
		assertTrue(Note.save("a", "Apple pie", c));
		assertTrue(Note.save("b", "banana", c));
		assertTrue(Note.save("c", "cherry", c));
		// Newest first: c was saved last, so the order is "cba".
		assertEquals("cba", names(Note.list(c)));
		assertEquals("Apple pie", Note.load("a").getContent());

		// Search ignores case: APPLE matches the content "Apple pie", and B matches only note b.
		assertEquals("a", names(Note.search("APPLE", c)));
		assertEquals("b", names(Note.search("B", c)));
		// Moving b to index 0 puts it before c and a, which gives "bca".
		assertEquals("bca", names(Note.moveTo(Note.load("b"), 0, c)));
		assertEquals("bca", names(Note.list(c)));

		assertTrue(Note.delete(Note.load("c"), c));
		// After delete, load returns null because the note's file is gone.
		assertNull(Note.load("c"));
		assertEquals("ba", names(Note.list(c)));
	}

	@Test
	public void imagesRegisterRenameReorderAndDelete() throws Exception {
		for (String name : new String[] { "x.png", "y.png", "z.png" }) {
			File f = new File(Image.directory + name);
			// The file must exist in the images folder before create records it in the order
			// table.
			new FileOutputStream(f).close();
			Image.create(f, c);
		}
		assertEquals("zyx", names(Image.list(c)));

		Image y = Image.findByName("y.png", c);
		// rename moves the file on disk as well as updating the record, so the old name no longer
		// exists.
		assertTrue(Image.rename(y, "w.png", c));
		assertFalse(new File(Image.directory + "y.png").exists());
		assertEquals("zwx", names(Image.list(c)));

		assertEquals("wzx", names(Image.moveTo(Image.findByName("w.png", c), 0, c)));
		assertTrue(Image.delete(Image.findByName("z.png", c), c));
		assertEquals("wx", names(Image.list(c)));
		assertNull(Image.findByName("z.png", c));
		// Deleting an image also removes its FileOrder row, so no entry is left for its path.
		assertEquals(0, FileOrderTable.loadEntries(c, "path=?", new String[] { Image.directory + "z.png" }, null).length);
	}
}
