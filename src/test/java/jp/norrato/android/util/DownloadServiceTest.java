/*
 * Robolectric tests that drive DownloadService the way WebViewBase.onDownloadStart does, against
 * the HTTP server that TestApp provides. The service start that the call requests is taken off the
 * shadow application and run by hand until the service stops itself. The tests then check the
 * saved bytes under WebViewBase.downloadDir, the row in DownloadTable, the toasts and the
 * notifications. They cover a name that is already taken, a file name from a percent-escaped
 * Content-Disposition header, and a failed fetch retried by record id.
 */
package jp.norrato.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadTable;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** A page download handed over by the WebView: saved by DownloadService into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system notification manager, read to count progress and failure notifications.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	@Rule
	public final TestApp server = new TestApp();
	private ActivityController<BrowserPlusActivity> browser;

	@Before
	public void setUp() {
		browser = server.launch();
	}

	/** What the WebView's download listener does for a link. */
	private void download(String path, String mimeType, long length) {
		// The URL points at the path on TestApp's server; a null content disposition leaves the
		// name to the response.
		browser.get().getCurrentTab().getWebView().onDownloadStart(server.base() + path, "UA/1", null, mimeType, length);
		runStartedService();
	}

	/** The service start the system would carry out, run until the service stops itself. */
	private void runStartedService() {
		// Takes the next service start that was recorded, which must be for DownloadService.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		// Start id 1 and no flags, as the system would pass for a first start.
		service.onStartCommand(start, 0, 1);
		// the progress notification shows while it runs
		assertEquals(1, notifications.size());
		// The transfer finishes on its own schedule, so the test waits until the service has
		// called stopSelf.
		TestApp.waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private DownloadItem row(String url) {
		// All rows are loaded unfiltered; the first with an exact URL match is returned, or null
		// if none matches.
		DownloadItem[] rows = DownloadTable.loadDownloads(app, null, null, null);
		for (DownloadItem row : rows) {
			if (row.getUrl().equals(url)) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void aDownloadIsSavedUnderAFreeNameWithItsRowAndNotifications() throws Exception {
		byte[] body = new byte[10_000];
		// Only the last byte is nonzero, so a file cut short or left unwritten at its end would
		// not match.
		body[9_999] = 7;
		server.put("/files/report.bin", body);
		browser.get().getCurrentTab().getWebView().onDownloadStart(server.base() + "/files/report.bin", "UA/1", null,
				"application/octet-stream", body.length);
		// The start toast is checked before the service has run.
		assertEquals("Download started.", ShadowToast.getTextOfLatestToast());
		runStartedService();

		File saved = new File(WebViewBase.downloadDir, "report.bin");
		assertArrayEquals(body, FileUtil.readFileBytes(saved));
		DownloadItem row = row(server.base() + "/files/report.bin");
		assertEquals(saved.getPath(), row.getPath());
		assertEquals("report.bin", row.getFileName());
		assertEquals("application/octet-stream", row.getMimeType());
		assertEquals(body.length, row.getTotalBytes());
		// Success leaves no notification behind.
		assertEquals(0, notifications.size());
		assertEquals("Download complete.", ShadowToast.getTextOfLatestToast());

		// The same URL again: report.bin is taken, so the copy is saved as report(1).bin.
		download("/files/report.bin", "application/octet-stream", body.length);
		assertArrayEquals(body, FileUtil.readFileBytes(new File(WebViewBase.downloadDir, "report(1).bin")));
	}

	@Test
	public void aNameOfPercentEscapesInContentDispositionIsSavedDecoded() throws Exception {
		HttpServer named = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		named.createContext("/", exchange -> {
			// The file name arrives only in percent-escaped form; the assertion below expects the
			// decoded name, not the escapes.
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"%E3%83%86.txt\"");
			// A length of 1 matches the single byte written.
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('x');
			exchange.close();
		});
		named.start();
		try {
			// The port is the one the system picked when the server was bound to port 0.
			String url = "http://127.0.0.1:" + named.getAddress().getPort() + "/get";
			browser.get().getCurrentTab().getWebView().onDownloadStart(url, "UA/1", null, "text/plain", 1);
			runStartedService();
			assertEquals("\u30c6.txt", new File(row(url).getPath()).getName());
		} finally {
			// In finally, so the extra server is stopped even when an assertion fails.
			named.stop(0);
		}
	}

	@Test
	public void aFailedDownloadIsNotifiedAndItsRetryFetchesItAgain() throws Exception {
		// Nothing is served at this path yet, so the fetch fails. The MIME type is null and the
		// length is 0.
		download("/files/late.bin", null, 0);
		assertEquals(1, notifications.size());
		assertEquals("Download failed.", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle());
		assertFalse(new File(WebViewBase.downloadDir, "late.bin").exists());

		// "retry" in the downloads list
		server.put("/files/late.bin", "later".getBytes());
		// The failed attempt left a row; retrying by its record id fetches the URL again now that
		// the server has content for it.
		DownloadService.startDownloadById(app, row(server.base() + "/files/late.bin").getRecordId());
		runStartedService();
		assertArrayEquals("later".getBytes(), FileUtil.readFileBytes(new File(WebViewBase.downloadDir, "late.bin")));
		// The row ends up with application/octet-stream even though the first attempt passed a
		// null MIME type.
		assertEquals("application/octet-stream", row(server.base() + "/files/late.bin").getMimeType());
	}
}
