/*
 * Checks the saved-images page. Loading `about:gallery` is handled by the tab, which adds a
 * gallery view listing image files. The test saves one image first, finds it in that list, picks
 * it from the thumbnail strip, and checks that a normal page start hands the tab back to the web
 * view.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** The saved images, shown in a tab for about:gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	@Rule
	public final TestApp app = new TestApp();

	@Test
	public void galleryPageListsTheSavedImagesAndShowsThePickedOne() throws Exception {
		// The image is saved before the activity starts, so the gallery's file list can include
		// it.
		File saved = TestApp.image("gallery-test.png");
		TabWindowView tab = app.start().getCurrentTab();
		// True means the tab handled the URL itself instead of letting the web view load it.
		assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(tab.getWebView(), "about:gallery"));
		assertTrue(tab.isGalleryShown());
		GalleryView gallery = null;
		// Scans only the tab's direct children; if several were gallery views, the last one would
		// win.
		for (int i = 0; i < tab.getChildCount(); i++) {
			if (tab.getChildAt(i) instanceof GalleryView) {
				gallery = (GalleryView) tab.getChildAt(i);
			}
		}
		assertNotNull(gallery);
		// The lookup uses `File.equals`, which compares paths, so the listed file must have the
		// same path as the saved one.
		int index = gallery.files.indexOf(saved);
		assertTrue(index >= 0);

		Gallery thumbnails = (Gallery) gallery.findViewById(R.id.gallery_list);
		assertEquals(gallery.files.size(), thumbnails.getAdapter().getCount());
		// Position and id are both the file's index; picking it shows the file name as the title.
		thumbnails.performItemClick(null, index, index);
		assertEquals("gallery-test.png", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());

		// A page loaded from the gallery takes the tab back.
		tab.loadUrl("http://a.example/");
		// The client callback is called directly; a page start is what takes the tab back from the
		// gallery.
		tab.getWebViewClient().onPageStarted(tab.getWebView(), "http://a.example/", null);
		assertFalse(tab.isGalleryShown());
	}
}
