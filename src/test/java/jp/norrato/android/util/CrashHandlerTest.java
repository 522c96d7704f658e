package jp.norrato.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** A crash writes a report, and the next start asks whether to send it or delete it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void uncaughtExceptionIsReportedAndOfferedOnTheNextStart() throws Exception {
		ActivityController<BrowserPlusActivity> first = app.launch();
		File report = first.get().getFileStreamPath("crash_report");
		assertFalse(report.exists());
		assertNull(ShadowDialog.getLatestDialog());

		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom in worker");
		});
		worker.start();
		worker.join();
		String text = new String(FileUtil.readFileBytes(report), "UTF-8");
		assertTrue(text, text.startsWith("[BUG][jp.norrato.product.browser_plus] versionName:"));
		assertTrue(text.contains("IllegalStateException: boom in worker"));
		first.close();

		app.launch();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("Crash report", ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
		ask.findViewById(R.id.dialog_negative_button).performClick();
		assertFalse(report.exists());
		assertFalse(ask.isShowing());

		// Sent, the report but its first line reaches the collector (the rule's stand-in); its file is gone.
		worker = new Thread(() -> {
			throw new IllegalStateException("boom again");
		});
		worker.start();
		worker.join();
		text = new String(FileUtil.readFileBytes(report), "UTF-8");
		// Offline, the send fails: the progress dialog goes away and the report is kept for the next start.
		String collector = System.getProperty("browserplus.crash.url");
		System.setProperty("browserplus.crash.url", "http://127.0.0.1:1/report");
		app.launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		Dialog failing = ShadowDialog.getLatestDialog();
		TestApp.waitFor(() -> !failing.isShowing());
		assertTrue(report.exists());
		System.setProperty("browserplus.crash.url", collector);
		app.launch();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		// It goes out on a worker thread, with the progress dialog shown on the UI thread meanwhile.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(sending.isShowing());
		TestApp.waitFor(() -> !sending.isShowing());
		assertEquals(List.of(text.substring(text.indexOf('\n') + 1)), app.standIns.reports);
		assertFalse(report.exists());
	}
}
