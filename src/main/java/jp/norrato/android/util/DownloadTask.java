/*
 * Background worker for one HTTP GET download. doInBackground calls runDownload, which requests
 * the URL with the stored user agent and cookie, picks a file name and directory, saves the record
 * and streams the body to disk, publishing progress about every two seconds. The main-thread
 * callbacks pass start, progress and outcome to the listener and broadcast updates on success.
 * They also keep the service's runningCount so the service stops itself when no task remains. Any
 * exception inside runDownload yields false, which onPostExecute reports as failure.
 */
package jp.norrato.android.util;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.browser.MimeIcons;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.util.WebClipCreator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;

final class DownloadTask extends CompatAsyncTask {

    /**
     * Supplies the contexts for saving and broadcasts, and owns the runningCount this task
     * adjusts.
     */
    final DownloadService service;
    private Context context = null;
    private DownloadItem download = null;

    DownloadProgressListener listener = null;

    public DownloadTask(final DownloadService service, final Context context,
            final DownloadItem download, final DownloadProgressListener listener) {
        super();
        this.service = service;
        this.context = context;
        this.download = download;
        this.listener = listener;
    }

    private Boolean runDownload() {
        try {
            // 正式URLを取得
            String url = this.download.getUrl().toString();
            if (url.indexOf('?') >= 0) {
                url = url.substring(0, url.indexOf('?'));
            }
            String filename = url.lastIndexOf('/') >= 0 ? url.substring(url.lastIndexOf('/') + 1)
                    : url;
            this.download.setFileName(filename);

            final DefaultHttpClient httpClient = new DefaultHttpClient();
            final HttpRequestBase request = new HttpGet(this.download.getUrl());
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
                    this.download.getUserAgent());
            final String cookie = this.download.getCookie();
            if (cookie != null) {
                request.setHeader("Cookie", cookie);
            }
            final HttpResponse response = httpClient.execute(request);
            // Only status 200 goes on to write a file.
            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                this.listener.onDownloadFailed(this.context, this.download, null);
                return false;
            }

            filename = null;
            final Header contentDisposition = response.getFirstHeader("Content-disposition");
            if (contentDisposition != null) {
                // The pattern captures the filename value with or without quotes, so attachment;
                // filename="report.pdf" yields report.pdf.
                filename = WebClipCreator.findRegexValue(contentDisposition.getValue(),
                        "filename=\"?(.[^\"]*)\"?");
            }

            // A MIME type already on the item wins; otherwise the response Content-Type is stored
            // on it.
            String mimeType = this.download.getMimeType();
            if (mimeType == null) {
                mimeType = response.getFirstHeader(HTTP.CONTENT_TYPE).getValue();
                this.download.setMimeType(mimeType);
            }
            // Without a usable header name, URLUtil.guessFileName derives one from the URL and
            // MIME type.
            if (filename == null) {
                filename = URLUtil.guessFileName(this.download.getUrl(), null, mimeType);
            }
            // Decodes until no '%' remains, so "a%2520b" ends as "a b".
            while (filename.indexOf("%") >= 0) {
                filename = URLDecoder.decode(filename, "UTF-8");
            }
            // getName keeps only the last path part, so a header-supplied name cannot place the
            // file outside the MIME directory.
            filename = new File(filename).getName();
            final String directory = MimeIcons.directoryForMimeType(this.download.getMimeType());
            final String path = FileUtil.nextAvailablePath(directory + filename);
            final File newFile = new File(path);

            this.download.setFileName(newFile.getName());
            this.download.setPath(path);
            this.download.setLastModified(System.currentTimeMillis());
            // Saved before writing, so the stored record already carries the final path.
            this.download.save(this.service.getBaseContext());

            final FileOutputStream out = new FileOutputStream(this.download.getPath());
            final byte[] buf = new byte[4096];
            int nByte = -1;
            int current = 0;
            long old = System.currentTimeMillis();

            this.download.setCurrentBytes(0);
            // Publishes 0 bytes first, so progress starts at 0% before any read.
            this.publishProgress(this.download);

            final InputStream in = response.getEntity().getContent();
            while ((nByte = in.read(buf)) != -1) {
                out.write(buf, 0, nByte);
                current += nByte;
                // The timestamp resets after each publish, so progress goes out at most about once
                // per two seconds; the final count is not published, and onPostExecute reports
                // completion instead.
                if (System.currentTimeMillis() > old + 2000) { // 進捗反映は2秒毎
                    this.download.setCurrentBytes(current);
                    this.publishProgress(this.download);
                    old = System.currentTimeMillis();
                }
            }
            in.close();
            out.close();
            // Files in the image directory also get an Image record.
            if (path.startsWith(Image.directory)) {
                Image.create(new File(path), this.service.getApplicationContext());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        return runDownload();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The result is the Boolean from runDownload.
        if (!(Boolean) result) {
            this.listener.onDownloadFailed(this.context, this.download, null);
        } else {
            this.listener.onDownloadComplete(this.context, this.download);

            if (this.download.getPath().startsWith(Image.directory)) {
                BrowserBroadcastReceiver.sendImageUpdateAll(this.service.getApplicationContext());
            }
            BrowserBroadcastReceiver.sendUpdateDownloads(this.service.getApplicationContext());
        }

        // Paired with the increment in onPreExecute; the count is clamped to zero before the
        // service stops itself.
        this.service.runningCount--;
        if (this.service.runningCount <= 0) {
            this.service.runningCount = 0;
            this.service.stopSelf();
        }
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before doInBackground, so the service counts this task as
        // running from the start.
        this.service.runningCount++;
        this.listener.onDownloadStart(this.context, this.download);
    }

    @Override
    protected final void onProgressUpdate(final Object... values) {
        // The values are ignored; the listener reads the shared item, whose byte count was set
        // just before publishProgress.
        this.listener.onDownloadProgress(this.context, this.download);
    }
}
