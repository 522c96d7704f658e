/*
 * Relays a list-row click in a BrowserDialog to the caller's DialogInterface.OnClickListener,
 * passing the row position as the which value and leaving the dialog open.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * <p>ダイアログのリスト項目のクリックを処理します</p>
 */
final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final BrowserDialog dialog;
    private final android.content.DialogInterface.OnClickListener listener;
    private final android.content.DialogInterface dialogInterface;

    DialogItemClickListener (BrowserDialog browserdialog, android.content.DialogInterface.OnClickListener onclicklistener, android.content.DialogInterface dialogInterface) {
        dialog = browserdialog;
        listener = onclicklistener;
        this.dialogInterface = dialogInterface;
    }

    public final void onItemClick (AdapterView<?> adapterview, View view, int i, long l) {
        // The listener is called without a null check, and the row id l is ignored.
        listener.onClick(dialogInterface, i);
    }
}
