/*
 * Checks share targets stored through ShareApp. A built-in default is stored the first time
 * findDefault asks for it and is found again afterwards, keeping the share count and enabled state
 * that save wrote. clearAll removes every stored target. The second test saves targets directly
 * and finds each one by package, including one whose activity class lies outside its package name.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.norrato.product.browser_plus.TestApp;

/** Share targets: built-in defaults stored on first use, usage counts, hidden state and reset. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppStorageTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
	}

	@Test
	public void defaultIsStoredOnceAndKeepsUsageAndHiddenState() {
		// For a known built-in package, findDefault returns a target with its label and activity;
		// an unknown package gives null.
		ShareApp twitter = ShareApp.findDefault(c, "com.twitter.android");
		assertEquals("Twitter", twitter.getLabel());
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), twitter.toComponentName());
		// recordShare and setEnabled only change the object; save writes the count of 2 and the
		// disabled state.
		twitter.recordShare();
		twitter.recordShare();
		twitter.setEnabled(false);
		ShareApp.save(c, twitter);

		ShareApp again = ShareApp.findDefault(c, "com.twitter.android");
		// The same id and a single row in total show that the second lookup reads the stored row
		// instead of inserting another.
		assertEquals(twitter.getId(), again.getId());
		assertEquals(2, again.getShareCount());
		assertFalse(again.isEnabled());
		assertEquals(1, ShareAppTable.query(c, null, null, null).length);
		assertNull(ShareApp.findDefault(c, "org.unknown"));

		ShareApp.clearAll(c);
		assertNull(ShareApp.findByPackage(c, "com.twitter.android"));
	}

	@Test
	public void installedTargetIsFoundByPackageWithItsComponent() {
		ComponentName inside = new ComponentName("org.app", "org.app.Share");
		// The activity class here is not under org.other, yet findByPackage still returns this
		// target for org.other.
		ComponentName outside = new ComponentName("org.other", "com.lib.Share");
		ShareApp.save(c, new ShareApp("App", null, inside, "App"));
		ShareApp.save(c, new ShareApp("Other", null, outside, "Other"));
		assertEquals(inside, ShareApp.findByPackage(c, "org.app").toComponentName());
		assertEquals(outside, ShareApp.findByPackage(c, "org.other").toComponentName());
	}
}
