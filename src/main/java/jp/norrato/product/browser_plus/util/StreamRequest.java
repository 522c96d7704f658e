package jp.norrato.product.browser_plus.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * HTTPのレスポンスをそのままInputStreamで返すリクエスト
 */
final class StreamRequest extends com.android.volley.p {
    /**
     * オーナー
     */
    final NewsFeedManager owner;

    /**
     * リスナ
     */
    private com.android.volley.x<InputStream> successListener;

    /**
     * コンストラクタ
     *
     * @param feedManager     親クラス
     * @param url             URL
     * @param listener        リスナ
     * @param errorListener   エラーリスナ
     */
    public StreamRequest(final NewsFeedManager feedManager,
                         final String url,
                         final com.android.volley.x<InputStream> listener,
                         final com.android.volley.w errorListener) {
        super(0, url, errorListener);

        owner = feedManager;
        n();
        successListener = listener;
    }

    @Override
    protected final com.android.volley.v<InputStream> a(final com.android.volley.m response) {
        // The stream reads straight from the byte array held by the response, so nothing is
        // fetched lazily when it is read.
        final com.android.volley.v<InputStream> newResponse =
                com.android.volley.v.a(
                        new ByteArrayInputStream(response.b),
                        com.android.volley.toolbox.i.a(response));

        return newResponse;
    }

    @Override
    protected final void b(Object response) {
        // The cast relies on a() having wrapped the result as an InputStream.
        InputStream newResponse = (InputStream) response;
        successListener.a(newResponse);
    }

    /**
     * キャッシュキーはクエリを除いたURLにする
     */
    @Override
    public final String e() {
        String cacheKey = null;

        try {
            URL uri = new URL(d());
            // The key keeps only protocol, host and path. URLs differing only in query string,
            // port or fragment share one cache entry, e.g. ?page=1 and ?page=2 on the same path.
            cacheKey = uri.getProtocol() + "://" + uri.getHost() + uri.getPath();
        } catch (Exception e) {
            Log.d("cache", e.toString());
        }

        // When java.net.URL cannot parse the address, the inherited key is used.
        if (cacheKey == null) {
            cacheKey = super.e();
        }

        return cacheKey;
    }
}
