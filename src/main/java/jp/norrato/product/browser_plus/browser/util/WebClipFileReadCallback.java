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
final class WebClipFileReadCallback implements ValueCallback {

    private final File file;

    final WebClipCreator creator;

    /**
     * コンストラクタ
     *
     * @param creator WebClipCreator
     * @param file File
     */
    WebClipFileReadCallback(final WebClipCreator creator, final File file) {
        this.creator = creator;
        this.file = file;
    }

    @Override
    public void onReceiveValue(final Object value) {
        try {
            // The received value is ignored. The call only triggers hashing the file and saving
            // the archive with that hash.
            String md5 = FileUtil.computeMd5(file);
            creator.archive.setHash(md5);
            creator.archive.save(creator.context);

            BrowserBroadcastReceiver.sendUpdateWebClip(creator.context);
            // Reached only when the save and the broadcast succeed. If any step throws, the
            // catch block below clears archive and dismisses the dialog.
            creator.archive = null;
            creator.progressDialog.dismiss();
            Toast.makeText(creator.context, R.string.web_clip_complete,
                Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            creator.archive = null;
            creator.progressDialog.dismiss();
            Toast.makeText(creator.context, R.string.web_clip_error, Toast.LENGTH_SHORT).show();
        }
    }
}
