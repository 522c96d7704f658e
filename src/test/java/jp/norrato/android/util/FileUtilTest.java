/*
 * Robolectric tests of FileUtil, all working under a folder named fu in the app's cache directory.
 * They cover free-name numbering with folder creation, tree deletion that keeps or removes the
 * root, MD5 of a file, copy and rename, reading text and bytes, and MIME types from a URL or a
 * path. The write helper is the shared fixture: it creates the parent folders and fails the test
 * if writeBytesToFile returns false.
 */
package jp.norrato.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	private final File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fu");

	private File write(String name, String text) {
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		assertTrue(FileUtil.writeBytesToFile(text.getBytes(), f.getPath()));
		return f;
	}

	@Test
	public void nextAvailablePathNumbersTakenNamesAndMakesTheFolder() throws Exception {
		String free = new File(root, "new/dir/a.txt").getPath();
		// A free path comes back unchanged, and its missing parent folders are created along the
		// way.
		assertEquals(free, FileUtil.nextAvailablePath(free));
		assertTrue(new File(root, "new/dir").isDirectory());

		write("a.txt", "x");
		write("a(1).txt", "x");
		// The number goes before the extension and skips numbers already taken: a.txt and a(1).txt
		// exist, so a(2).txt is returned.
		assertEquals(new File(root, "a(2).txt").getPath(), FileUtil.nextAvailablePath(new File(root, "a.txt").getPath()));
		write("README", "x");
		// A name with no extension gets the number at its end.
		assertEquals(new File(root, "README(1)").getPath(), FileUtil.nextAvailablePath(new File(root, "README").getPath()));
		write(".hidden", "x");
		// A leading dot does not start an extension, so .hidden becomes .hidden(1).
		assertEquals(new File(root, ".hidden(1)").getPath(), FileUtil.nextAvailablePath(new File(root, ".hidden").getPath()));
	}

	@Test
	public void deleteTreeEmptiesOrRemovesTheFolder() {
		write("t/a.txt", "1");
		write("t/sub/b.txt", "2");
		File dir = new File(root, "t");
		// With false, the folder itself stays but loses every file and subfolder.
		FileUtil.deleteTree(dir, false);
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);
		write("t/sub/c.txt", "3");
		// deleteRecursively removes the folder itself as well.
		FileUtil.deleteRecursively(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void md5IsLowerCaseHexOfTheContent() throws Exception {
		// The digest is lowercase hex: 32 characters for MD5's 16 bytes.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.computeMd5(write("abc", "abc")));
	}

	@Test
	public void copyAndRenameMoveTheBytes() throws Exception {
		File src = write("src.bin", "payload");
		File copy = new File(root, "copy.bin");
		assertTrue(FileUtil.copyFile(src, copy));
		assertArrayEquals("payload".getBytes(), FileUtil.readFileBytes(copy));
		// Copying leaves the source in place.
		assertTrue(src.exists());

		File moved = new File(root, "moved.bin");
		// The rename to an unused name succeeds and the source is gone.
		assertTrue(FileUtil.renameWithPrompt(RuntimeEnvironment.getApplication(), src, moved));
		assertFalse(src.exists());
		assertEquals("payload", FileUtil.readText(moved, "UTF-8"));

		// A missing source makes copyFile return false and readFileBytes return null, with no
		// exception thrown.
		assertFalse(FileUtil.copyFile(new File(root, "missing"), new File(root, "none")));
		assertNull(FileUtil.readFileBytes(new File(root, "missing")));
	}

	@Test
	public void mimeTypeComesFromTheLastPathSegmentsExtension() {
		// The query and fragment are ignored and the extension's case does not matter: B.PNG gives
		// image/png despite .txt in the query and .zip in the fragment.
		assertEquals("image/png", FileUtil.getMimeType("http://example.com/a/B.PNG?x=1.txt#f.zip"));
		assertEquals("text/plain", FileUtil.getMimeType("/sdcard/notes/n.txt"));
		// A last segment with no extension gives null.
		assertNull(FileUtil.getMimeType("http://example.com/path"));
	}
}
