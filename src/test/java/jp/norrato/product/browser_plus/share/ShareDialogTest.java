/*
 * Tests the share dialog against a package manager the tests fill themselves. install registers an
 * app whose one activity takes ACTION_SEND of a given mime type, and setUp adds two text/plain
 * senders. The page share lists a fixed run of services first and then the other installed
 * senders. A chosen target gets an explicit ACTION_SEND to its component and heads the list the
 * next time, and some targets get extra text. Edit mode removes targets for good, and a service
 * with no app falls back to its web page, loaded in the tab or passed to a callback. The image and
 * note factories filter the targets and fill the intent by content type.
 */
package jp.norrato.product.browser_plus.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.norrato.android.util.FileUtil;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

/** Sharing a page, a bookmark, an image or a note to the apps that take ACTION_SEND. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
	/**
	 * Page URL loaded by openPage; the expected share texts use it for the title part as well.
	 */
	private static final String URL = "https://page.example/a";
	@Rule
	public final TestApp app = new TestApp();
	private BrowserPlusActivity activity;

	@Before
	public void setUp() {
		activity = app.start();
		install("com.example.notes", ".ShareActivity", "Notes", "text/plain");
		install("com.twitter.android", ".PostActivity", "Twitter", "text/plain");
	}

	/** An installed app with an activity that takes ACTION_SEND of mime. */
	private void install(String pkg, String cls, String label, String mime) {
		// PackageInfo and ActivityInfo share one ApplicationInfo, so the activity's app carries
		// the given label.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo sender = new ActivityInfo();
		sender.packageName = pkg;
		sender.name = pkg + cls;
		sender.applicationInfo = info.applicationInfo;
		shadowOf(activity.getPackageManager()).installPackage(info);
		shadowOf(activity.getPackageManager()).addOrUpdateActivity(sender);
		// CATEGORY_DEFAULT is added because implicit activity resolution only matches filters that
		// carry it.
		IntentFilter filter = IntentFilter.create(Intent.ACTION_SEND, mime);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered under the full class name pkg + cls, which the sent intent's component must
		// equal.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, pkg + cls), filter);
	}

	/** A page as the platform reports it loaded (Robolectric's WebView loads nothing). */
	private WebViewBase openPage() {
		TestApp.load(activity.getCurrentTab(), URL);
		return activity.getCurrentTab().getWebView();
	}

	/** The share item (4th) of the ring menu behind the toolbar's plus button. */
	private ShareDialog sharePage() {
		TestApp.ringItem(activity, 3);
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	private static ListView list(ShareDialog dialog) {
		return (ListView) dialog.findViewById(R.id.share_app_dialog_list_view);
	}

	private static View row(ShareDialog dialog, int position) {
		// Rows are built fresh from the adapter on each call, so reading them never depends on the
		// ListView having laid out children.
		return list(dialog).getAdapter().getView(position, null, list(dialog));
	}

	private static List<String> labels(ShareDialog dialog) {
		List<String> labels = new ArrayList<>();
		// Labels come in adapter order; choose uses an index into this list as the click position,
		// so the two orders must match.
		for (int i = 0; i < list(dialog).getAdapter().getCount(); i++) {
			labels.add(((TextView) row(dialog, i).findViewById(R.id.app_choice_cell_title)).getText().toString());
		}
		return labels;
	}

	private static void choose(ShareDialog dialog, String label) {
		assertTrue(label, labels(dialog).contains(label));
		list(dialog).performItemClick(null, labels(dialog).indexOf(label), 0);
	}

	private Intent started() {
		// Returns and removes the next started activity, so a null result means nothing further
		// was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void pageShareListsTheSendersAndTheChoiceGetsThePageAndMovesUp() {
		openPage();
		ShareDialog dialog = sharePage();
		assertTrue(dialog.isShowing());
		// Nine rows: the services in fixed order, then Notes, the one installed sender not among
		// them.
		assertEquals(List.of("Facebook", "Twitter", "Google+", "Pinterest", "reddit", "Pocket", "LinkedIn", "tumblr", "Notes"),
				labels(dialog));
		choose(dialog, "Notes");
		assertFalse(dialog.isShowing());
		Intent sent = started();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(new ComponentName("com.example.notes", "com.example.notes.ShareActivity"), sent.getComponent());
		// A plain sender gets just the page URL as text/plain.
		assertEquals(URL, sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", sent.getType());

		dialog = sharePage();
		// Notes, chosen last time, now heads the list.
		assertEquals("Notes", labels(dialog).get(0));
		choose(dialog, "Twitter");
		sent = started();
		assertEquals(new ComponentName("com.twitter.android", "com.twitter.android.PostActivity"), sent.getComponent());
		// Twitter's text is the title, " - ", the URL and a suffix after two spaces; the title
		// here equals the URL.
		assertEquals(URL + " - " + URL + "  via jigbrowser+", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aTurnedScreenRebuildsTheListWhichStillShares() {
		openPage();
		ShareDialog dialog = sharePage();
		ListView before = list(dialog);
		Configuration turned = new Configuration(activity.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The orientation change is dispatched on the dialog's root view, and the 100 ms idle lets
		// any delayed rebuild run before the lists are compared.
		dialog.findViewById(R.id.share_app_dialog_parent_view).dispatchConfigurationChanged(turned);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A new ListView instance, and choosing from it still sends the page URL.
		assertNotSame(before, list(dialog));
		choose(dialog, "Notes");
		assertEquals(URL, started().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anAbsentServiceFallsBackToItsWebPage() {
		// checkActivities(true) makes starting an intent that no activity resolves throw, as on a
		// device, and that is what the fallback path handles.
		shadowOf(activity.getApplication()).checkActivities(true);
		WebViewBase page = openPage();
		choose(sharePage(), "Facebook");
		// No app resolves for Facebook, so the tab loads the service's sharer page with the page
		// URL percent-encoded as both the u and t parameters.
		assertEquals("http://m.facebook.com/sharer.php?u=https%3A%2F%2Fpage.example%2Fa&t=https%3A%2F%2Fpage.example%2Fa", page.getUrl());
		choose(sharePage(), "Pinterest");
		// Pinterest's fallback loads a script into the current page instead of opening a share
		// page.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("assets.pinterest.com/js/pinmarklet.js"));

		// a bookmark has no page: the fallback URL goes to the caller, and Pinterest is not offered
		List<String> opened = new ArrayList<>();
		// A bookmark share built directly, with a title, a URL, no page and a callback that
		// records every URL it is given.
		ShareDialog bookmark = ShareDialog.createShareDialog(activity, "B", "https://b.example/", null, opened::add, true);
		bookmark.show();
		assertFalse(labels(bookmark).contains("Pinterest"));
		choose(bookmark, "Pocket");
		// Pocket's fallback URL, with the URL encoded and the title appended, reaches the
		// callback.
		assertEquals(List.of("https://getpocket.com/save?url=https%3A%2F%2Fb.example%2F&title=B"), opened);
	}

	@Test
	public void editModeRemovesATargetFromTheListForGood() {
		openPage();
		ShareDialog dialog = sharePage();
		View edit = dialog.findViewById(R.id.dialog_neutral_button);
		View done = dialog.findViewById(R.id.dialog_positive_button);
		// Done is hidden until edit mode begins, and Edit and Done swap visibility when it does.
		assertEquals(View.GONE, done.getVisibility());
		edit.performClick();
		assertTrue(dialog.isShowing());
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(View.VISIBLE, done.getVisibility());
		// Each row shows its delete button only in edit mode.
		View delete = row(dialog, labels(dialog).indexOf("Notes")).findViewById(R.id.app_choice_cell_del_button);
		assertEquals(View.VISIBLE, delete.getVisibility());

		// tapping a row in edit mode shares nothing
		list(dialog).performItemClick(null, 0, 0);
		assertNull(started());
		delete.performClick();
		// Delete asks for confirmation in a second dialog; its positive button removes the row.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
		assertFalse(labels(dialog).contains("Notes"));

		// Done leaves edit mode and hides the delete buttons again; the negative button then
		// closes the dialog.
		done.performClick();
		assertEquals(View.GONE, row(dialog, 0).findViewById(R.id.app_choice_cell_del_button).getVisibility());
		dialog.findViewById(R.id.dialog_negative_button).performClick();
		assertFalse(dialog.isShowing());
		// A freshly opened dialog still lacks Notes, so the removal was stored and not only shown.
		assertFalse(labels(sharePage()).contains("Notes"));
	}

	@Test
	public void imagesGoAsAttachmentsAndNotesToMessengersAsText() throws Exception {
		// One image/png sender and a third text/plain sender for the note share.
		install("com.example.gallery", ".Send", "Gallery", "image/png");
		install("jp.norrato.product.pairin", ".Post", "PairIn", "text/plain");
		File image = new File(activity.getCacheDir(), "shot.png");
		// A one-byte file is enough; the image share uses its path and png name.
		FileUtil.writeBytesToFile(new byte[] {1}, image.getPath());
		new File(Note.directory).mkdirs();
		// The notes directory is created first, and the save must report success before the note
		// is loaded back.
		assertTrue(Note.save("memo", "hello", activity));
		Note note = Note.load("memo");

		ShareDialog images = ShareDialog.createImageShare(activity, image.getPath());
		images.show();
		// Only the image/png sender is listed; text senders and services are left out for images.
		assertEquals(List.of("Gallery"), labels(images));
		choose(images, "Gallery");
		Intent sent = started();
		assertEquals(new ComponentName("com.example.gallery", "com.example.gallery.Send"), sent.getComponent());
		// The image goes as an EXTRA_STREAM file URI typed image/png.
		assertEquals(Uri.parse("file://" + image.getPath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("image/png", sent.getType());

		ShareDialog notes = ShareDialog.createNoteShare(activity, note);
		notes.show();
		// For notes the sender installed in this test comes first, followed by the two senders
		// from setUp in either order.
		assertEquals("PairIn", labels(notes).get(0));
		assertEquals(Set.of("Twitter", "Notes"), Set.copyOf(labels(notes).subList(1, 3)));
		choose(notes, "PairIn");
		// That first sender gets the note text plus the two-space suffix, while Notes gets the
		// note file as EXTRA_STREAM typed text/plain.
		assertEquals("hello  via jigbrowser+", started().getStringExtra(Intent.EXTRA_TEXT));
		choose(notes, "Notes");
		sent = started();
		assertEquals(Uri.parse("file://" + note.getPath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("text/plain", sent.getType());
	}
}
