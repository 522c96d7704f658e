/*
 * Callers construct the task, optionally set a TaskCallback, then execute it. The Boolean result
 * of the import reaches onPostExecute, but neither the broadcast nor the callback depends on it,
 * so the bookmark update is sent whatever the result.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.content.Context;
import android.os.AsyncTask;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Imports the stock browser's bookmarks off the UI thread, then broadcasts the bookmark update
 * and calls the callback on the UI thread.
 */
public final class AsyncImportTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private TaskCallback<Boolean> callback;

    public AsyncImportTask(final Context context) {
        this.context = context;
    }

    public final void setCallback(final TaskCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(final String... params) {
        return BookmarkItem.importBrowserBookmarks(context);
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        BrowserBroadcastReceiver.sendUpdateBookmark(context);
        // Optional; the callback learns only that the task ended, not whether the import
        // succeeded.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
