package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class NoteViewActionClickListener implements DialogInterface.OnClickListener {
    final NoteView owner;

    NoteViewActionClickListener(NoteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Saves the edits, which then loads the queued note, and does not check the button index.
        owner.save(false, true);
    }
}
