/*
 * Confirm handler for the web clip rename dialog. When external storage is ready, it reads the
 * EditText at click time, sets that text as the clip's title, saves the clip and shows a toast,
 * then sends the web clip update broadcast.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.WebClip;

final class WebClipEditListener implements DialogInterface.OnClickListener {
    private final WebClip webClip;
    final WebClipMenuAdapter menu;
    private final EditText nameInput;

    WebClipEditListener(WebClipMenuAdapter menu, WebClip webClip,
            EditText nameInput) {
        this.menu = menu;
        this.webClip = webClip;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If storage is not ready, the typed name is dropped and the clip is not changed.
        if (FileUtil.isExternalStorageReady(this.menu.getContext())) {
            this.webClip.setTitle(this.nameInput.getText().toString());
            try {
                this.webClip.save(this.menu.getContext());
                Toast.makeText(this.menu.getContext(), R.string.menu_webclip_editted,
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
            BrowserBroadcastReceiver.sendUpdateWebClip(this.menu.getContext());
        }
    }
}
