/*
 * Dialog button listener whose click does nothing; it holds the note view but never calls it.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class NoteViewNoopClickListener implements DialogInterface.OnClickListener {
    final NoteView owner;

    NoteViewNoopClickListener(NoteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
