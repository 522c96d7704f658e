/*
 * Back-button handler: each click pops the top view, with animation, through the controller's back
 * method.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

final class ViewStackClickListener implements View.OnClickListener {
    final ViewStackController controller;

    ViewStackClickListener(ViewStackController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.back();
    }
}
