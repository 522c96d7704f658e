/*
 * Contract for a menu that attaches to a Menu, reports and closes its open state, and receives
 * item clicks.
 */
package jp.norrato.product.browser_plus;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuController {
	void close();
	boolean isOpen();
	MenuController attachMenu(Menu menu);
	void onMenuItemClick(MenuItem item);
}
