/*
 * Handles the neutral button of a BrowserDialog like the other buttons, but drops any click that
 * comes within 500 ms of the last accepted one.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.view.View;

/**
 * <p>ダイアログのニュートラルボタンのクリックを処理します</p>
 * <p>前回のクリックから 500 ミリ秒以内のクリックは無視します</p>
 */
final class DialogNeutralListener implements View.OnClickListener {
    final BrowserDialog dialog;
    private final android.content.DialogInterface.OnClickListener listener;
    private final android.content.DialogInterface dialogInterface;

    DialogNeutralListener (BrowserDialog browserdialog, android.content.DialogInterface.OnClickListener onclicklistener, android.content.DialogInterface dialogInterface) {
        dialog = browserdialog;
        listener = onclicklistener;
        this.dialogInterface = dialogInterface;
    }

    public final void onClick (View view) {
        // The comparison is strictly greater: with the last click stamped at 1000, a click at 1500
        // is dropped and one at 1501 runs. The stamp is taken after the listener and dismiss, so a
        // slow listener extends the window.
        if (System.currentTimeMillis() - dialog.lastClickTime > 500L) {
            if (listener != null)
                listener.onClick(dialogInterface, DialogInterface.BUTTON_NEUTRAL);
            if (dialog.autoDismiss) {
                dialog.setButtonsEnabled(false);
                dialog.dismiss();
            }
            dialog.lastClickTime = System.currentTimeMillis();
        }
    }
}
