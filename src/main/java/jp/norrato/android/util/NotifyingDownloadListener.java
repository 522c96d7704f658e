/*
 * Routes each download event to DownloadService's static notification helpers. Start and progress
 * both update the progress notification, failure shows an alert with the optional message, and
 * completion cancels the notification and shows a toast. Events pass only while
 * notificationsEnabled, which the constructor sets to true and nothing here changes.
 */
package jp.norrato.android.util;

import android.content.Context;

import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

public final class NotifyingDownloadListener implements DownloadProgressListener {
    private boolean notificationsEnabled = false;

    public NotifyingDownloadListener() {
        this.notificationsEnabled = true;
    }

    @Override
    public final void onDownloadComplete(final Context context, final DownloadItem download) {
        if (notificationsEnabled) {
            DownloadService.notifyDownloadComplete(context, download);
        }
    }

    @Override
    public final void onDownloadFailed(final Context context, final DownloadItem download,
            final String errMessage) {
        if (notificationsEnabled) {
            DownloadService.showDownloadFailed(context, download, errMessage);
        }
    }

    @Override
    public final void onDownloadProgress(final Context context, final DownloadItem download) {
        if (notificationsEnabled) {
            DownloadService.updateNotificationProgress(context, download);
        }
    }

    @Override
    public final void onDownloadStart(final Context context, final DownloadItem download) {
        if (notificationsEnabled) {
            // Start reuses the progress update, so the notification first appears at 0% while no
            // bytes are counted.
            DownloadService.updateNotificationProgress(context, download);
        }
    }
}
