/*
 * Handles a click on the title bar input: it reloads suggestions for the typed text, submits any
 * non-empty text as a Go action, then hides the soft keyboard and the input.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

final class CancelClickListener implements View.OnClickListener {
    final TitleBarInputView owner;

    CancelClickListener(TitleBarInputView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        String url = owner.urlEditText.getText().toString();
        // Suggestions are reloaded even when the text is empty.
        owner.suggestionsList.loadSuggestions(url);
        if (url.length() > 0) {
            // Non-empty text is submitted as IME_ACTION_GO with an Enter key-down event before the
            // input closes.
            owner.onEditorAction(owner.urlEditText, EditorInfo.IME_ACTION_GO, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
        owner.mainView.hideIme();
        owner.mainView.hideTitleBarInput();
    }
}
