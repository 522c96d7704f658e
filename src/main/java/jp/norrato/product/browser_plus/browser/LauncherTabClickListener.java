/*
 * Handles a launcher tab click. A tab for another page moves the pager there with animation, and a
 * click on the RSS tab already shown reloads its feed view.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;

final class LauncherTabClickListener  implements android.view.View.OnClickListener {
    final LauncherTabButton tab;

    LauncherTabClickListener (LauncherTabButton launchertabbutton) {
        tab = launchertabbutton;
    }

    public final void onClick (View view) {
        // Pager page n shows items[n - 1]; for example, page 2 reloads the view tagged with the
        // URL of items[1].
        if (tab.tabView.pager.getCurrentItem() != ((Integer) view.getTag()).intValue()) {
            tab.tabView.pager.setCurrentItem(((Integer) view.getTag()).intValue(), true);
        } else if (!tab.home) {
            ((LauncherTabRssView) tab.tabView.pager.findViewWithTag(tab.tabView.items.get(-1 + tab.tabView.pager.getCurrentItem()).getUrl())).reload();
        }
    }
}
