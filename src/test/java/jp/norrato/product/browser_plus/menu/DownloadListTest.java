/*
 * Each test stores DownloadItem records, launches the main activity, opens the Downloads section
 * of the right menu's top list and taps a period row. It then builds the list screen from the
 * intent that tap started for a result. Rows are picked by file name, or by URL for a failed
 * download. The view and delete buttons in the row's sub-window are pressed. Results either come
 * back to the main activity as a viewer intent, start DownloadService for a retry, or open the
 * image viewer over the list.
 */
package jp.norrato.product.browser_plus.menu;

import static jp.norrato.product.browser_plus.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.android.util.DownloadService;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** The main menu's Downloads section and the download list it opens: open, retry, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
	@Rule
	public final TestApp app = new TestApp();
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;
	private final Context ctx = RuntimeEnvironment.getApplication();
	private ActivityController<BrowserPlusActivity> main;
	private Intent request;

	/** A download record as DownloadService keeps it; with a file name the file is on the card. */
	private DownloadItem download(String fileName, String mime, long lastmod) throws Exception {
		DownloadItem d = new DownloadItem();
		d.setUrl("http://files.example/" + (fileName == null ? "lost.zip" : fileName));
		d.setMimeType(mime);
		d.setLastModified(lastmod);
		if (fileName != null) {
			// A file that already exists is kept as it is; otherwise an empty one is created.
			File file = fileName.endsWith(".png") ? image(fileName) : new File(WebViewBase.downloadDir + fileName);
			file.getParentFile().mkdirs();
			if (!file.exists()) {
				new FileOutputStream(file).close();
			}
			d.setPath(file.getPath());
			d.setFileName(fileName);
		}
		d.save(ctx);
		return d;
	}

	/** Opens the Downloads section and taps its period row; returns the list screen. */
	private AllItemListActivity openPeriod(int row) {
		main = app.launch();
		ListView top = main.get().findViewById(R.id.menu_area_top_layer_top_list_view);
		// Tapping position 4 opens the Downloads section, and its period rows follow from position
		// 5, so row 0 is at 5. The position doubles as the id.
		top.performItemClick(null, 4, 4);
		top.performItemClick(null, 5 + row, 5 + row);
		request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		AllItemListActivity all = Robolectric.buildActivity(AllItemListActivity.class, request).setup().get();
		idle();
		return all;
	}

	private static ListView list(Activity all) {
		return all.findViewById(R.id.all_item_list_activity_list_view);
	}

	/** Selects the row and presses one of its buttons. */
	private static void press(Activity all, String fileName, int button) {
		click(row(list(all), fileName));
		click(list(all).findViewById(button));
	}

	@Test
	public void todaysFinishedFileIsPickedAndOpenedInViewerApp() throws Exception {
		download("report.pdf", "application/pdf", System.currentTimeMillis());
		download("old.pdf", "application/pdf", System.currentTimeMillis() - 40 * DAY);
		AllItemListActivity all = openPeriod(0);
		// Row 0 lists only recent records, so the 40-day-old file is left out.
		assertEquals(1, list(all).getCount());
		press(all, "report.pdf", R.id.menu_list_subwindow_view);
		// The list returns RESULT_OK. The main activity turns that result into an ACTION_VIEW
		// intent with the file URI and the stored MIME type.
		assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
		shadowOf(main.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(all).getResultIntent());
		idle();
		Intent view = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + WebViewBase.downloadDir + "report.pdf", view.getDataString());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void failedDownloadAsksToRetryAndDownloadedImageOpensViewer() throws Exception {
		DownloadItem failed = download(null, "application/zip", System.currentTimeMillis());
		download("photo.png", "image/png", System.currentTimeMillis() - DAY);
		AllItemListActivity all = openPeriod(0);
		// A failed download has no file name, so its row is found by its URL.
		press(all, "http://files.example/lost.zip", R.id.menu_list_subwindow_view);
		// Confirming the retry starts DownloadService with the record's id in the extra, and the
		// list stays open.
		click(dialog(), R.id.dialog_positive_button);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(failed.getRecordId(), service.getLongExtra("extra_downloads_id", -1));
		assertFalse(all.isFinishing());

		// openPeriod launches a new main activity and overwrites the field, so the old one is
		// closed first.
		main.close();
		// The image is a day old, so it is listed under period row 1, not row 0.
		all = openPeriod(1);
		press(all, "photo.png", R.id.menu_list_subwindow_view);
		ImageViewDialog viewer = (ImageViewDialog) dialog();
		assertTrue(viewer.isShowing());
		assertEquals("photo.png", viewer.file.getName());
		assertFalse(all.isFinishing());
		// The viewer's negative button deletes the image after a confirm, which leaves only the
		// failed record.
		click(viewer, R.id.dialog_negative_button);
		click(dialog(), R.id.dialog_positive_button);
		assertEquals(1, DownloadItem.listAll(ctx).length);
	}

	@Test
	public void deleteAsksByNameThenRemovesRecordAndRow() throws Exception {
		download("a.zip", "application/zip", System.currentTimeMillis());
		download("b.zip", "application/zip", System.currentTimeMillis());
		AllItemListActivity all = openPeriod(0);
		press(all, "a.zip", R.id.menu_list_subwindow_delete);
		Dialog confirm = dialog();
		// The confirm message names the file.
		assertEquals("Delete a.zip?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
		click(confirm, R.id.dialog_positive_button);
		// Confirming removes both the stored record and its row.
		assertEquals(1, DownloadItem.listAll(ctx).length);
		assertEquals(1, list(all).getCount());
		assertNull(row(list(all), "a.zip"));
	}
}
