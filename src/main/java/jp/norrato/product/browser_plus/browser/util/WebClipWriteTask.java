/*
 * Writes the web clip off the UI thread, then closes the creator's progress dialog and shows a
 * completion toast once writing returns.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.R;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * WebClipを書き出す
 */
final class WebClipWriteTask extends AsyncTask<Object, R.integer, Object> {

    private final String clipName;

    final WebClipAlertClient alertClient;

    /**
     * コンストラクタ
     *
     * @param alertClient WebClipAlertClient
     * @param clipName JavaScriptから受け取った文字列
     */
    WebClipWriteTask(final WebClipAlertClient alertClient,
        final String clipName) {
        this.alertClient = alertClient;
        this.clipName = clipName;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        // Runs on a background thread, with the alert message as the clip name.
        alertClient.creator.writeWebClip(clipName);
        return null;
    }

    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread, which the dialog and the toast need.
        alertClient.creator.progressDialog.dismiss();
        Toast.makeText(alertClient.creator.context,
            jp.norrato.product.browser_plus.R.string.web_clip_complete,
            Toast.LENGTH_SHORT).show();
    }

}
