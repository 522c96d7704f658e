/*
 * Runs a slide-in panel for editing a note's title and text: showNote fills and animates it in,
 * and hide animates it out. firstTitle and firstText hold the content as last loaded or saved.
 * hasUnsavedChanges compares the editors against them to decide whether closing or opening another
 * note must first ask through a dialog. A note that arrives while edits are unsaved is parked in
 * pendingTitle and pendingText until restorePending applies it, which save does after a successful
 * write when not hiding. While expanded with the keyboard up, onMeasure and onLayout fit the panel
 * to the window's visible frame.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import jp.norrato.android.util.DeviceType;
import jp.norrato.android.util.FileNameValidator;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;
import jp.norrato.product.browser_plus.util.Analytics;
import jp.norrato.product.browser_plus.util.KeyboardUtil;

public class NoteView extends FrameLayout implements View.OnClickListener {
	/**
	 * Baseline for change detection: null means nothing has been loaded yet, and empty strings
	 * mark a note opened with create set. After a rename, save deletes the stored note named by
	 * firstTitle.
	 */
	private String firstTitle = null;
	private String firstText = null;
	/**
	 * Set only while the overwrite dialog from showNote is pending; restorePending consumes and
	 * clears them.
	 */
	private String pendingTitle;
	private String pendingText;
	ImageView saveButton;
	ImageView closeButton;
	TextView headerTitle;
	EditText titleEdit;
	EditText textEdit;
	BrowserView browserView;
	/**
	 * Collapsed height in pixels, applied by setExpanded(false).
	 */
	Integer maxHeight;
	boolean expanded;
	
	/**
	 * Reused by every onMeasure and onLayout pass, so no Rect is allocated per pass.
	 */
	private final Rect visibleFrame = new Rect();

	public NoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.note_view, this);
		headerTitle = (TextView) findViewById(R.id.note_view_header_title);
		closeButton = (ImageView) findViewById(R.id.note_view_close);
		closeButton.setOnClickListener(this);
		saveButton = (ImageView) findViewById(R.id.note_view_save);
		saveButton.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.note_view_title);
		textEdit = (EditText) findViewById(R.id.note_view_text);
		ViewUtils.enableSoftwareLayer(textEdit);
		DisplayMetrics metrics = new DisplayMetrics();
		// The view's context must be an Activity, otherwise this cast throws; onMeasure and
		// onLayout make the same cast.
		Activity activity = (Activity) getContext();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Tablets get a taller collapsed panel: with scaledDensity 2.0 this yields 500 px, against
		// 300 px on phones.
		if(DeviceType.isTablet(context)) {
			maxHeight = (int) (metrics.scaledDensity * 250);
		} else {
			maxHeight = (int) (metrics.scaledDensity * 150);
		}
	}

	/**
	 * Returns false when a toast was shown, the overwrite dialog was opened or the write failed.
	 * Returns true once the note is written. Passing false for confirmOverwrite skips the
	 * existing-name check.
	 */
	final boolean save(boolean hide, boolean confirmOverwrite) {
		boolean saved = false;
		String title = titleEdit.getText().toString().trim();
		String text = textEdit.getText().toString().trim();
		if (title.length() == 0) {
			// derive a title from the first line of the text, at most 10 characters
			StringBuilder sb = new StringBuilder();
			// Despite its name, the flag turns true at the first visible character; after that,
			// spaces are kept and a newline, carriage return or tab ends the loop. For example,
			// "Shopping list\nmilk" yields "Shopping list", which is cut to "Shopping l".
			boolean firstLine = false;
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				if (ch != '\n' && ch != '\r' && ch != '\t') {
					if (ch != ' ' || firstLine) {
						sb.append(ch);
						firstLine = true;
					}
				} else if (firstLine) {
					break;
				}
			}
			title = sb.toString();
			if (title.length() > 10) {
				title = title.substring(0, 10);
			}
			// Writing the derived title back shows it to the user and makes the next
			// hasUnsavedChanges check compare against it.
			titleEdit.setText(title);
		}

		// The checks run in order, and the first one that fails shows a toast and leaves saved
		// false.
		if (text.trim().length() == 0 && title.length() == 0) {
			Toast.makeText(getContext(), R.string.note_blank_notification, Toast.LENGTH_SHORT).show();
		} else if (title.length() == 0) {
			Toast.makeText(getContext(), R.string.note_input_title, Toast.LENGTH_SHORT).show();
		} else if (!FileNameValidator.isValidFileName(title)) {
			Toast.makeText(getContext(), R.string.note_notification, Toast.LENGTH_SHORT).show();
		} else if (confirmOverwrite && Note.exists(title)) {
			// The method returns false while this dialog is open; the positive listener is given
			// this view and the hide flag.
			BrowserDialog dialog = new BrowserDialog(getContext());
			dialog.setTitle(R.string.note_rewrite_title);
			dialog.setMessageResource(R.string.note_rewrite_message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.note_rewrite_ok, new NoteViewFlagClickListener(this, hide));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.note_rewrite_cancel, new NoteViewNoopClickListener(this));
			dialog.show();
		} else {
			boolean ok = false;
			// An exception from Note.save leaves ok false, so the method returns false without a
			// toast.
			try {
				ok = Note.save(title, text, getContext());
				if (ok) {
					// When a loaded note was given a new title, the old entry is deleted so the
					// note moves instead of being duplicated; new notes have an empty firstTitle
					// and skip this.
					if (firstTitle != null && firstTitle.length() > 0 && !firstTitle.equals(title)) {
						Note firstNote = Note.load(firstTitle);
						if (firstNote != null) {
							Note.delete(firstNote, getContext());
						}
					}
					Toast.makeText(getContext(), R.string.note_saved, Toast.LENGTH_SHORT).show();
					BrowserBroadcastReceiver.sendUpdateNote(getContext());
				}
			} catch (Exception ex) {
			}
			if (!ok) {
				return false;
			}
			// Analytics is logged only for notes without a stored baseline title; a non-empty
			// baseline text marks the source as text selection.
			if (firstTitle == null || firstTitle.length() == 0) {
				String from = "circle_menu";
				if (firstText != null && firstText.length() > 0) {
					from = "text_selection";
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("from", from);
				Analytics.logEvent("CREATE_NOTE", params);
			}
			// Moving the baseline to what was just written makes hasUnsavedChanges report false
			// until the next edit.
			firstTitle = title;
			firstText = text;
			if (hide) {
				hide();
			} else {
				restorePending();
			}
			saved = true;
		}
		return saved;
	}

	/**
	 * Returns false when there is no baseline or when both trimmed fields are empty; otherwise it
	 * returns true if either field differs from the baseline.
	 */
	private boolean hasUnsavedChanges() {
		String title = null;
		String text = null;
		if (titleEdit != null && titleEdit.getText() != null) {
			title = titleEdit.getText().toString().trim();
		}
		if (textEdit != null && textEdit.getText() != null) {
			text = textEdit.getText().toString().trim();
		}
		if (firstText == null || firstTitle == null) {
			return false;
		}
		return (firstTitle.equals(title) && firstText.equals(text)) || (title.length() == 0 && text.length() == 0) ? false
				: true;
	}

	/**
	 * Does nothing unless both pending values are set; the pending note becomes the new baseline,
	 * and clearing the fields makes a second call a no-op.
	 */
	final void restorePending() {
		if (pendingTitle == null || pendingText == null) {
			return;
		}
		titleEdit.setText(pendingTitle);
		textEdit.setText(pendingText);
		firstTitle = pendingTitle;
		firstText = pendingText;
		pendingTitle = null;
		pendingText = null;
	}

	/**
	 * The keys written here are the ones restoreState reads back; the baseline is stored apart
	 * from the live editor text.
	 */
	public final void saveState(Bundle bundle) {
		bundle.putString("note_title", titleEdit.getText().toString());
		bundle.putString("note_text", textEdit.getText().toString());
		bundle.putString("note_first_title", firstTitle);
		bundle.putString("note_first_text", firstText);
		bundle.putBoolean("note_expand", expanded);
	}

	public final void showNote(String title, String text) {
		showNote(title, text, false);
	}

	public final void showNote(String title, String text, boolean create) {
		// Only a visible panel with unsaved edits defers the new note; otherwise it is loaded
		// straight away.
		if (getVisibility() == View.VISIBLE && hasUnsavedChanges()) {
			this.pendingTitle = title;
			this.pendingText = text;

			BrowserDialog dialog = new BrowserDialog(getContext());
			dialog.setTitle(R.string.note_overwrite_title);
			dialog.setMessageResource(R.string.note_overwrite_message);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.note_overwrite_message_yes, new NoteViewActionClickListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.note_overwrite_message_no, new NoteViewDismissClickListener(this));
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL, R.string.note_overwrite_message_cancel, null);
			dialog.show();
		} else {
			titleEdit.setText(title);
			textEdit.setText(text);
			setExpanded(true);
			// An empty baseline makes save treat the note as new: it deletes nothing and logs a
			// creation event.
			if (create) {
				headerTitle.setText(R.string.note_header_title_new);
				firstTitle = "";
				firstText = "";
			} else {
				headerTitle.setText(R.string.note_header_title);
				firstTitle = title;
				firstText = text;
			}

			// The enter animation and the top-padding change run only when the panel was hidden,
			// so reloading an open panel just swaps its content.
			if (getVisibility() != View.VISIBLE) {
				browserView.hideTopPadding();
				setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.note_view_enter);
				anim.setAnimationListener(new NoteViewShowAnimationListener(this));
				startAnimation(anim);
			}
		}
	}

	public final void setBrowserView(BrowserView browserView) {
		this.browserView = browserView;
	}

	/**
	 * Needs layout params, so it must run after the view has been attached to a parent.
	 */
	public final void setExpanded(boolean expanded) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		this.expanded = expanded;
		if (this.expanded) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (maxHeight != null) {
			lp.height = maxHeight;
		}
		setLayoutParams(lp);
		requestLayout();
	}
	
	public final boolean isExpanded() {
		return expanded;
	}

	public final void hide() {
		String url = browserView.getTabWindow().getWebView().getUrl();
		// The browser's top padding comes back unless the current page has no URL or is
		// about:launcher.
		if (url != null && !"about:launcher".equals(url)) {
			browserView.showTopPadding();
		}
		// An attached animation means an exit or enter is already running, so repeated calls do
		// not stack animations.
		if (getAnimation() == null) {
			browserView.enableFullLayout();
			KeyboardUtil.hideKeyboard(getContext(), this);
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.note_view_exit);
			anim.setAnimationListener(new NoteViewHideAnimationListener(this));
			anim.setStartOffset(100);
			startAnimation(anim);
		}
	}

	public final void restoreState(Bundle bundle) {
		String title = bundle.getString("note_title");
		String text = bundle.getString("note_text");
		// showNote sets the baseline to the restored editor text, so the saved baseline is put
		// back afterwards to keep edits that were unsaved at save time detected as changes.
		if (title != null && text != null) {
			showNote(title, text, false);
			firstTitle = bundle.getString("note_first_title");
			firstText = bundle.getString("note_first_text");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.note_view_close) {
			// Closing asks only when edits are unsaved; the dialog offers save, back with no
			// listener, and close without saving.
			if (!hasUnsavedChanges()) {
				hide();
			} else {
				BrowserDialog dialog = new BrowserDialog(getContext());
				dialog.setTitle(R.string.note_close_confirm_title);
				dialog.setMessageResource(R.string.note_close_confirm_message);
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.note_close_confirm_save, new NoteViewPositiveClickListener(this));
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, R.string.note_close_confirm_back, null);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.note_close_confirm_no_save, new NoteViewClickListener(this));
				dialog.show();
			}
		} else if (id == R.id.note_view_save) {
			// The Save button keeps the panel open and asks before replacing a note of the same
			// name.
			save(false, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(!expanded) {
			super.onLayout(changed, l, t, r, b);
			return;
		}
		final Activity activity = (Activity) getContext();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		// When the keyboard is up and the bounds changed, the panel is moved to span from the top
		// to the visible frame's bottom, keeping it above the keyboard.
		if(KeyboardUtil.isKeyboardVisible(activity)) {
			if(changed) {
				layout(visibleFrame.left, 0, visibleFrame.right, visibleFrame.bottom);
			}
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!expanded) {
			return;
		}
		final Activity activity = (Activity) getContext();
		// Width comes from the parent's spec through resolveSize with a desired size of 0.
		final int measuredWidth = resolveSize(0, widthMeasureSpec);
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		if(KeyboardUtil.isKeyboardVisible(activity)) {
			// Height becomes the visible frame's height: a frame with top 50 and bottom 1100 gives
			// 1050.
			final int measuredHeight = visibleFrame.bottom - visibleFrame.top;
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}
}
