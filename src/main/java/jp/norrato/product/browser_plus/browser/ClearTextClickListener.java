/*
 * Empties the title bar input's URL field when clicked; no suggestion reload or other action
 * follows here.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {
    final TitleBarInputView owner;

    ClearTextClickListener(TitleBarInputView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.urlEditText.setText("");
    }
}
