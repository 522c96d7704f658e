/*
 * Drives WebClipCreator end to end: making a clip of the page in the current tab, listing stored
 * clips, and importing a clip from a zip. The first test installs FakeWebEngine so that
 * saveWebArchive writes a small page and answers on the main looper. While that answer is pending
 * a progress dialog shows; idling the looper lets the clip be stored, the dialog closed and a
 * toast shown. The second test builds a zip with a .meta.json entry holding base URL, title and
 * date, and imports it by file.
 */
package jp.norrato.product.browser_plus.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.webview.FakeWebEngine;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web clips made of the page in the tab, listed, and added from a zip. */
@RunWith(RobolectricTestRunner.class)
public class WebClipCreatorTest {
	@Rule
	public final TestApp app = new TestApp();
	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void clipOfTheCurrentPageIsSavedWithItsHash() throws Exception {
		BrowserPlusActivity activity = app.start();
		activity.loadUrlInCurrentTab("http://example.com/page.html");
		WebViewBase web = activity.getCurrentTab().getWebView();
		// The engine is replaced before the clip is requested so that the archive call writes a
		// file and answers. No link is involved, so both link values are null.
		FakeWebEngine.install(web, null, null);

		web.createWebClips(Arrays.asList("http://example.com/a.css"));
		// The dialog is up while the archive's answer is still waiting on the looper.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();

		List<WebClip> clips = WebClipCreator.getWebClipList(c);
		assertEquals(1, clips.size());
		WebClip clip = clips.get(0);
		assertEquals("http://example.com/page.html", clip.getBaseUrl());
		// A page clip is stored as its id plus .mhtml in the clip folder, and its hash is taken
		// from that file.
		assertEquals(WebClip.directory + clip.getClipId() + ".mhtml", clip.getFile().getPath());
		assertEquals(FileUtil.computeMd5(clip.getFile()), clip.getHash());
		// No folder is left at the base path for a clip made from a page.
		assertFalse(new File(clip.getBasePath()).exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(c.getString(jp.norrato.product.browser_plus.R.string.web_clip_complete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clipIsAddedFromItsZip() throws Exception {
		new File(WebClip.directory).mkdirs();
		File zip = new File(WebClip.directory + "12.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// The meta entry supplies the title and base URL that the imported clip reports.
		out.putNextEntry(new ZipEntry(".meta.json"));
		out.write("{\"base_url\":\"http://example.com/\",\"title\":\"Saved\",\"date\":1}".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("index.html"));
		out.write("<html></html>".getBytes("UTF-8"));
		out.close();

		// The id comes from the file name, here 12. A name that is not a number adds nothing, so
		// only one clip is listed.
		WebClipCreator.addWebClipFromZip(zip, c, true);
		WebClipCreator.addWebClipFromZip(new File(WebClip.directory + "notanumber.zip"), c, true);

		List<WebClip> clips = WebClipCreator.getWebClipList(c);
		assertEquals(1, clips.size());
		WebClip clip = clips.get(0);
		assertEquals(12, clip.getClipId());
		assertEquals("Saved", clip.getTitle());
		assertEquals("http://example.com/", clip.getBaseUrl());
		assertEquals(FileUtil.computeMd5(zip), clip.getHash());
		// An imported zip is stored already hashed with the zip's own MD5, and its file is the zip
		// itself.
		assertTrue(clip.isHashed());
		assertEquals(zip, clip.getFile());
	}
}
