/*
 * Shows the notes in the menu list, together with fixed rows: a placeholder, a new-note row and a
 * more row. getCount, getView and handleItemClick all assume one position layout. With no notes, 0
 * is the placeholder and 1 the new-note row; with hasMoreItem set, the last two positions are the
 * new-note row and the more row. Tapping a note either opens it for editing or toggles an inline
 * subwindow whose actions go through handleSubwindowAction. Reordering and reloading replace notes
 * and items together.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.NoteView;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.share.ShareDialog;

public final class NoteMenuAdapter extends MenuListAdapter implements OnItemMovedListener, IntentCallback {

	/**
	 * Kept equal to items through setItems, because onItemMoved indexes this array.
	 */
	private Note[] notes;
	
	/**
	 * Uses the notes the caller supplies, with no backing adapter or menu area. It neither loads
	 * from storage nor registers for the update-note action.
	 */
	public NoteMenuAdapter(final Context context, final Note[] notes) {
		super(null, null, context, false);
		this.notes = notes;
		
		setItems(notes);
	}
	
	/**
	 * Loads notes from storage and registers this adapter for the update-note action.
	 */
	public NoteMenuAdapter(final BaseAdapter adapter, final MenuAreaView menuArea,
			final Context context, final boolean loadBookmarks) {
		super(adapter, menuArea, context, loadBookmarks);
		
		reloadNotes();
		
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_NOTE", this);
	}
	
	@Override
	protected final void onMoreClicked() {
		AllItemListActivity.launchNotes((Activity)getContext());
	}
	
	@Override
	public final void handleItemClick(final int position) {
		// Example: 5 notes, maxItems 3 and hasMoreItem give a count of 5. Positions 0 to 2 are
		// notes, 3 opens a blank note and 4 calls onMoreClicked.
		if ((items == null || ((Note[])items).length == 0) && position == 0) {
			onEmptyClick();
		} else if ((items == null || ((Note[])items).length == 0) && position == 1
				|| (hasMoreItem && position == getCount() - 2)) {
			// Shows an empty new note in the note view if it is a NoteView, then hides the
			// toolbar. The host must be a BrowserPlusActivity.
			Activity activity = (Activity)getContext();
			
			View child = activity.findViewById(R.id.note_view);
			if (child instanceof NoteView) {
				NoteView noteView = (NoteView)child;
				noteView.showNote("", "", true);
			}
			((BrowserPlusActivity)activity).hideToolbar();
		} else if (hasMoreItem && position == getCount() - 1) {
			onMoreClicked();
		} else if (position >= ((Note[])items).length){
			onEmptyClick();
		} else if (!editIfAllowed(((Note[])items)[position])) {	
			if (selectedPosition == position) {
				selectedPosition = -1;
			} else {
				selectedPosition = position;
				selectedTime = System.currentTimeMillis();;
			}
			notifyDataSetChanged();
		}
	}
	
	private final void reloadNotes() {
		// notes and items are always assigned from the same array.
		notes = Note.list(getContext());
		setItems(notes);
	}
	
	public static void openNote(final Note note, final BrowserPlusActivity activity) {
		NoteView noteView = (NoteView)activity.findViewById(R.id.note_view);
		// A stored note is unstored and an update is broadcast before the note is shown. The
		// note_view must be a NoteView or the cast fails.
		if (note.isStored()) {
			note.unstore(activity);
			BrowserBroadcastReceiver.sendUpdateNote(activity);
		}
		noteView.showNote(note.getName(), note.getContent());
		activity.hideToolbar();
	}
	
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View result = null;
		
		if (showPlaceholder && (items == null || ((Note[])items).length == 0) && position == 0) {
			result = convertView;
			// Reuses convertView when it has the closed-row id. Otherwise it inflates the plain
			// layout when there is no menu area, or the right-menu layout when there is one.
			if (convertView != null && convertView.getId() == R.id.menu_list_item_parent_close_id
					|| menuArea == null) {
				if ((convertView == null || convertView.getId() != R.id.menu_list_item_parent_close_id)
						&& menuArea == null) {
					result = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_item_no_window, null);
				}
			} else {
				result = LayoutInflater.from(getContext()).inflate(R.layout.right_menu_list_item_no_window, null);
			}
			
			// Fixed rows carry negative tags: -3 for the placeholder, -2 for the new-note row and
			// -1 for the more row. Note rows carry their position.
			result.setTag(-3);
			
			ImageView imageView = (ImageView)result.findViewById(R.id.menu_list_item_icon);
			imageView.setImageResource(R.drawable.menu_list_item_note);
			TextView textView = (TextView)result.findViewById(R.id.menu_list_item_title);
			textView.setText(getPlaceholderTitle());
			TextView dateView = (TextView)result.findViewById(R.id.menu_list_item_date);
			dateView.setText("");
			result.findViewById(R.id.menu_list_item_handle).setVisibility(View.GONE);
			result.setOnClickListener(null);
		} else if ((showPlaceholder && (items == null || ((Note[])items).length == 0) && position == 1)
				|| hasMoreItem && position == getCount() - 2) {
			if (convertView == null || convertView.getId() != R.id.menu_list_more) {
				result = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_more, null);
			} else {
				result = convertView;
			}
			
			result.setTag(-2);
			result.setBackgroundColor(Color.rgb(194, 208, 210));
			
			TextView textView = (TextView)result.findViewById(R.id.menu_list_item_title);
			textView.setText(R.string.menu_note_new);
			ImageView imageView = (ImageView)result.findViewById(R.id.menu_list_item_icon);
			imageView.setImageResource(R.drawable.menu_list_item_note);
			result.findViewById(R.id.menu_list_item_move).setVisibility(View.GONE);
		} else if (hasMoreItem && position == getCount() - 1) {
			if (convertView == null || convertView.getId() != R.id.menu_list_more) {
				result = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_more, null);
			} else {
				result = convertView;
			}
			
			result.setTag(-1);
			result.setBackgroundColor(Color.rgb(194, 208, 210));
			
			TextView textView = (TextView)result.findViewById(R.id.menu_list_item_title);
			textView.setText(getMoreText());
			result.findViewById(R.id.menu_list_item_icon).setVisibility(View.GONE);
		} else {
			final Note note = ((Note[])items)[position];
			int layoutId;
			int parentId;
			
			if (menuArea == null) {
				layoutId = R.layout.menu_list_item_no_window;
			} else {
				layoutId = R.layout.right_menu_list_item_no_window;
			}
			
			// Only the selected row uses the expanded layout and the open-row id. A convertView is
			// reused only if its id equals the id required here, so a view built for the other
			// state is never rebound.
			if (position == selectedPosition && note != null) {
				layoutId = R.layout.menu_list_item;
				parentId = R.id.menu_list_item_parent_open_id;
			} else {
				parentId = R.id.menu_list_item_parent_close_id;
			}
			
			if (convertView == null || convertView.getId() != parentId) {
				result = LayoutInflater.from(getContext()).inflate(layoutId, null);
			} else {
				result = convertView;
			}
			
			result.setTag(position);
			
			ImageView icon = (ImageView)result.findViewById(R.id.menu_list_item_icon);
			TextView title = (TextView)result.findViewById(R.id.menu_list_item_title);
			TextView subtitle = (TextView)result.findViewById(R.id.menu_list_item_sub_title);
			TextView date = (TextView)result.findViewById(R.id.menu_list_item_date);
			ImageView handle = (ImageView)result.findViewById(R.id.menu_list_item_handle);
			
			if (handle != null) {
				int currentVisibility = handle.getVisibility();
				int newVisibility;
				// The drag handle shows, with a fresh NoteTouchListener, only while touch handles
				// are enabled and no row is selected.
				if (hasTouchHandleEnabled() && !hasSelection()) {
					newVisibility = View.VISIBLE;
					handle.setOnTouchListener(new NoteTouchListener(this));
				} else {
					newVisibility = View.GONE;
				}
				
				// Slide the drag handle in or out when its visibility changes
				if (newVisibility != currentVisibility) {
					if (newVisibility == View.VISIBLE) {
						// Slides from 50 pixels to the right back into place over 150 ms; the hide
						// branch runs the same move in reverse.
						Animation animation = new TranslateAnimation(50, 0, 0, 0);
						animation.setDuration(150L);
						handle.startAnimation(animation);
					} else {
						Animation animation = new TranslateAnimation (0, 50, 0, 0);
						animation.setDuration(150L);
						handle.startAnimation(animation);
					}
					
					handle.setVisibility(newVisibility);
				}
			}
			
			icon.setImageResource(R.drawable.menu_list_item_note);
			
			title.setText(note.getName());
			
			subtitle.setText("");
			subtitle.setVisibility(View.GONE);
			
			// getDateText may return null. In that case the last-modified time is formatted with
			// dateFormat.
			String dateString = getDateText(note);
			if (dateString != null) {
				date.setText(dateString);
			} else {
				date.setText(dateFormat.format(new Date(note.getLastModified())));
			}
			
			View subwindow = result.findViewById(R.id.menu_list_item_subwindow);
			if (subwindow != null) {
				if (position == selectedPosition && note != null) {
					subwindow.setVisibility(View.VISIBLE);
					
					MenuItemClickListener listener = new MenuItemClickListener(this, note);
					
					// A single listener serves all four actions. isSubwindowActionEnabled hides
					// the view action, leaving edit, delete and share.
					int[] subwindowItemIds = new int[]{R.id.menu_list_subwindow_view,  
							R.id.menu_list_subwindow_edit, R.id.menu_list_subwindow_delete,
							R.id.menu_list_subwindow_share};
					for (int subwindowItemId : subwindowItemIds) {
						View subwindowItem = subwindow.findViewById(subwindowItemId);
						if (isSubwindowActionEnabled(subwindowItemId)) {
							subwindowItem.setVisibility(View.VISIBLE);
							subwindowItem.setOnClickListener(listener);
						} else {
							subwindowItem.setVisibility(View.GONE);
						}
					}
					
					View subwindowAnimationArea = subwindow.findViewById(R.id.menu_list_subwindow_anim_area);
					if (subwindowAnimationArea != null) {
						long timePassed = System.currentTimeMillis() - selectedTime;
						// The enter animation plays only within 200 ms of the tap that selected
						// the row. Later rebinds, such as during scrolling, show the subwindow
						// without replaying it.
						if (timePassed < 200) {
							Animation animation = AnimationUtils.loadAnimation(getContext(),
									R.anim.menu_subwindow_enter);
							subwindowAnimationArea.startAnimation(animation);
						}
					}
				} else {
					subwindow.setVisibility(View.GONE);
				}
			}
			
			// Bottom padding goes only on the row at the last position, and only while showFooter
			// is set.
			setBottomPadding(result, showFooter && position == getCount() - 1);
		}
		
		return result;
	}
	
	@Override
	protected final void onSubwindowAction(final Object item, final int actionId) {
		Note note = ((Note)item);
		handleSubwindowAction(note, actionId);
	}
	
	@Override
	protected final boolean isItemSelectable(final Object item) {
		// Returns true only when the adapter is disabled, and by then the note has already been
		// opened for editing. Otherwise it returns false with no side effect.
		return editIfAllowed((Note)item);
	}
	
	@Override
	protected final boolean isSubwindowActionEnabled(final int actionId) {
		return (actionId != R.id.menu_list_subwindow_view);
	}
	
	@Override
	protected final int getPlaceholderIcon() {
		return R.drawable.menu_list_item_note;
	}
	
	/**
	 * Edit goes to the item callback when one is set, and otherwise opens the note in the host
	 * activity. Delete first asks for confirmation, naming the note, and leaves the deletion to
	 * DeleteNoteListener. Share opens the share dialog. Any other id does nothing.
	 */
	private void handleSubwindowAction(final Note note, final int actionId) {
		Resources resources = getContext().getResources();
		
		if (actionId == R.id.menu_list_subwindow_edit) {
			ItemCallback cb = getItemCallback();
			if (cb == null) {
				openNote(note, (BrowserPlusActivity)getContext());
			} else {
				cb.onItemAction(note);
			}
		} else if (actionId == R.id.menu_list_subwindow_delete) {
			BrowserDialog bd = new BrowserDialog(getContext());
			
			bd.setTitle(R.string.menu_note_remove_dialog_title);
			
			String message = resources.getString(R.string.menu_note_remove_dialog_message, note.getName());
			
			bd.setMessage(message);
			bd.alignMessageLeft();
			bd.setButton(AlertDialog.BUTTON_POSITIVE, R.string.dialog_button_remove,
					new DeleteNoteListener(this, note));
			bd.setButton(AlertDialog.BUTTON_NEGATIVE, R.string.dialog_button_cancel,
					new CancelNoteListener(this));
			bd.show();
		} else if (actionId == R.id.menu_list_subwindow_share) {
			ShareDialog.createNoteShare((Activity)getContext(), note).show();
		}
	}
	
	private boolean editIfAllowed(final Note note) {
		boolean consumed;
		
		if (!enabled) {
			handleSubwindowAction(note, R.id.menu_list_subwindow_edit);
			consumed = true;
		} else {
			consumed = false;
		}
		
		return consumed;
	}
	
	@Override
	protected final String getItemTitle(final Object item) {
		Note note = (Note)item;
		return note.getName();
	}
	
	@Override
	protected final String getSubtitle(final Object item) {
		return null;
	}
	
	@Override
	protected final String getHeaderTitle() {
		return getContext().getString(R.string.menu_note_title);
	}
	
	@Override
	protected final int getHeaderIconRes() {
		return R.drawable.menu_list_header_note;
	}
	
	@Override
	protected final String getPlaceholderTitle() {
		return getContext().getString(R.string.menu_note_no_notes);
	}
	
	@Override
	protected final String getMoreText() {
		return getContext().getString(R.string.menu_note_more_notes);
	}
	
	@Override
	public final int getCount() {
		int result;
		
		// With no notes, the count is 2 (placeholder and new-note row) with a menu area, 1 without
		// one, and 0 when no placeholder is shown. With hasMoreItem, the notes are capped at
		// maxItems and two rows are added, so 10 notes and maxItems 5 give 7.
		if (items == null || ((Note[])items).length == 0) {
			if (showPlaceholder && menuArea != null) {
				result = 2;
			} else if (showPlaceholder && menuArea == null){
				result = 1;
			} else {
				result = 0;
			}
		} else {
			result = ((Note[])items).length;
			if (hasMoreItem) {
				if (result > maxItems) {
					result = maxItems;
				}
				result += 2;
			}
		}
		
		return result;
	}
	
	@Override
	protected final long getItemTime(final Object item) {
		Note note = (Note)item;
		return note.getLastModified();
	}
	
	@Override
	public final void onItemMoved(final int originPosition, final int newPosition) {
		// originPosition must be a note row. Note.moveTo returns the new order, which replaces
		// notes and items before the redraw and the broadcast.
		Note note = notes[originPosition];
		
		notes = Note.moveTo(note, newPosition, getContext());
		setItems(notes);
		notifyDataSetChanged();
		
		BrowserBroadcastReceiver.sendUpdateNote(getContext());
	}
	
	@Override
	public final void onResult(final String resultCode, final Intent data) {
		// Ignores the result code and the data, and reloads every note.
		reloadNotes();
	}
}
