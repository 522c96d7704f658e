package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.Image;

/** The saved images, shown in a tab for about:gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	private final File saved = new File(Image.directory, "gallery-test.png");
	private LocalS3 s3;
	private ActivityController<BrowserPlusActivity> controller;

	@Before
	public void start() throws Exception {
		s3 = new LocalS3();
		saved.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(saved)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		controller = Robolectric.buildActivity(BrowserPlusActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void stop() {
		controller.pause().stop().destroy();
		saved.delete();
		s3.close();
	}

	@Test
	public void galleryPageListsTheSavedImagesAndShowsThePickedOne() {
		TabWindowView tab = controller.get().getCurrentTab();
		assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(tab.getWebView(), "about:gallery"));
		assertTrue(tab.isGalleryShown());
		GalleryView gallery = null;
		for (int i = 0; i < tab.getChildCount(); i++) {
			if (tab.getChildAt(i) instanceof GalleryView) {
				gallery = (GalleryView) tab.getChildAt(i);
			}
		}
		assertNotNull(gallery);
		int index = gallery.files.indexOf(saved);
		assertTrue(index >= 0);

		Gallery thumbnails = (Gallery) gallery.findViewById(R.id.gallery_list);
		assertEquals(gallery.files.size(), thumbnails.getAdapter().getCount());
		thumbnails.performItemClick(null, index, index);
		assertEquals("gallery-test.png", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());

		// A page loaded from the gallery takes the tab back.
		tab.loadUrl("http://a.example/");
		tab.getWebViewClient().onPageStarted(tab.getWebView(), "http://a.example/", null);
		assertFalse(tab.isGalleryShown());
	}
}
