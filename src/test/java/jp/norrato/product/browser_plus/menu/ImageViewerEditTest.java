/*
 * Tests the image viewer dialog: renaming the shown file and the overlay buttons that hide when
 * idle. setUp writes two images and launches the main activity. It then clicks the Images header
 * in the top menu list, followed by the row of photo.png, whose position depends on the order
 * Image.list returns. The edit and enter helpers drive the rename dialog, which shows the name and
 * its extension apart and renames the file on disk only after its checks pass.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.Image;

/** The image viewer's overlay buttons, and renaming the shown image: name without extension, checks, overwrite question. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerEditTest {
	@Rule
	public final TestApp app = new TestApp();
	private ActivityController<BrowserPlusActivity> main;
	private ImageViewDialog viewer;

	@Before
	public void setUp() throws Exception {
		image("photo.png");
		image("other.png");
		main = app.launch();
		ListView top = main.get().findViewById(R.id.menu_area_top_layer_top_list_view);
		// Position 1 in the top list is the Images header.
		top.performItemClick(null, 1, 1); // Images header
		// Image rows start at position 2, so photo.png is at 2 when listed first and at 3
		// otherwise.
		int photo = Image.list(main.get())[0].getName().equals("photo.png") ? 2 : 3;
		top.performItemClick(null, photo, photo);
		viewer = (ImageViewDialog) dialog();
		// The rename checks below assume that the viewer shows photo.png.
		assertEquals("photo.png", viewer.file.getName());
	}

	/** Presses the viewer's edit button; returns the rename dialog. */
	private Dialog edit() {
		click(viewer.findViewById(R.id.image_view_dialog_edit));
		return dialog();
	}

	/**
	 * Each call opens a new rename dialog, types the name and confirms it.
	 */
	private void enter(String name) {
		Dialog rename = edit();
		((TextView) rename.findViewById(R.id.edit_name_dialog)).setText(name);
		click(rename, R.id.dialog_positive_button);
	}

	@Test
	public void nameEditedWithoutExtensionIsCheckedAndTakenNameAsksFirst() {
		Dialog rename = edit();
		// The field holds the name without its extension, and the extension is shown beside it and
		// kept on rename.
		assertEquals("photo", ((TextView) rename.findViewById(R.id.edit_name_dialog)).getText().toString());
		assertEquals(".png", ((TextView) rename.findViewById(R.id.edit_name_dialog_extention)).getText().toString());
		click(rename, R.id.dialog_negative_button);
		// A name of spaces only is refused with the blank-name toast; "a/b" is refused with the
		// name-error toast, and the file stays in place.
		enter("  ");
		assertEquals(main.get().getString(R.string.menu_image_blank_name_notification), ShadowToast.getTextOfLatestToast());
		enter("a/b");
		assertEquals(main.get().getString(R.string.menu_image_name_error_dialog_message), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Image.directory + "photo.png").exists());

		// "other" collides with other.png, so the viewer asks before overwriting.
		enter("other");
		Dialog ask = dialog();
		assertEquals(main.get().getString(R.string.menu_image_overwrite_title),
				((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
		click(ask, R.id.dialog_negative_button);
		assertTrue(new File(Image.directory + "photo.png").exists());
		enter("other");
		// After the overwrite is confirmed, photo.png is gone and the directory holds a single
		// file.
		click(dialog(), R.id.dialog_positive_button);
		assertFalse(new File(Image.directory + "photo.png").exists());
		assertEquals(1, new File(Image.directory).list().length);
		assertEquals(main.get().getString(R.string.menu_image_editted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overlayButtonsFadeAfterIdleAndTouchBringsThemBack() {
		View zoom = viewer.findViewById(R.id.image_view_dialog_zoom_in);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// After 1,100 ms of idle the buttons still show; by 1,300 ms they are hidden, so the hide
		// delay ends between those two points.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.VISIBLE, zoom.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, zoom.getVisibility());
		long t = SystemClock.uptimeMillis();
		// A touch-down anywhere on the viewer brings the buttons back at once.
		viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, zoom.getVisibility());
		click(viewer, R.id.dialog_positive_button);
		assertFalse(viewer.isShowing());
	}
}
