/*
 * Dialog button listener that saves the note, passing the flag fixed at construction as the first
 * argument and false as the second, and ignores the button index.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.DialogInterface;

final class NoteViewFlagClickListener implements DialogInterface.OnClickListener {
    final NoteView owner;
    private final boolean flag;

    NoteViewFlagClickListener(NoteView owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.save(flag, false);
    }
}
