/*
 * Visitor used by iterateViews; returning false stops the walk at that index.
 */
package jp.norrato.product.browser_plus.menu;

import android.view.View;

public interface ViewFilter {
    boolean accept(View view, int i);
}
