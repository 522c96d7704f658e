/*
 * Queues downloads as DownloadItem records and runs them in a Service. enqueueDownload saves a
 * record, may copy the file from the WebView cache on older platforms through restoreFromCache,
 * and otherwise starts the service with the record id as an extra. onStartCommand reloads that
 * record and runs a DownloadTask with a NotifyingDownloadListener. The static notification helpers
 * are called from that listener and from restoreFromCache, all keyed by an id derived from the
 * record id. runningCount is shared with DownloadTask, which raises and lowers it so the service
 * stops after its last task.
 */
package jp.norrato.android.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.webkit.CacheManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.NotificationHelper;
import jp.norrato.product.browser_plus.NotificationInfo;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.MimeIcons;
import jp.norrato.product.browser_plus.browser.storage.DatabaseHelper;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadTable;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

public class DownloadService extends Service {

    /**
     * Resolved once at class load from WebViewBase.downloadDir; enqueueDownload ensures the
     * directory before saving a record.
     */
    private static final File downloadDir = new File(WebViewBase.downloadDir);
    /**
     * Package-private so DownloadTask can change it; only the task callbacks modify it.
     */
    int runningCount = 0;

    public DownloadService() {
        super();
    }

    public static void startDownloadById(final Context context, final long id) {

        // Without ready external storage nothing starts and no toast is shown.
        if (!FileUtil.isExternalStorageReady(context)) {
            return;
        }

        Toast.makeText(context, R.string.download_running, Toast.LENGTH_SHORT).show();
        startDownloadService(context, id);

    }

    public static void startDownload(final Context context, final String url, final String userAgent)
            throws IOException {
        // Starts with unknown MIME type, zero length and visible set, so the cache shortcut in
        // enqueueDownload may apply.
        enqueueDownload(context, url, userAgent, null, Long.valueOf(0), true);
    }

    public static void enqueueDownload(final Context context, final String url,
            final String userAgent, final String mimeType, final Long contentLength,
            final boolean isVisible)
            throws IOException {

        if (!FileUtil.isExternalStorageReady(context)) {
            return;
        }

        FileUtil.ensureDirectory(DownloadService.downloadDir);

        // Undoes HTML-escaped ampersands from page markup, e.g. "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2"; the cookie lookup and stored URL use this form, while the MIME guess below
        // uses the raw url.
        final String realUrl = url.replaceAll("&amp;", "&");
        Toast.makeText(context, R.string.download_running, Toast.LENGTH_SHORT).show();

        final String cookie = CookieManager.getInstance().getCookie(realUrl);
        // A MIME type supplied by the caller wins over one guessed from the URL.
        final String type = mimeType != null ? mimeType : FileUtil.getMimeType(url);

        final DownloadItem download = new DownloadItem();

        download.setUrl(realUrl);
        download.setMimeType(type);
        download.setCookie(cookie);
        download.setUserAgent(userAgent);
        download.setTotalBytes(contentLength.longValue());
        download.setVisible(isVisible);
        download.setStatus(0);
        download.setLastModified(System.currentTimeMillis());
        // Saved before the service starts because onStartCommand reloads the item from
        // DownloadTable by its record id.
        download.save(context);

        // The cache shortcut applies only to visible downloads below API 15, and returns early
        // only when the cached copy was moved into place; any false result falls through to a
        // network download.
        if (download.isVisible()
                && Build.VERSION.SDK_INT < 15
                && restoreFromCache(context, download)) {
            return;
        }

        startDownloadService(context, download.getRecordId());

    }

    public static void updateNotificationProgress(final Context context, final DownloadItem download) {

        // The record id modulo Integer.MAX_VALUE fits an int notification id, e.g. 2147483650
        // becomes 3; showDownloadFailed and notifyDownloadComplete use the same formula so they
        // address the same notification.
        final int id = (int) (download.getRecordId() % Integer.MAX_VALUE);
        final String filename = download.getFileName();
        // Integer percentage, 0 while either count is 0; 150000 of 600000 bytes gives 25.
        final int progress = ((download.getCurrentBytes() != 0) && (download.getTotalBytes() != 0)) ? (int) ((download
                .getCurrentBytes() * 100) / download.getTotalBytes()) : 0;

        final NotificationInfo nt = new NotificationInfo();

        nt.setNotificationId(id);
        nt.setTitle(context.getString(R.string.download_notify_update));
        nt.setText(filename);
        nt.setFullProgressMax();
        nt.setProgress(progress);

        NotificationHelper.showProgressNotification(context, nt);

    }

    public static void showDownloadFailed(final Context context, final DownloadItem download,
            final String errMessage) {
        final int id = (int) (download.getRecordId() % Integer.MAX_VALUE);
        final String defErrMessage = context.getString(R.string.download_notify_failed);
        // A null message falls back to the generic failure string.
        final String title = errMessage != null ? errMessage : defErrMessage;
        final String filename = download.getFileName();

        final NotificationInfo nt = new NotificationInfo();

        nt.setNotificationId(id);
        nt.setTitle(title);
        nt.setText(filename);

        NotificationHelper.showAlertNotification(context, nt);
    }

    private static void startDownloadService(final Context context, final long id) {
        final Intent intent = new Intent(context, DownloadService.class);
        // The key must match the getLongExtra lookup in onStartCommand.
        intent.putExtra("extra_downloads_id", id);
        context.startService(intent);
    }

