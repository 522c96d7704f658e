/*
 * Negative-button handler of the note delete dialog. Its click does nothing, so the note stays
 * untouched.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;

final class CancelNoteListener implements DialogInterface.OnClickListener {

	final NoteMenuAdapter adapter;
	
	CancelNoteListener(final NoteMenuAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
