/*
 * Text callback for the add-link screen. Each message is converted to a string and used to filter
 * the activity's adapter, so a null message fails at toString.
 */
package jp.norrato.product.browser_plus.menu;

import jp.norrato.product.browser_plus.browser.util.TextCallback;

final class AddLinkTextCallback implements TextCallback {
    final AddNewLinkToHomeActivity activity;

    AddLinkTextCallback(AddNewLinkToHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(CharSequence message) {
        this.activity.adapter.filter(message.toString());
    }
}
