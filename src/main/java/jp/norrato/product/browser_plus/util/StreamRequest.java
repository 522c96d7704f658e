/*
 * Volley GET request whose result is the raw response body, wrapped as an InputStream and passed
 * to the given listener. The body is already in memory when the stream is built. The cache key is
 * derived from the URL without its query, so requests that differ only in query share one cache
 * entry.
 */
package jp.norrato.product.browser_plus.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * HTTPのレスポンスをそのままInputStreamで返すリクエスト
 */
final class StreamRequest extends com.android.volley.Request {
    /**
     * オーナー
     */
    final NewsFeedManager owner;

    /**
     * リスナ
     */
    private com.android.volley.Response.Listener<InputStream> successListener;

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
                         final com.android.volley.Response.Listener<InputStream> listener,
                         final com.android.volley.Response.ErrorListener errorListener) {
        // Errors go to the error listener through Volley; only successes reach successListener.
        super(com.android.volley.Request.Method.GET, url, errorListener);

        owner = feedManager;
        successListener = listener;
    }

    @Override
    protected final com.android.volley.Response<InputStream> parseNetworkResponse(final com.android.volley.NetworkResponse response) {
        // Cache headers are parsed from the response, so Volley's cache applies its usual expiry
        // rules to the stored body.
        return com.android.volley.Response.success(
                new ByteArrayInputStream(response.data),
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected final void deliverResponse(Object response) {
        // The cast relies on parseNetworkResponse having wrapped the result as an InputStream.
        InputStream newResponse = (InputStream) response;
        successListener.onResponse(newResponse);
    }

    /**
     * キャッシュキーはクエリを除いたURLにする
     */
    @Override
    public final String getCacheKey() {
        String cacheKey = null;

        try {
            URL uri = new URL(getUrl());
            // Only protocol, host and path are kept; the query, the fragment and any port are
            // dropped, so the same path on different ports also shares a key.
            cacheKey = uri.getProtocol() + "://" + uri.getHost() + uri.getPath();
        } catch (Exception e) {
            // A URL that java.net.URL cannot parse is logged and leaves cacheKey null.
            Log.d("cache", e.toString());
        }

        if (cacheKey == null) {
            // Falls back to Volley's default key, which includes the full URL.
            cacheKey = super.getCacheKey();
        }

        return cacheKey;
    }
}
