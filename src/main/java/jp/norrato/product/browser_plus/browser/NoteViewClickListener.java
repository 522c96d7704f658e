/*
 * Dialog button listener that hides the note view, whatever button index is reported.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class NoteViewClickListener implements DialogInterface.OnClickListener {
    final NoteView owner;

    NoteViewClickListener(NoteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.hide();
    }
}
