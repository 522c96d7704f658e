/*
 * Toggles the launcher view's expander on every click of the view it is attached to.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

/**
 *<p>クリックされるとランチャーのエキスパンダーを切り替えます</p>
 */
final class LauncherViewClickListener implements android.view.View.OnClickListener {
    final LauncherView launcherView;

    LauncherViewClickListener (LauncherView launcherview) {
        launcherView = launcherview;
    }

    public final void onClick (View view) {
        launcherView.toggleExpander();
    }
}
