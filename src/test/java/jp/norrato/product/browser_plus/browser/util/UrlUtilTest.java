/*
 * Pins the address rules the browser relies on. isUrl decides whether typed text loads as an
 * address or counts as search text, isExternalAppUrl decides whether another app should handle it,
 * getClipboardText reads the primary clip, and HostUtil.getHostType sorts hosts into kinds. The
 * external-app test registers an app for one intent with Robolectric's package manager, showing
 * that whether an installed app resolves the intent, not the scheme alone, can make an address
 * external.
 */
package jp.norrato.product.browser_plus.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The address rules: what loads as a URL, what goes to another app, the clipboard, and host kinds. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {
	@Test
	public void urlsAndSearchTextAreToldApart() {
		assertTrue(UrlUtil.isUrl("https://example.com/a?b=c"));
		// Surrounding spaces are ignored, and no scheme is required.
		assertTrue(UrlUtil.isUrl(" example.com/news "));
		// Words separated by a space count as search text.
		assertFalse(UrlUtil.isUrl("weather tokyo"));
		assertFalse(UrlUtil.isUrl(null));

		assertTrue(UrlUtil.isUrl("javascript:alert(1)"));
		// A colon does not make text a URL by itself, while a javascript: address does count as
		// one.
		assertFalse(UrlUtil.isUrl("Note: buy milk"));
	}

	@Test
	public void externalAppUrlsAreThoseAnotherAppOpens() {
		Context c = RuntimeEnvironment.getApplication();
		// The intent and market schemes are external even with no app registered to resolve them.
		assertTrue(UrlUtil.isExternalAppUrl("intent://scan/#Intent;scheme=zxing;end", c));
		assertTrue(UrlUtil.isExternalAppUrl("market://details?id=x", c));
		// Web schemes stay in the browser whatever their letter case.
		assertFalse(UrlUtil.isExternalAppUrl("HTTPS://example.com/", c));
		// mailto stays internal until an app resolves it; registering one below turns the same
		// address external.
		assertFalse(UrlUtil.isExternalAppUrl("mailto:a@example.com", c));
		assertFalse(UrlUtil.isExternalAppUrl("plain text", c));
		Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:a@example.com"));
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "org.mail";
		mailApp.activityInfo.name = "org.mail.Compose";
		shadowOf(c.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
		assertTrue(UrlUtil.isExternalAppUrl("mailto:a@example.com", c));
	}

	@Test
	public void clipboardTextIsReadBack() {
		Context c = RuntimeEnvironment.getApplication();
		// Nothing has been copied yet, so the result is null.
		assertNull(UrlUtil.getClipboardText(c));
		((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "copied"));
		assertEquals("copied", UrlUtil.getClipboardText(c));
	}

	@Test
	public void hostTypeTellsBareDomainsFromSubdomains() {
		// Kind 1 is a bare domain, including two-part endings such as co.jp, and kind 2 has a
		// label such as www in front. Kind 0 covers IP addresses, single-label names and null.
		assertEquals(1, HostUtil.getHostType("example.com"));
		assertEquals(1, HostUtil.getHostType("example.co.jp"));
		assertEquals(2, HostUtil.getHostType("www.example.com"));
		assertEquals(2, HostUtil.getHostType("www.bbc.co.uk"));
		assertEquals(0, HostUtil.getHostType("192.168.0.1"));
		assertEquals(0, HostUtil.getHostType("localhost"));
		assertEquals(0, HostUtil.getHostType(null));
	}
}
