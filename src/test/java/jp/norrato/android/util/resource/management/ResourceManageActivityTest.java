/*
 * Checks that destroying the activity closes every BrowserDialog built on it: one that was shown
 * and one that never was.
 */
package jp.norrato.android.util.resource.management;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.BrowserDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourceManageActivityTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void dialogsOfTheActivityAreClosedWhenItIsDestroyed() {
		ActivityController<BrowserPlusActivity> controller = app.launch();
		BrowserDialog open = new BrowserDialog(controller.get());
		open.show();
		// Never shown, so destroying the activity must also cope with a dialog that was only
		// constructed.
		BrowserDialog closed = new BrowserDialog(controller.get());
		assertTrue(open.isShowing());
		controller.pause().stop().destroy();
		assertFalse(open.isShowing());
		assertFalse(closed.isShowing());
	}
}
