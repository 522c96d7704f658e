/*
 * Gives Volley's ImageLoader an in-memory bitmap store in which each lookup and store by image URL
 * goes straight to a BitmapLruCache, so a miss returns null and the loader fetches the image
 * itself.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapMemoryCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
    final NewsFeedManager manager;
    private LruCache<String, Bitmap> cache;
    public BitmapMemoryCache(NewsFeedManager manager) {
        this.manager = manager;
        cache = new BitmapLruCache(this);
    }

    @Override
    public final Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public final void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
