package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.view.View;

/**
 * <p>ダイアログのポジティブボタンのクリックを処理します</p>
 */
final class DialogPositiveListener implements View.OnClickListener {
    final BrowserDialog dialog;
    private final android.content.DialogInterface dialogInterface;
    private final android.content.DialogInterface.OnClickListener listener;

    DialogPositiveListener (BrowserDialog browserdialog, android.content.DialogInterface.OnClickListener onclicklistener, android.content.DialogInterface dialogInterface) {
        dialog = browserdialog;
        listener =  onclicklistener;
        this.dialogInterface = dialogInterface;
    }

    /**
     * The listener runs first with BUTTON_POSITIVE. Only if auto-dismiss is on are the
     * buttons disabled, so a second tap does nothing, and the dialog closed.
     */
    public final void onClick (View view) {
        if (listener != null)
            listener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
        if (dialog.autoDismiss) {
            dialog.setButtonsEnabled(false);
            dialog.dismiss();
        }
    }
}
