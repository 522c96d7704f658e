/*
 * Checks that ZipUtils.zip writes an archive beside the folder, named after it, whose entry names
 * are relative to the folder, and that readEntry and unzip give back the same bytes. It also
 * checks that unzip throws IOException on an entry that would land outside the target, with
 * earlier entries already on disk. Both tests work under one cache-directory root.
 */
package jp.norrato.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
	/**
	 * Shared by both tests; "clip", "clip.zip", "out", "out2" and "evil.zip" all sit directly
	 * under it.
	 */
	private final File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zu");

	@Test
	public void zipBesideTheFolderThenUnzipGivesTheSameFiles() throws Exception {
		// 300,000 bytes from a fixed seed, so every run compares the same content.
		byte[] big = new byte[300_000];
		new Random(1).nextBytes(big);
		File dir = new File(root, "clip");
		new File(dir, "img").mkdirs();
		FileUtil.writeBytesToFile("{\"t\":1}".getBytes(), new File(dir, ".meta.json").getPath());
		FileUtil.writeBytesToFile(big, new File(dir, "img/big.bin").getPath());

		File zip = ZipUtils.zip(dir);
		assertEquals(new File(root, "clip.zip"), zip);
		assertArrayEquals("{\"t\":1}".getBytes(), ZipUtils.readEntry(zip, ".meta.json"));
		assertArrayEquals(big, ZipUtils.readEntry(zip, "img/big.bin"));
		// Entry names leave out the folder's own name, so asking with the "clip/" prefix finds
		// nothing and readEntry returns null.
		assertNull(ZipUtils.readEntry(zip, "clip/.meta.json"));

		File out = new File(root, "out");
		ZipUtils.unzip(zip, out);
		assertArrayEquals(big, FileUtil.readFileBytes(new File(out, "img/big.bin")));
		assertArrayEquals("{\"t\":1}".getBytes(), FileUtil.readFileBytes(new File(out, ".meta.json")));
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
		root.mkdirs();
		File zip = new File(root, "evil.zip");
		ZipOutputStream zs = new ZipOutputStream(new FileOutputStream(zip));
		zs.putNextEntry(new ZipEntry("ok.txt"));
		zs.write("ok".getBytes());
		// Resolved against root/out, "../out2/evil.txt" is root/out2/evil.txt, a sibling of the
		// target rather than inside it.
		zs.putNextEntry(new ZipEntry("../out2/evil.txt"));
		zs.write("evil".getBytes());
		zs.close();
		try {
			ZipUtils.unzip(zip, new File(root, "out"));
			fail("entry outside the folder was written");
		} catch (IOException expected) {
		}
		// The entry before the bad one is already written, so the refusal happens while entries
		// are extracted in order.
		assertTrue(new File(root, "out/ok.txt").exists());
		assertFalse(new File(root, "out2/evil.txt").exists());
	}
}
