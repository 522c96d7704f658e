/*
 * Tests the images section of the right-hand menu and the viewer and full list it leads to. setUp
 * writes three images, broadcasts an image update and drains the looper. It then keeps the top
 * menu list and its images section, sections[1], and opens that section. openViewer clicks an
 * image row and returns the latest dialog. The local click helper advances the main looper by one
 * second after each press, so delayed updates finish before the next assertion.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.share.ShareDialog;

/**
 * Images: a row of the menu section opens the viewer, which steps, zooms, deletes, shares and
 * renames; the full image list reorders.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagesMenuTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private MenuTopListView list;
	private ImageMenuList section;

	@Before
	public void setUp() throws Exception {
		activity = app.start();
		for (String name : new String[] {"a.png", "b.png", "c.png"}) {
			TestApp.image(name);
		}
		BrowserBroadcastReceiver.sendImageUpdateAll(activity);
		TestApp.idle();
		// The top menu list is the first page of the right menu's stack.
		list = (MenuTopListView) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		section = (ImageMenuList) list.sections[1];
		TestApp.mainView(activity).showMenu(1);
	}

	/** Taps the image row at index (rows of the section start after two headers). */
	private ImageViewDialog openViewer(int index) {
		list.getAdapter().getView(2 + index, null, list).performClick();
		TestApp.idle();
		return (ImageViewDialog) ShadowDialog.getLatestDialog();
	}

	private String title(Dialog viewer) {
		return ((TextView) viewer.findViewById(R.id.image_view_dialog_title)).getText().toString();
	}

	private String name(int index) {
		return ((Image) section.getItem(index)).getName();
	}

	/**
	 * Advancing the looper by 1,000 ms lets work the press posted with a delay run before the
	 * caller checks the viewer.
	 */
	private void click(Dialog viewer, int id) {
		viewer.findViewById(id).performClick();
		TestApp.idleFor(1000);
	}

	@Test
	public void rowOpensViewerThatStepsBothWaysAndZooms() {
		// The section counts one extra row beyond its images, so three images give a count of 4.
		assertEquals(3, section.getCount() - 1);
		ImageViewDialog viewer = openViewer(0);
		assertTrue(viewer.isShowing());
		assertEquals(name(0), title(viewer));

		click(viewer, R.id.image_view_dialog_right);
		assertEquals(name(1), title(viewer));
		// Starting at index 1, left goes to index 0 and then wraps to the last image, index 2.
		click(viewer, R.id.image_view_dialog_left);
		click(viewer, R.id.image_view_dialog_left);
		assertEquals(name(2), title(viewer));
		// The viewer's record follows the image being shown, not the one it opened on.
		assertEquals(name(2), viewer.getRecord().getName());

		ImageCanvas canvas = (ImageCanvas) viewer.findViewById(R.id.image_view_dialog_image);
		float before = canvas.getScale();
		click(viewer, R.id.image_view_dialog_zoom_in);
		// Zoom in multiplies the scale by 1.5 and zoom out divides it back, within 0.01.
		assertEquals(before * 1.5f, canvas.getScale(), 0.01f);
		click(viewer, R.id.image_view_dialog_zoom_out);
		assertEquals(before, canvas.getScale(), 0.01f);
	}

	@Test
	public void viewerSharesAndDeletesShownImageThenCloses() {
		ImageViewDialog viewer = openViewer(1);
		String shown = name(1);
		// The neutral button opens the share dialog for the shown image.
		TestApp.press(R.id.dialog_neutral_button);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

		ShadowDialog.getLatestDialog().dismiss();
		// The negative button asks about deleting; the positive button then removes the file,
		// closes the viewer and drops the section to two images.
		viewer.findViewById(R.id.dialog_negative_button).performClick();
		TestApp.idle();
		TestApp.press(R.id.dialog_positive_button);
		assertFalse(new File(Image.directory + shown).exists());
		assertFalse(viewer.isShowing());
		assertEquals(2, section.getCount() - 1);
	}

	@Test
	public void viewerRenamesImageAndRefusesBlankName() {
		ImageViewDialog viewer = openViewer(0);
		String old = name(0);
		click(viewer, R.id.image_view_dialog_edit);
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText field = (EditText) rename.findViewById(R.id.edit_name_dialog);
		// The field starts with the name minus its last four characters, the ".png" extension.
		assertEquals(old.substring(0, old.length() - 4), field.getText().toString());

		field.setText("  ");
		TestApp.press(R.id.dialog_positive_button);
		assertEquals(activity.getString(R.string.menu_image_blank_name_notification), ShadowToast.getTextOfLatestToast());

		// Resetting the toasts means the later check cannot pass on the blank-name toast.
		ShadowToast.reset();
		viewer.findViewById(R.id.image_view_dialog_edit).performClick();
		rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.edit_name_dialog)).setText("renamed");
		TestApp.press(R.id.dialog_positive_button);
		assertTrue(new File(Image.directory + "renamed.png").exists());
		assertFalse(new File(Image.directory + old).exists());
		assertEquals(activity.getString(R.string.menu_image_editted), ShadowToast.getTextOfLatestToast());
		// The stored record is renamed along with the file, and the viewer stays open.
		assertEquals("renamed.png", Image.findByName("renamed.png", activity).getName());
		assertTrue(viewer.isShowing());
	}

	@Test
	public void fullListMovesImage() {
		// The section's last row, "more", opens the full list.
		list.getAdapter().getView(2 + 3, null, list).performClick();
		Intent more = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("image", more.getStringExtra("type"));
		AllItemListActivity screen = Robolectric.buildActivity(AllItemListActivity.class, more).setup().get();
		AllItemListView all = (AllItemListView) screen.findViewById(R.id.all_item_list_activity_list_view);
		String first = ((Image) all.getAdapter().getItem(0)).getName();
		((ImageMenuList) all.currentList).onItemMoved(0, 2);
		TestApp.idle();
		assertEquals(first, ((Image) all.getAdapter().getItem(2)).getName());
		assertEquals(first, Image.list(activity)[2].getName());
		assertEquals(first, name(2));
	}
}
