/*
 * Holds two optional listeners: the text callback hears every change, and the completion callback
 * hears the back key's key-up. Search mode only toggles the cursor. resetState also drops focus,
 * and the back key clears focus before it notifies, so the completion callback always runs with
 * the box unfocused.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Text box of the address bar and the search boxes. It reports each text change to its
 * TextCallback and the end of input (back key) to its Callback.
 */
public class MyEditText extends EditText {
    private TextCallback textCallback;
    private Callback callback;

    public MyEditText(final Context context) {
        super(context);
    }

    public MyEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * テキスト変更の通知先を設定する
     */
    public final void setTextCallback(final TextCallback textCallback) {
        // Null stops the change reports.
        this.textCallback = textCallback;
    }

    /**
     * 入力完了の通知先を設定する
     */
    public final void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * In search mode the box is being typed in and shows its cursor; otherwise it only shows text.
     */
    public final void setSearchMode(final boolean searchMode) {
        // The cursor is the only thing the mode changes; no flag is kept, so the mode cannot be
        // read back.
        setCursorVisible(searchMode);
    }

    /**
     * Puts the box back to its idle state: out of search mode and without focus.
     */
    public final void resetState() {
        setSearchMode(false);
        clearFocus();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called while the super constructor runs, before any callback is set.
        if (textCallback != null) {
            // Gets the whole current text, not just the changed span: typing "c" after "ab" sends
            // "abc".
            textCallback.onMessage(text);
        }
    }

    /**
     * The back key ends the input: the box gives up its focus, so that the key goes on to its owner. The
     * owner forwards it here too while the box has focus.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Needs both the back key and a set callback; without a callback the key gets only the
        // default handling and the box keeps its focus.
        if (keyCode == KeyEvent.KEYCODE_BACK && callback != null) {
            clearFocus();
            callback.onComplete();
        }
        // super still handles every key-up, including the back key after the callback.
        return super.onKeyUp(keyCode, event);
    }
}
