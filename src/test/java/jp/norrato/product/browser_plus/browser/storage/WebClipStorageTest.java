/*
 * Exercises saved web clips, each being a zip named by its id in the clip folder plus a row
 * holding its title, base URL and MD5 hash. The first test covers search over title and URL,
 * manual order, the next free number, and delete. The second runs verifyAsync, which compares the
 * file's hash with the stored one before handing the file to a FileTypeCallback, and asks through
 * a dialog when the file has changed or is gone. Each verify step idles the main looper so the
 * asynchronous check and its callback finish before the assertions.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.TestApp;

/** Saved pages: search, manual order, new ids, delete, and the hash check before a clip opens. */
@RunWith(RobolectricTestRunner.class)
public class WebClipStorageTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;
	private final List<String> opened = new ArrayList<String>();

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
		// The clip folder must exist before the helpers write zips into it.
		new File(WebClip.directory).mkdirs();
	}

	private static void write(String path, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Writes the title as the zip's contents so each clip has distinct bytes, then stores the MD5
	 * of those bytes so a later verify matches until the file changes.
	 */
	private WebClip clip(int id, String title, String url) throws Exception {
		write(WebClip.directory + id + ".zip", title);
		WebClip clip = new WebClip();
		clip.setClipId(id);
		clip.setBasePath(WebClip.directory + id);
		clip.setTitle(title);
		clip.setBaseUrl(url);
		clip.setHash(FileUtil.computeMd5(new File(WebClip.directory + id + ".zip")));
		clip.save(c);
		return clip;
	}

	private static String ids(WebClip[] clips) {
		StringBuilder sb = new StringBuilder();
		for (WebClip clip : clips) {
			sb.append(clip.getClipId());
		}
		return sb.toString();
	}

	@Test
	public void searchReorderNextIdAndDelete() throws Exception {
		WebClip a = clip(1, "Alpha", "http://a/");
		clip(2, "Beta", "http://b/");
		clip(3, "Gamma", "http://beta.example/");
		// Search ignores case and looks at the base URL as well as the title. BETA matches clip
		// 2's title and clip 3's URL, listed newest first as "32".
		assertEquals("32", ids(WebClip.search("BETA", c)));
		// Both an empty search and a null search list every clip.
		assertEquals("321", ids(WebClip.search("", c)));
		assertEquals("132", ids(WebClip.moveTo(a, 0, c)));
		assertEquals("132", ids(WebClip.search(null, c)));

		// nextOrder is one more than the highest number in use, so clips 1 to 3 give 4. A file
		// numbered 9 with another extension raises it to 10, which shows that files in the folder
		// count, not only rows.
		assertEquals(4, WebClip.nextOrder(c));
		write(WebClip.directory + "9.webarchivexml", "x");
		assertEquals(10, WebClip.nextOrder(c));

		assertTrue(a.delete(c));
		// Deleting a clip removes both its zip and its row.
		assertFalse(new File(WebClip.directory + "1.zip").exists());
		assertNull(WebClip.findById(1, c));
	}

	private final FileTypeCallback callback = new FileTypeCallback() {
		@Override
		public void onFileReady(String path, String extension) {
			// Records the file name and extension, such as "1.zip:zip", so the test can see which
			// clips were opened.
			opened.add(new File(path).getName() + ":" + extension);
		}
	};

	private void verify(WebClip clip, Activity activity) {
		clip.verifyAsync(activity, true, callback);
		// Idling the main looper lets the asynchronous check deliver its result before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void answer(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirms that the dialog is the expected one before pressing its positive button; the
		// idle afterwards runs whatever the button starts.
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.dialog_positive_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void verifyOpensGoodClipAndAsksOnChangedOrLostFile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebClip good = clip(1, "Good", "http://g/");
		WebClip changed = clip(2, "Changed", "http://c/");
		WebClip lost = clip(3, "Lost", "http://l/");

		verify(good, activity);
		assertEquals("[1.zip:zip]", opened.toString());
		// A successful check marks the clip as hashed in its stored row.
		assertTrue(WebClip.findById(1, c).isHashed());

		// Overwriting the zip changes its MD5, so verify stops and asks instead of opening the
		// clip.
		write(WebClip.directory + "2.zip", "edited");
		verify(changed, activity);
		assertEquals(1, opened.size());
		answer("Web clip changed");
		// Confirming the change dialog opens the clip anyway.
		assertEquals("[1.zip:zip, 2.zip:zip]", opened.toString());

		new File(WebClip.directory + "3.zip").delete();
		verify(lost, activity);
		// Confirming the missing-file dialog opens nothing and deletes the clip's row.
		answer("Web clip missing");
		assertEquals(2, opened.size());
		assertNull(WebClip.findById(3, c));
	}
}
