/*
 * execute must be given at least one BookmarkItem, and only the first one is deleted. Set the
 * callback before execute so that onPostExecute finds it.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.content.Context;
import android.os.AsyncTask;

import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;

/**
 * Deletes a bookmark (a folder with its contents) off the UI thread, then calls the callback on
 * the UI thread.
 */
public final class BackgroundTask extends AsyncTask<BookmarkItem, Void, Boolean> {
    private final Context context;
    private TaskCallback<Boolean> callback;

    public BackgroundTask(final Context context) {
        this.context = context;
    }

    public final void setCallback(final TaskCallback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    protected final Boolean doInBackground(final BookmarkItem... items) {
        BookmarkItem.deleteBookmark(items[0], context);
        // Always TRUE; the outcome of deleteBookmark is not reported, so the callback cannot tell
        // success from failure.
        return Boolean.TRUE;
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        if (callback != null) {
            callback.onComplete();
        }
    }
}