    public static void notifyDownloadComplete(final Context context, final DownloadItem download) {

        // Notification解除
        final int id = (int) (download.getRecordId() % Integer.MAX_VALUE);
        // Cancels the progress notification that updateNotificationProgress posted under the same
        // id.
        NotificationHelper.cancelNotification(context, id);

        Toast.makeText(context, R.string.download_notify_complete, Toast.LENGTH_SHORT).show();

        // メディアスキャニング
        if (download.getMimeType().startsWith("image")) {
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + download.getPath()));
            context.sendBroadcast(intent);
        }

    }

    /**
     * Returns true only when a complete cached copy was moved to its target path and completion
     * was announced; no cache entry, a length mismatch, a failed move or any throwable give false,
     * the last two also posting a failure notification.
     */
    private static boolean restoreFromCache(final Context context, final DownloadItem download) {
        try {
            CookieSyncManager.createInstance(context);
            final CacheManager.CacheResult cr = CacheManager.getCacheFile(download.getUrl(), null);
            final String basePath = CacheManager.getCacheFileBaseDir().getAbsolutePath();

            if (cr != null) {
                final InputStream is = cr.getInputStream();
                final byte[] data = FileUtil.readStream(is);
                // Partial cache entries are rejected, e.g. 800 bytes read against a content length
                // of 1000.
                if (data.length != cr.getContentLength()) {
                    return false;
                }

                // A MIME type already on the item wins; the cache's type is stored only when the
                // item has none.
                String mimeType = download.getMimeType();
                if (mimeType == null) {
                    mimeType = cr.getMimeType();
                    if (mimeType != null) {
                        download.setMimeType(mimeType);
                    }
                }

                final String directory = MimeIcons.directoryForMimeType(mimeType);
                String filename = URLUtil.guessFileName(download.getUrl(), null, mimeType);
                // Decodes until no '%' remains, so a double-encoded "a%2520b" becomes "a%20b" and
                // then "a b".
                while (filename.indexOf("%") >= 0) {
                    filename = URLDecoder.decode(filename, "UTF-8");
                }
                // getName drops any directory part the decoded name may carry, so the file stays
                // in the MIME type's directory.
                filename = directory + new File(filename).getName();

                final String path = FileUtil.nextAvailablePath(filename);
                final File targetFile = new File(path);

                // The record gets its final name and path before the move, so the notification
                // below shows the chosen file name.
                download.setFileName(targetFile.getName());
                download.setPath(path);
                download.setLastModified(System.currentTimeMillis());
                download.save(context);

                updateNotificationProgress(context, download);

                // The cached file lives at the cache base directory plus the entry's relative
                // local path.
                final File cachedFile = new File(basePath + "/" + cr.getLocalPath());

                if (!FileUtil.renameWithPrompt(context, cachedFile, targetFile)) {
                    showDownloadFailed(context, download, null);
                    return false;
                }

                // Files landing in the image directory get an Image record.
                if (path.startsWith(Image.directory)) {
                    Image.create(new File(path), context);
                    BrowserBroadcastReceiver.sendImageUpdateAll(context);
                }

                notifyDownloadComplete(context, download);

                if (path.startsWith(Image.directory)) {
                    BrowserBroadcastReceiver.sendImageUpdateAll(context);
                }
                // Tells listeners the download list changed.
                BrowserBroadcastReceiver.sendUpdateDownloads(context);

                return true;
            }
        } catch (final Throwable e) {
            e.printStackTrace();
            showDownloadFailed(context, download, null);
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        DatabaseHelper.getInstance(getApplicationContext()).close();
        super.finalize();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Closes the shared database helper when the service ends.
        DatabaseHelper.getInstance(getApplicationContext()).close();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        // -1 marks a missing extra, in which case nothing runs.
        final long id = intent.getLongExtra("extra_downloads_id", -1);
        if (id != -1) {
            final DownloadItem[] download = DownloadTable.loadDownloads(this.getBaseContext(),
                    "_id = ?", new String[] {
                        String.valueOf(id)
                    }, null);
            // Only a lookup returning exactly one row is used; otherwise the start command does
            // nothing.
            final DownloadItem item = (download != null) && (download.length == 1) ? download[0]
                    : null;
            if (item != null) {
                DownloadProgressListener listener = null;
                if (item.getStatus() == 0) {
                    listener = new NotifyingDownloadListener();
                } else {
                    listener = new NotifyingDownloadListener();
                }

                // URLチェック
                try {
                    // URI.create throws on a malformed URL; that case reports failure with the
                    // invalid-URL message and starts no task.
                    URI.create(item.getUrl());
                } catch (final Exception e) {
                    listener.onDownloadFailed(this, item,
                            this.getBaseContext().getString(R.string.download_invalid_url));
                    // START_NOT_STICKY keeps the system from recreating the service after it is
                    // killed.
                    return START_NOT_STICKY;
                }

                final DownloadTask task = new DownloadTask(this,
                        this,
                        item,
                        listener);
                // The task's onPreExecute raises runningCount and its onPostExecute lowers it,
                // stopping the service at zero.
                task.executeCompat(new String[0]);
            }
        }
        return START_NOT_STICKY;
    }

}
