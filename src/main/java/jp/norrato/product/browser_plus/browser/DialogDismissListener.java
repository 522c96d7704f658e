/*
 * Re-enables all three buttons of its BrowserDialog whenever that dialog is dismissed, by any
 * route.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

/**
 * <p>ダイアログが閉じられたときにボタンを有効に戻します</p>
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BrowserDialog dialog;

    DialogDismissListener (BrowserDialog browserdialog) {
        dialog = browserdialog;
    }

    public final void onDismiss (DialogInterface dialogInterface) {
        dialog.setButtonsEnabled(true);
    }
}
