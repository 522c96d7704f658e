/*
 * Keeps decoded bitmaps by string key and evicts the least recently used ones once their total
 * pixel bytes pass 10,485,760 (10 MiB).
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    final BitmapMemoryCache owner;

    BitmapLruCache(BitmapMemoryCache owner) {
        super(10240 * 1024);
        this.owner = owner;
    }

    @Override
    protected final int sizeOf(String key, Bitmap value) {
        // Cost in bytes: a bitmap with 400 row bytes and 100 rows counts as 40,000 against the 10
        // MiB limit.
        return value.getRowBytes() * value.getHeight();
    }
}
