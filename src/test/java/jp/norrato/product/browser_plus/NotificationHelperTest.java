/*
 * Calls DownloadService's static notification methods with a DownloadItem whose record id, 7, is
 * the notification id, and reads the result from the notification manager's shadow. Progress is
 * posted as a custom RemoteViews layout that the test inflates to read its title, text and bar. A
 * failure posts a standard notification under the same id, replacing the progress one, and
 * completion cancels the id.
 */
package jp.norrato.product.browser_plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.norrato.android.util.DownloadService;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

/**
 * NotificationHelper and NotificationInfo as DownloadService uses them: the progress notification while a
 * download runs, the alert when it fails, and its removal when it completes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The shadow keeps the notifications posted by id, so size() counts distinct ids still
	 * showing.
	 */
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

	private static DownloadItem download(long received, long total) {
		DownloadItem item = new DownloadItem();
		item.setRecordId(7);
		item.setFileName("a.zip");
		item.setMimeType("application/zip");
		item.setCurrentBytes(received);
		item.setTotalBytes(total);
		return item;
	}

	/**
	 * Checks the fields every progress post shares, then inflates the remote layout into a
	 * throwaway FrameLayout so its child views can be looked up.
	 */
	private View progressView() {
		Notification n = notifications.getNotification(7);
		assertEquals(R.drawable.notification, n.icon);
		assertEquals(context.getString(R.string.download_running), n.tickerText.toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		return n.contentView.apply(context, new FrameLayout(context));
	}

	@Test
	public void progressNotificationFollowsTheDownload() {
		DownloadService.updateNotificationProgress(context, download(0, 200));
		View view = progressView();
		assertEquals(context.getString(R.string.download_running),
				((TextView) view.findViewById(R.id.status_title)).getText().toString());
		assertEquals("a.zip", ((TextView) view.findViewById(R.id.status_text)).getText().toString());
		// With 0 of 200 bytes received, the bar is shown as indeterminate.
		assertTrue(((ProgressBar) view.findViewById(R.id.status_progress)).isIndeterminate());

		// The same id is updated in place, as a percentage.
		DownloadService.updateNotificationProgress(context, download(50, 200));
		// One notification after two posts shows the id is reused.
		assertEquals(1, notifications.size());
		ProgressBar bar = (ProgressBar) progressView().findViewById(R.id.status_progress);
		assertEquals(100, bar.getMax());
		// 50 of 200 bytes traces to 50 * 100 / 200 = 25 on a bar with a maximum of 100.
		assertEquals(25, bar.getProgress());

		DownloadService.notifyDownloadComplete(context, download(200, 200));
		assertNull(notifications.getNotification(7));
	}

	@Test
	public void failureReplacesProgressWithAlert() {
		DownloadService.updateNotificationProgress(context, download(50, 200));
		// With a null message, the title falls back to the failed-download string and the file
		// name becomes the text.
		DownloadService.showDownloadFailed(context, download(50, 200), null);
		assertEquals(1, notifications.size());
		Notification n = notifications.getNotification(7);
		assertEquals(R.drawable.notification, n.icon);
		// No custom layout is used for the failure, unlike the progress posts.
		assertNull(n.contentView);
		assertEquals(context.getString(R.string.download_notify_failed), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("a.zip", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// Defaults of 0 means no default sound, vibration or lights are requested.
		assertEquals(0, n.defaults);

		DownloadService.showDownloadFailed(context, download(50, 200), "Disk full");
		// A non-null message replaces the fallback title.
		assertEquals("Disk full", notifications.getNotification(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
