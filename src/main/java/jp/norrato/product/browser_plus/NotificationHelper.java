/*
 * Posts and removes status-bar notifications described by a NotificationInfo. Both show methods
 * set the default icon on the info and build a legacy Notification that clears itself when tapped.
 * Each then attaches a content PendingIntent and posts the notification under the info's id. The
 * progress variant also writes the download-running text into the info and swaps in a custom
 * layout with a progress bar. The alert variant adds sound or vibration and removes any
 * notification with the same id before posting. cancelNotification removes one notification by id.
 */
package jp.norrato.product.browser_plus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class NotificationHelper {

	/**
	 * NotificationManagerからNotificationを削除します。
	 * 
	 * @param context
	 *            {@link Context}
	 * @param id
	 *            id
	 */
	public static void cancelNotification(Context context, int id) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);
		nm.cancel(id);
	}

	/**
	 * プログレス付きのNotificationを表示します。
	 * 
	 * @param context
	 *            {@link Context}
	 * @param info
	 *            {@link NotificationInfo}
	 */
	public static void showProgressNotification(Context context, NotificationInfo info) {
		// The caller's info is changed: its icon, ticker and title are replaced, so values set
		// earlier are lost.
		info.setDefaultIcon();
		info.setTickerText(context.getString(R.string.download_running));
		info.setTitle(context.getString(R.string.download_running));

		NotificationManager nm;
		String ns = Context.NOTIFICATION_SERVICE;
		nm = (NotificationManager) context.getSystemService(ns);

		// Notificationの作成
		Notification n = new Notification(info.getIcon(), info.getTickerText(), System.currentTimeMillis());
		n.setLatestEventInfo(context, info.getTitle(), info.getText(), null);
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_progress);
		contentView.setTextViewText(R.id.status_title, info.getTitle());
		contentView.setTextViewText(R.id.status_text, info.getText());

		// プログレスの表示
		int progressMax = info.getProgressMax();
		int progress = info.getProgress();
		// A progress of 0 shows an indeterminate bar. Any other value is shown against
		// progressMax, e.g. 40 of 100. progressMax stays 0 unless setFullProgressMax was called.
		if (progress == 0) {
			contentView.setProgressBar(R.id.status_progress, progressMax, 0, true);
		} else {
			contentView.setProgressBar(R.id.status_progress, progressMax, progress, false);
		}
		n.contentView = contentView;

		// ContentIntentの作成
		PendingIntent ci;
		int id;
		Intent i;

		id = info.getNotificationId();
		i = info.getContentIntent();
		// With no content intent, the fallback intent targets NotificationHelper with request code
		// 0 and no flags. Otherwise the notification id is the request code and
		// FLAG_UPDATE_CURRENT refreshes the extras, so each id keeps its own PendingIntent.
		if (i == null) {
			i = new Intent(context, NotificationHelper.class);
			ci = PendingIntent.getActivity(context, 0, i, 0);
		} else {
			ci = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		n.contentIntent = ci;

		// Posting under the same id replaces the earlier notification, so repeated calls update
		// the progress in place.
		nm.notify(id, n);
	}

	/**
	 * 簡単なNotificationを表示します。
	 * 
	 * @param context
	 *            {@link Context}
	 * @param info
	 *            {@link NotificationInfo}
	 */
	public static void showAlertNotification(Context context, NotificationInfo info) {
		info.setDefaultIcon();

		// Notificationクラスの作成
		NotificationManager nm;
		Notification notification;

		String ns = Context.NOTIFICATION_SERVICE;
		nm = (NotificationManager) context.getSystemService(ns);
		notification = new Notification(info.getIcon(), info.getTickerText(), System.currentTimeMillis());
		notification.setLatestEventInfo(context, info.getTitle(), info.getText(), null);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// サウンド設定 (3:サウンドとバイブ、1:サウンド、2:バイブ)
		int soundMode = info.getSoundMode();
		// Mode 3 adds sound and vibration, 1 sound only and 2 vibration only. Any other value,
		// including the default 0, adds neither.
		if (soundMode == 3) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else if (soundMode == 1) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		} else if (soundMode == 2) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// ContentIntentの作成
		PendingIntent ci;
		int id;
		Intent i;

		id = info.getNotificationId();
		i = info.getContentIntent();
		if (i == null) {
			i = new Intent(context, NotificationHelper.class);
			ci = PendingIntent.getActivity(context, 0, i, 0);
		} else {
			ci = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		notification.contentIntent = ci;

		// 同じIDの通知を一度削除してから通知する
		nm.cancel(id);
		nm.notify(id, notification);
	}

}
