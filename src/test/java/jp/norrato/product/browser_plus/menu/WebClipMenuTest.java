/*
 * Tests web clips from the menu and from the full list. setUp writes two clip files with their
 * records: a zip clip that is already hashed with order 1, and an unhashed webarchivexml clip with
 * order 2. It then broadcasts so the menu's section 0 holds both, with the order-2 clip listed
 * first. Opening from the menu loads a zip clip by its file path and a webarchivexml clip through
 * its content with a file base URL. A changed file raises a warning, and a missing file offers to
 * drop the record. The full-list tests reach AllItemListActivity through the section's "more" row,
 * keep that request in the more field, and act through row subwindows.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.storage.WebClipDao;
import jp.norrato.product.browser_plus.browser.util.WebClipCreator;

/**
 * Web clips: a row of the menu section is verified and opened in the current tab (zip and
 * webarchivexml files, a changed file after a warning); the full list renames, deletes and
 * reorders clips.
 */
@RunWith(RobolectricTestRunner.class)
public class WebClipMenuTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private MenuTopListView list;
	private WebClipMenuAdapter section;
	/**
	 * The request captured by startClipList; it is reused to send the full list's result back to
	 * the main activity.
	 */
	private Intent more;

	@Before
	public void setUp() throws Exception {
		activity = app.start();
		saveClip("Zip clip", "1", ".zip", "zip data", true);
		saveClip("Xml clip", "2", ".webarchivexml", "<html>clip page</html>", false);
		BrowserBroadcastReceiver.sendUpdateWebClip(activity);
		TestApp.idle();
		list = (MenuTopListView) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		section = (WebClipMenuAdapter) list.sections[0];
	}

	/**
	 * Writes WebClip.directory + id + suffix and saves a record whose base path is the same name
	 * without the suffix. The record's order is parsed from id, its hash is the file's MD5, and
	 * hashed is stored as given.
	 */
	private static void saveClip(String title, String id, String suffix, String content, boolean hashed)
			throws Exception {
		File dir = new File(WebClip.directory);
		dir.mkdirs();
		File file = new File(dir, id + suffix);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		WebClip clip = new WebClip();
		clip.setTitle(title);
		// The base path has no suffix, yet the tests expect the opened URL to name the file with
		// its suffix, for example 1.zip.
		clip.setBasePath(WebClip.directory + id);
		clip.setOrder(Integer.parseInt(id));
		clip.setHash(FileUtil.computeMd5(file));
		clip.setHashed(hashed);
		WebClipDao.saveAll(new WebClip[] {clip}, RuntimeEnvironment.getApplication());
	}

	/** Taps the row of the clip with this title in the menu section (rows start after one header). */
	private void openFromMenu(String title) {
		TestApp.mainView(activity).showMenu(0);
		// Searches by title among the section's items; getItem returns null for rows that are not
		// clips, so those rows are skipped.
		for (int i = 0; i < section.getCount(); i++) {
			WebClip clip = (WebClip) section.getItem(i);
			if (clip != null && title.equals(clip.getTitle())) {
				// The flat position is 1 + index because section 0's rows come right after its own
				// header.
				list.getAdapter().getView(1 + i, null, list).performClick();
				TestApp.idle();
				return;
			}
		}
		throw new AssertionError("no clip " + title);
	}

	private String currentUrl() {
		return activity.getCurrentTab().getWebView().getUrl();
	}

	@Test
	public void menuRowOpensVerifiedClipInCurrentTab() {
		openFromMenu("Zip clip");
		// A zip clip loads as its absolute file path in the current tab and switches to the main
		// panel.
		assertEquals(new File(WebClip.directory + "1.zip").getAbsolutePath(), currentUrl());
		assertEquals(BrowserMainView.MAIN_PANEL, TestApp.mainView(activity).getCurrentPanel());

		openFromMenu("Xml clip");
		// A webarchivexml clip goes through loadDataWithBaseURL, with the file's text as data and
		// a file URL of the clip as base.
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(activity.getCurrentTab().getWebView()).getLastLoadDataWithBaseURL();
		assertEquals("<html>clip page</html>", data.data);
		assertEquals("file://" + WebClip.directory + "2.webarchivexml", data.baseUrl);
		// Section item 0 is the Xml clip (order 2 before order 1); it was saved unhashed, and
		// opening it left it marked hashed.
		assertTrue(WebClip.findById((int) ((WebClip) section.getItem(0)).getClipId(), activity).isHashed());
	}

	@Test
	public void changedClipWarnsThenOpensOnYesAndMissingClipIsDropped() throws Exception {
		// Overwriting 1.zip makes its MD5 differ from the stored hash.
		FileOutputStream out = new FileOutputStream(WebClip.directory + "1.zip");
		out.write("changed".getBytes("UTF-8"));
		out.close();
		activity.loadUrlInCurrentTab("http://before.example/");
		openFromMenu("Zip clip");
		// Nothing loads until the warning is confirmed, so the tab still shows the earlier URL.
		assertEquals("http://before.example/", currentUrl());
		TestApp.press(R.id.dialog_positive_button);
		assertEquals(new File(WebClip.directory + "1.zip").getAbsolutePath(), currentUrl());

		// A deleted file brings up the lost-clip dialog. Confirming removes the record, leaving
		// one clip, so section row 1 is no longer a clip.
		new File(WebClip.directory + "2.webarchivexml").delete();
		openFromMenu("Xml clip");
		assertEquals(activity.getString(R.string.menu_webclip_lost_error_dialog_title),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		TestApp.press(R.id.dialog_positive_button);
		assertEquals(1, WebClipCreator.getWebClipList(activity).size());
		assertEquals("Zip clip", ((WebClip) section.getItem(0)).getTitle());
		assertNull(section.getItem(1));
	}

	private AllItemListView startClipList() {
		// The section's last row, "more", opens the full list.
		TestApp.mainView(activity).showMenu(0);
		// Position 3 is section row 2, the "more" row after the two clips.
		list.getAdapter().getView(1 + 2, null, list).performClick();
		more = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("webclip", more.getStringExtra("type"));
		// The screen is built from the captured intent, so it gets exactly what the menu sent.
		AllItemListActivity screen = Robolectric.buildActivity(AllItemListActivity.class, more).setup().get();
		return (AllItemListView) screen.findViewById(R.id.all_item_list_activity_list_view);
	}

	/** Selects the row at index in the full list and clicks a subwindow button. */
	private void subwindowAction(AllItemListView all, int index, int buttonId) {
		// The click selects the row; the view is fetched again to find the subwindow buttons in
		// their selected state.
		all.getAdapter().getView(index, null, all).performClick();
		View row = all.getAdapter().getView(index, null, all);
		row.findViewById(buttonId).performClick();
		TestApp.idle();
	}

	@Test
	public void fullListRenamesAndDeletesClips() {
		AllItemListView all = startClipList();
		// Full-list index 0 is the Xml clip; edit opens a rename dialog prefilled with its title.
		subwindowAction(all, 0, R.id.menu_list_subwindow_edit);
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name_dialog);
		assertEquals("Xml clip", name.getText().toString());
		name.setText("Renamed clip");
		TestApp.press(R.id.dialog_positive_button);
		assertEquals(activity.getString(R.string.menu_webclip_editted), ShadowToast.getTextOfLatestToast());
		assertEquals("Renamed clip", ((WebClip) all.getAdapter().getItem(0)).getTitle());
		// The rename also reaches the menu section.
		assertEquals("Renamed clip", ((WebClip) section.getItem(0)).getTitle());

		// Clears the selection left by the rename, so the next click selects row 1 from a clean
		// state.
		all.currentList.clearSelection();
		subwindowAction(all, 1, R.id.menu_list_subwindow_delete);
		TestApp.press(R.id.dialog_positive_button);
		// Row 1 is the Zip clip, so its file 1.zip is deleted along with the row.
		assertFalse(new File(WebClip.directory + "1.zip").exists());
		assertEquals(1, all.getAdapter().getCount());
		assertEquals(activity.getString(R.string.menu_webclip_removed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullListMovesClip() {
		AllItemListView all = startClipList();
		((WebClipMenuAdapter) all.currentList).onItemMoved(0, 1);
		TestApp.idle();
		assertEquals("Zip clip", ((WebClip) all.getAdapter().getItem(0)).getTitle());
		assertEquals("Xml clip", ((WebClip) all.getAdapter().getItem(1)).getTitle());
		assertEquals("Xml clip", WebClipCreator.getWebClipList(activity).get(1).getTitle());
		assertEquals("Xml clip", ((WebClip) section.getItem(1)).getTitle());
	}

	@Test
	public void clipChosenInFullListOpensInCurrentTab() {
		AllItemListView all = startClipList();
		// The view button on row 1, the Zip clip, finishes the screen with a result. That result
		// is fed back to the main activity under the captured request, as the platform would do on
		// return.
		subwindowAction(all, 1, R.id.menu_list_subwindow_view);
		AllItemListActivity screen = (AllItemListActivity) all.getContext();
		assertTrue(screen.isFinishing());
		shadowOf(activity).receiveResult(more, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		TestApp.idle();
		assertEquals(new File(WebClip.directory + "1.zip").getAbsolutePath(), currentUrl());
	}
}
