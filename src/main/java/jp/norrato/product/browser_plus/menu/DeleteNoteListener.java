/*
 * Positive-button handler of the note delete dialog. It deletes the note it was built with, using
 * the adapter's context.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.DialogInterface;
import android.widget.Toast;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Note;

final class DeleteNoteListener implements DialogInterface.OnClickListener {

	private final Note note;
	
	final NoteMenuAdapter adapter;
	
	DeleteNoteListener(final NoteMenuAdapter adapter, final Note note) {
		this.adapter = adapter;
		this.note = note;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Only when Note.delete reports success is a note-update broadcast sent and a toast shown.
		// On failure the click has no visible effect.
		if (Note.delete(note, adapter.getContext())) {
			BrowserBroadcastReceiver.sendUpdateNote(adapter.getContext());
			
			Toast.makeText(adapter.getContext(), R.string.menu_note_deleted, Toast.LENGTH_SHORT).show();
		}
	}
}
