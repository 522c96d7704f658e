/*
 * Drives the note editor in a started activity through its save button, its close button and the
 * confirmation dialogs. setUp keeps the editor and its title and text fields, and each test types
 * into those fields, clicks a button and then reads the stored note back through Note.load. Dialog
 * answers go through press, and visibility is checked only after settle, because showing and
 * closing the editor do not finish within the click. The tests share the note store, so each test
 * builds on the notes it saved earlier within itself.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.Note;

/** The note editor: write and save, overwrite an existing name, rename, and leave or switch with unsaved edits. */
@RunWith(RobolectricTestRunner.class)
public class NoteViewTest {
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;
	private NoteView note;
	private TextView title;
	private TextView text;

	@Before
	public void setUp() {
		activity = app.start();
		note = activity.findViewById(R.id.note_view);
		title = note.findViewById(R.id.note_view_title);
		text = note.findViewById(R.id.note_view_text);
	}

	/**
	 * Returns null when no note of that name is stored, so tests can assert both a note's content
	 * and its absence.
	 */
	private static String content(String name) {
		Note n = Note.load(name);
		return n == null ? null : n.getContent();
	}

	/**
	 * Always answers the latest dialog and fails if it is no longer showing, so a missing question
	 * shows up here. The idle afterwards lets the answer's follow-up work, such as saving or
	 * opening the next note, run before the caller asserts.
	 */
	private static void press(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		TestApp.idle();
	}

	/**
	 * Lets 2000 ms of pending work run. The tests check visibility after calling this, not right
	 * after showNote or a close click.
	 */
	private void settle() {
		TestApp.idleFor(2000);
	}

	@Test
	public void newNoteIsSavedUnderItsFirstLineAndClosesWithoutAsking() {
		// The three-argument form with true opens an empty new note, and its header shows the
		// "new" title.
		note.showNote("", "", true);
		settle();
		assertEquals(View.VISIBLE, note.getVisibility());
		assertEquals(activity.getString(R.string.note_header_title_new),
				((TextView) note.findViewById(R.id.note_view_header_title)).getText().toString());

		// Both fields are still empty here, so saving only shows the blank-note toast.
		note.findViewById(R.id.note_view_save).performClick();
		assertEquals(activity.getString(R.string.note_blank_notification), ShadowToast.getTextOfLatestToast());
		// A title containing "/" gets note_notification rather than note_saved.
		title.setText("a/b");
		text.setText("x");
		note.findViewById(R.id.note_view_save).performClick();
		assertEquals(activity.getString(R.string.note_notification), ShadowToast.getTextOfLatestToast());

		// With an empty title the text is used. It is trimmed at both ends ("  Shopping list for
		// today\nmilk " becomes "Shopping list for today\nmilk"), and its first line, cut to 10
		// characters, becomes the title "Shopping l".
		title.setText("");
		text.setText("  Shopping list for today\nmilk ");
		note.findViewById(R.id.note_view_save).performClick();
		assertEquals("Shopping l", title.getText().toString());
		assertEquals("Shopping list for today\nmilk", content("Shopping l"));
		assertEquals(activity.getString(R.string.note_saved), ShadowToast.getTextOfLatestToast());

		// Everything was saved, so closing needs no question and the editor is gone after
		// settling.
		note.findViewById(R.id.note_view_close).performClick();
		settle();
		assertEquals(View.GONE, note.getVisibility());
	}

	@Test
	public void existingNameIsOverwrittenOnlyAfterAskingAndRenameMovesTheNote() {
		Note.save("Memo", "old", activity);
		note.showNote("", "", true);
		settle();
		title.setText("Memo");
		text.setText("new");
		note.findViewById(R.id.note_view_save).performClick();
		// "Memo" already exists, so saving asks first. Answering no leaves the stored "old"
		// content alone.
		press(R.id.dialog_negative_button);
		assertEquals("old", content("Memo"));
		note.findViewById(R.id.note_view_save).performClick();
		press(R.id.dialog_positive_button);
		assertEquals("new", content("Memo"));

		// The two-argument form opens an existing note. Saving it under a new title moves it, so
		// "Memo" no longer loads, and no question is asked because "Renamed" is not taken.
		note.showNote("Memo", "new");
		title.setText("Renamed");
		note.findViewById(R.id.note_view_save).performClick();
		assertEquals("new", content("Renamed"));
		assertNull(Note.load("Memo"));
	}

	@Test
	public void failedWriteKeepsTheEditsUnsaved() {
		// A folder where the note's file would go: the write fails.
		new File(Note.directory + "Locked.txt").mkdirs();
		// The folder makes a file already sit at the note's path, so saving asks to overwrite.
		note.showNote("", "", true);
		settle();
		title.setText("Locked");
		text.setText("draft");
		note.findViewById(R.id.note_view_save).performClick();
		// Confirming the overwrite tries the write, which fails on the folder, so the edits stay
		// marked as unsaved.
		press(R.id.dialog_positive_button);
		// Closing therefore stops and asks instead of hiding the editor.
		note.findViewById(R.id.note_view_close).performClick();
		settle();
		assertEquals(View.VISIBLE, note.getVisibility());
		// Closing asks about the unsaved edits.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unsavedEditsAskBeforeClosingOrOpeningAnotherNote() {
		note.showNote("", "", true);
		settle();
		text.setText("draft");
		note.findViewById(R.id.note_view_close).performClick();
		// Answering no to the close question throws the draft away, so nothing is stored under its
		// first line.
		press(R.id.dialog_negative_button);
		settle();
		assertEquals(View.GONE, note.getVisibility());
		assertNull(Note.load("draft"));

		note.showNote("", "", true);
		settle();
		text.setText("kept");
		note.findViewById(R.id.note_view_close).performClick();
		// Answering yes saves first, under the first line of the text ("kept"), and then closes.
		press(R.id.dialog_positive_button);
		settle();
		assertEquals(View.GONE, note.getVisibility());
		assertEquals("kept", content("kept"));

		note.showNote("A", "a");
		settle();
		text.setText("a2");
		note.showNote("B", "b");
		// Opening another note while the current one has edits asks the same question. Answering
		// no drops "a2" and shows B unchanged.
		press(R.id.dialog_negative_button);
		assertEquals("B", title.getText().toString());
		assertEquals("b", text.getText().toString());

		text.setText("b2");
		note.showNote("C", "c");
		// Answering yes stores B's edits before C replaces them in the fields.
		press(R.id.dialog_positive_button);
		assertEquals("b2", content("B"));
		assertEquals("C", title.getText().toString());
	}
}
