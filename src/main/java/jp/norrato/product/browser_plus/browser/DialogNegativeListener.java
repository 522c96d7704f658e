package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.view.View;

/**
 * <p>ダイアログのネガティブボタンのクリックを処理します</p>
 */
final class DialogNegativeListener implements View.OnClickListener {
    final BrowserDialog dialog;
    private final DialogInterface.OnClickListener listener;
    private final DialogInterface dialogInterface;

    DialogNegativeListener (BrowserDialog browserdialog, DialogInterface.OnClickListener onclicklistener, DialogInterface dialogInterface) {
        dialog = browserdialog;
        listener = onclicklistener;
        this.dialogInterface = dialogInterface;
    }

    /**
     * Same order as the positive button with BUTTON_NEGATIVE: listener first, then disable
     * and dismiss only when auto-dismiss is on.
     */
    public final void onClick(View view) {
        if (listener != null)
            listener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
        if (dialog.autoDismiss) {
            dialog.setButtonsEnabled(false);
            dialog.dismiss();
        }
    }
}
