/*
 * Click handler for the add-link screen that clears the activity's search field when clicked.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

final class AddLinkClearClickListener implements View.OnClickListener {
    final AddNewLinkToHomeActivity activity;

    AddLinkClearClickListener(AddNewLinkToHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.searchEdit.setText("");
    }
}
