/*
 * Checks whether the clipboard has changed after a text selection action and then acts on it: the
 * search action opens the trimmed text, and the memo action opens it as a note. If the clipboard
 * is null or still equals the text passed in, it asks the options view to run another attempt, up
 * to attempt 5.
 */
package jp.norrato.product.browser_plus.browser;

import android.app.Activity;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.UrlUtil;

final class TextSelectionRunnable implements Runnable {
    final TextSelectionOptionsView owner;
    private final int action, attempt;
    private final String text;

    TextSelectionRunnable(TextSelectionOptionsView owner, String text, int attempt, int action) {
        this.owner = owner;
        this.text = text;
        this.attempt = attempt;
        this.action = action;
    }

    @Override
    public final void run() {
        String selection = UrlUtil.getClipboardText(owner.tabWindow.getContext());
        if (selection != null && !selection.equals(this.text)) {
            selection = selection.trim();
            if (selection.length() > 0) {
                if (this.action == R.id.text_selection_options_view_search) {
                    owner.tabWindow.openUrl(selection);
                    return;
                } else if (this.action == R.id.text_selection_options_view_memo) {
                    int separatorIndex = selection.indexOf('\n');
                    // The memo title is the first line, cut to 10 characters, and text that starts
                    // with a newline keeps the whole text before the cut; for example, "Hello
                    // world\nmore" gives "Hello worl".
                    String memoTitle = separatorIndex > 0 ? selection.substring(0, separatorIndex) : selection;
                    if (memoTitle.length() > 10) {
                        memoTitle = memoTitle.substring(0, 10);
                    }
                    ((NoteView) ((Activity) owner.getContext()).findViewById(R.id.note_view)).showNote(memoTitle, selection, true);
                    return;
                } else {
                    return;
                }
            }
            return;
        }
        if (this.attempt < 5) {
            owner.runDelayed(this.action, this.attempt + 1, this.text);
        }
    }
}
