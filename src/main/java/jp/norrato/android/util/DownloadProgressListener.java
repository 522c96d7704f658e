/*
 * Callback contract for a download's lifecycle events, each method receiving a Context and the
 * DownloadItem concerned.
 */
package jp.norrato.android.util;

import android.content.Context;

import jp.norrato.product.browser_plus.browser.storage.DownloadItem;

public interface DownloadProgressListener {
    public void onDownloadStart(final Context context, final DownloadItem data);

    /**
     * Only the failure callback also receives a message describing the error.
     */
    public void onDownloadFailed(final Context context, final DownloadItem data, String errMessage);

    public void onDownloadProgress(final Context context, final DownloadItem data);

    public void onDownloadComplete(final Context context, final DownloadItem data);
}
