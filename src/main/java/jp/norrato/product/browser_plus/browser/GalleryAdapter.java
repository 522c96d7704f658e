/*
 * Feeds the gallery strip one image thumbnail per entry in the gallery view's files list. Each
 * call reads that list directly, so the count and the items always follow its current contents.
 */
package jp.norrato.product.browser_plus.browser;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class GalleryAdapter extends BaseAdapter {
	final GalleryView gallery;

	/**
	 * コンストラクター
	 */
	GalleryAdapter(GalleryView parent) {
		super();
		gallery = parent;
	}

	@Override
	public int getCount() {
		return gallery.files.size();
	}

	@Override
	public Object getItem(int position) {
		return gallery.files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ids are plain positions, so an id names a different file once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(gallery.getContext());
		view.setImageURI(Uri.parse(gallery.files.get(position).getPath()));
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every thumbnail is fixed at 136 by 88 pixels, and FIT_XY stretches the image to that
		// size whatever its aspect ratio.
		view.setLayoutParams(new Gallery.LayoutParams(136, 88));
		return view;
	}
}
