/*
 * Checks that the offline notice appears when the connectivity broadcast reports no active
 * network. A tap leaves it in place while offline and hides it once a network is connected again.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** The offline notice: a tap hides it only once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineNoticeTest {
	@Rule
	public final TestApp app = new TestApp();

	private static void settle() {
		TestApp.idleFor(1000);
	}

	@Test
	public void tapDismissesOnlyWhenConnected() {
		BrowserPlusActivity activity = app.start();
		NotificationView notice = activity.findViewById(R.id.browser_network_notification);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast makes the notice show.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertTrue(notice.isShowing());

		// While the network is still missing, a tap does not dismiss the notice.
		notice.performClick();
		settle();
		assertTrue(notice.isShowing());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// No broadcast is sent after the network comes back, so this tap hides the notice by
		// checking the connection itself.
		notice.performClick();
		settle();
		assertFalse(notice.isShowing());
	}
}
