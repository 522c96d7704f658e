/*
 * Tests the notes features through their views. setUp saves two notes and broadcasts the update,
 * so the right menu's notes section and any full-list screen built later both see them. The first
 * test opens the menu on section 2 and clicks rows by their flat position in the joined adapter.
 * The other tests build AllItemListActivity with the "note" type extra and act through a row's
 * subwindow buttons. They then check the list, the stored order from Note.list, the menu section,
 * or the result intent the screen finishes with.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserMainView;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.share.ShareDialog;

/**
 * Notes: the menu section's "new note" row and note rows open the note view; the full note list
 * deletes, shares, reorders and hands a note back to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesMenuTest {
	/**
	 * Shared harness: setUp starts the activity through it, and its static helpers idle the looper
	 * and reach the main view and the right menu.
	 */
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;

	@Before
	public void setUp() {
		activity = app.start();
		Note.save("first", "one", activity);
		Note.save("second", "two", activity);
		// The update broadcast is only delivered when the looper idles, so the menu's notes
		// section is read only after the idle below.
		BrowserBroadcastReceiver.sendUpdateNote(activity);
		TestApp.idle();
	}

	private View noteView() {
		return activity.findViewById(R.id.note_view);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void menuRowsOpenNewOrSavedNote() {
		TestApp.mainView(activity).showMenu(2);
		MenuTopListView list = (MenuTopListView) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		NoteMenuAdapter notes = (NoteMenuAdapter) list.sections[2];
		// With two saved notes the section counts four rows: both notes, then the "new note" row
		// at index 2, then a last "more" row.
		assertEquals(4, notes.getCount());
		String firstName = ((Note) notes.getItem(0)).getName();

		// Rows of the notes section start after the three first headers.
		list.getAdapter().getView(3 + 2, null, list).performClick();
		// Flat position 5 is section row 2, the "new note" row: the note view opens with an empty
		// title and the new-note header, and the menu gives way to the main panel.
		assertEquals(View.VISIBLE, noteView().getVisibility());
		assertEquals("", text(noteView(), R.id.note_view_title));
		assertEquals(activity.getString(R.string.note_header_title_new), text(noteView(), R.id.note_view_header_title));
		assertEquals(BrowserMainView.MAIN_PANEL, TestApp.mainView(activity).getCurrentPanel());

		// The menu is reopened because the click above left the main panel showing; flat position
		// 3 is section row 0, the first note.
		TestApp.mainView(activity).showMenu(2);
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals(firstName, text(noteView(), R.id.note_view_title));
		assertEquals(activity.getString(R.string.note_header_title), text(noteView(), R.id.note_view_header_title));
	}

	/**
	 * Builds the full list screen as the menu would start it, with type "note"; setup() takes it
	 * through create, start and resume so its list view exists.
	 */
	private AllItemListActivity startNoteList() {
		return Robolectric.buildActivity(AllItemListActivity.class,
				new Intent(activity, AllItemListActivity.class).putExtra("type", "note")).setup().get();
	}

	/** Selects the row with this note in the full list and clicks one of its subwindow buttons. */
	private void subwindowAction(ListView list, String name, int buttonId) {
		// Rows are matched by note name rather than position, because a delete or move shifts
		// positions; rows whose item is not a Note are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Note && name.equals(((Note) item).getName())) {
				// The row is clicked only when not yet selected, so calling this again for the
				// same note, as the test does for "second", keeps it selected rather than clicking
				// it a second time.
				if (!((AllItemListView) list).currentList.isSelected(i)) {
					list.getAdapter().getView(i, null, list).performClick();
				}
				// The row view is fetched again after the click so it reflects the selected state
				// and holds the subwindow buttons.
				View row = list.getAdapter().getView(i, null, list);
				// For notes the subwindow's view button stays hidden; every action checks that.
				assertEquals(View.GONE, row.findViewById(R.id.menu_list_subwindow_view).getVisibility());
				row.findViewById(buttonId).performClick();
				TestApp.idle();
				return;
			}
		}
		// Reached only when no row holds that name, for example after the note was deleted.
		throw new AssertionError("no note " + name);
	}

	@Test
	public void fullListDeletesSharesAndHandsNoteBack() {
		AllItemListActivity screen = startNoteList();
		ListView list = (ListView) screen.findViewById(R.id.all_item_list_activity_list_view);
		// The full list holds just the two notes from setUp, with no header or extra rows.
		assertEquals(2, list.getAdapter().getCount());

		subwindowAction(list, "first", R.id.menu_list_subwindow_delete);
		// Deletion happens only after the confirm dialog's positive button; then the file
		// first.txt is gone and the list is down to one row.
		TestApp.press(R.id.dialog_positive_button);
		assertFalse(new File(Note.directory + "first.txt").exists());
		assertEquals(1, list.getAdapter().getCount());

		subwindowAction(list, "second", R.id.menu_list_subwindow_share);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Edit hands the note back: the screen finishes with RESULT_OK and a result whose type is
		// "note" and whose id is the note's name.
		subwindowAction(list, "second", R.id.menu_list_subwindow_edit);
		assertTrue(screen.isFinishing());
		Intent data = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("note", data.getStringExtra("type"));
		assertEquals("second", data.getStringExtra("id"));
	}

	@Test
	public void movedNoteKeepsItsNewPlace() {
		AllItemListActivity screen = startNoteList();
		ListView list = (ListView) screen.findViewById(R.id.all_item_list_activity_list_view);
		String top = ((Note) list.getAdapter().getItem(0)).getName();
		String other = ((Note) list.getAdapter().getItem(1)).getName();
		((NoteMenuAdapter) ((AllItemListView) list).currentList).onItemMoved(0, 1);
		TestApp.idle();
		assertEquals(other, ((Note) list.getAdapter().getItem(0)).getName());
		assertEquals(top, ((Note) list.getAdapter().getItem(1)).getName());
		// Note.list returns the stored order, so this shows the move was saved and not only shown.
		assertEquals(other, Note.list(activity)[0].getName());
		// The menu's notes section follows through the broadcast.
		MenuTopListView menu = (MenuTopListView) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		assertEquals(other, ((Note) menu.sections[2].getItem(0)).getName());
	}
}
