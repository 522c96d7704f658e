/*
 * Forwards a tap on a gallery thumbnail to the gallery view, which shows the image at that
 * position.
 */
package jp.norrato.product.browser_plus.browser;

import android.view.View;
import android.widget.AdapterView;

/**
 * Galleryのアイテムクリック
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final GalleryView gallery;

	/**
	 * Constructor
	 */
	GalleryItemClickListener(GalleryView parent) {
		gallery = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is the adapter position, which GalleryAdapter maps straight to an index in files.
		gallery.showImage(position);
	}
}
