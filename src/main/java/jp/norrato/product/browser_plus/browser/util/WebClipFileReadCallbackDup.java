package jp.norrato.product.browser_plus.browser.util;

import android.webkit.ValueCallback;
import android.widget.Toast;

import java.io.File;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;

/**
 * WebClipエントリーを登録する
 */
final class WebClipFileReadCallbackDup implements ValueCallback {

    private final File file;

    final WebClipCreator creator;

    /**
     * コンストラクタ
     * 
     * @param creator WebClipCreator
     * @param file File
     */
    WebClipFileReadCallbackDup(final WebClipCreator creator, final File file) {
        this.creator = creator;
        this.file = file;
    }

    /**
     * @see android.webkit.ValueCallback#onReceiveValue(java.lang.Object)
     */
    @Override
    public void onReceiveValue(final Object value) {
        try {
            // The received value is ignored. The file's MD5 is recorded on the archive before it
            // is saved.
            String md5 = FileUtil.computeMd5(file);
            creator.archive.setHash(md5);
            creator.archive.save(creator.context);

            BrowserBroadcastReceiver.sendUpdateWebClip(creator.context);
            // Clearing archive and the completion toast happen only after the save succeeds. An
            // exception skips to the catch block, which dismisses the dialog and reports the error.
            creator.archive = null;
            creator.progressDialog.dismiss();
            Toast.makeText(creator.context, R.string.web_clip_complete,
                Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            creator.progressDialog.dismiss();
            Toast.makeText(creator.context, R.string.web_clip_error, Toast.LENGTH_SHORT).show();
        }
    }
}
