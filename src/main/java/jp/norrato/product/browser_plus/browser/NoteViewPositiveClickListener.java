package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class NoteViewPositiveClickListener implements DialogInterface.OnClickListener {
    final NoteView owner;

    NoteViewPositiveClickListener(NoteView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Saves and hides the note, and ignores which button was pressed.
        owner.save(true, true);
    }
}
