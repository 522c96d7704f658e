/*
 * Dialog button listener that calls the note view's restorePending and ignores the button index;
 * nothing is saved here.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class NoteViewDismissClickListener implements DialogInterface.OnClickListener {
    final NoteView owner;

    NoteViewDismissClickListener(NoteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.restorePending();
    }
}
