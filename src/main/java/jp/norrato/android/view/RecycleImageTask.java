/*
 * Runnable that DDListView posts 100 ms after removing its drag window. It detaches the bitmap
 * from the image view first, so the view no longer refers to it, and then frees the bitmap's
 * pixels.
 */
package jp.norrato.android.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class RecycleImageTask implements Runnable {
    private final ImageView image;
    private final Bitmap bitmap;
    final jp.norrato.android.view.DDListView listView;

    RecycleImageTask(DDListView listView, ImageView image, Bitmap bitmap) {
        this.listView = listView;
        this.image = image;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        image.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
