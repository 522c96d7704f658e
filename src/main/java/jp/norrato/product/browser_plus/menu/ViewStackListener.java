/*
 * Notified after each push or pop with the new top's main view, which may be null.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

public interface ViewStackListener {
    void onViewPopped(View view);

    void onViewPushed(View view);
}
