/*
 * setUp stores two web clips, two images and two notes, launches the main activity and focuses the
 * right menu's search box. That alone already shows a CrossSearchListView with every item in the
 * menu frame. type sets the box text and lets the list refilter. kinds reads the class of each
 * adapter item, so the tests check which kinds matched and in what order, without reading the
 * rows.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.storage.WebClipDao;
import jp.norrato.product.browser_plus.browser.util.MyEditText;

/** The right menu's search box: web clips, images and notes matching the typed text in one list. */
@RunWith(RobolectricTestRunner.class)
public class CrossSearchTest {
	@Rule
	public final TestApp app = new TestApp();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<BrowserPlusActivity> main;
	private MyEditText box;

	@Before
	public void setUp() throws Exception {
		// Each clip is saved in its own call, and both share one base URL, so only the titles tell
		// them apart.
		for (String title : new String[] { "Alpha clip", "Beta clip" }) {
			WebClip clip = new WebClip();
			clip.setTitle(title);
			clip.setBaseUrl("http://clips.example/");
			WebClipDao.saveAll(new WebClip[] { clip }, ctx);
		}
		image("alpha.png");
		image("gamma.png");
		new File(Note.directory).mkdirs();
		Note.save("alpha note", "first", ctx);
		Note.save("delta", "second", ctx);
		main = app.launch();
		box = main.get().findViewById(R.id.menu_area_search_text);
		// Focusing the empty box is enough to open the result list, as the first assertion below
		// relies on.
		box.requestFocus();
		idle();
	}

	private CrossSearchListView results() {
		ViewGroup frame = main.get().findViewById(R.id.menu_area_frame);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof CrossSearchListView) {
				return (CrossSearchListView) frame.getChildAt(i);
			}
		}
		return null;
	}

	/** The kinds of the listed items, e.g. "WebClip Image Note". */
	private String kinds() {
		ListAdapter a = results().getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// A null item is the no-match row and is written as "-".
			s.append(a.getItem(i) == null ? "-" : a.getItem(i).getClass().getSimpleName()).append(' ');
		}
		// trim removes the space left after the last kind.
		return s.toString().trim();
	}

	private void type(String text) {
		box.setText(text);
		idle();
	}

	@Test
	public void typedWordNarrowsAllThreeKindsAndClearCloses() {
		// Results are grouped: web clips, then images, then notes.
		assertEquals("WebClip WebClip Image Image Note Note", kinds());
		type("alpha");
		assertEquals("WebClip Image Note", kinds());
		assertEquals("Alpha clip", ((WebClip) results().getAdapter().getItem(0)).getTitle());
		type("zzz");
		assertEquals("-", kinds());
		assertEquals(ctx.getString(R.string.cross_search_no_match),
				((TextView) results().getAdapter().getView(0, null, results()).findViewById(R.id.menu_list_item_title)).getText().toString());
		click(main.get().findViewById(R.id.menu_area_search_clear));
		assertNull(results());
		assertEquals("", box.getText().toString());
	}

	@Test
	public void updateBroadcastRepeatsSearchAndTappedImageOpensViewer() {
		type("alpha");
		// The note is saved after the search ran. The update broadcast makes the list rerun the
		// current query, so "alpha two" now appears as a second Note.
		Note.save("alpha two", "third", ctx);
		BrowserBroadcastReceiver.sendUpdateNote(ctx);
		idle();
		assertEquals("WebClip Image Note Note", kinds());
		// Child 0 is the web clip, so child 1 is the alpha.png image row.
		click(results().getChildAt(1));
		ImageViewDialog viewer = (ImageViewDialog) dialog();
		assertTrue(viewer.isShowing());
		// The viewer's file is the image's name under Image.directory.
		assertEquals(Image.directory + "alpha.png", viewer.file.getPath());
	}
}
