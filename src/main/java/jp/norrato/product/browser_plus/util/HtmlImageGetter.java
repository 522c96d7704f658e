/*
 * Supplies drawables for img tags when Html renders into a TextView. getDrawable returns an empty
 * PlaceholderDrawable at once and queues a Volley ImageRequest. On success, BitmapResponseListener
 * sizes the placeholder and hands it the real image, and DrawableRefreshTask then grows the
 * TextView. The package-private fields are shared with those helpers, and release() cuts the link
 * to the view so late responses and tasks do nothing.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * HTML文字列中のimgタグの画像をネットワークから読み込んで表示する。
 */
public final class HtmlImageGetter implements Html.ImageGetter {
    /**
     * imgタグロードに使う。
     */
    Context context;

    /**
     * リソースを反映すべきTextView
     */
    TextView textView;

    /**
     * ネットワークのリクエストキュー
     */
    private com.android.volley.RequestQueue requestQueue;

    /**
     * リクエスト処理実施中のビットマップ一覧
     */
    private List<PlaceholderDrawable> pendingDrawables;


    /**
     * ロード済み数。順番に高さを反映させるための遅延時間計算用
     */
    int loadedCount;

    /**
     * 遅延実行のハンドラ
     */
    Handler handler;


    /**
     * コンストラクタ
     *
     * @param set_textView 対象のTextView
     * @param set_context  対象のコンテキスト
     */
    public HtmlImageGetter(final View set_textView, final Context set_context) {
        context = set_context;
        // The view passed in must be a TextView, or this cast throws ClassCastException.
        textView = (TextView) set_textView;

        pendingDrawables = new ArrayList<PlaceholderDrawable>();
        // Requests go through the queue owned by the NewsFeedManager singleton rather than a queue
        // of their own.
        requestQueue =
                NewsFeedManager.getInstance(set_context).getRequestQueue();

        loadedCount = 0;

        // A Handler built with no argument binds to the current thread's Looper, so the getter has
        // to be constructed on a thread that has one, such as the UI thread.
        handler = new Handler();
    }

    /**
     * 解放
     */
    public final void release() {
        textView = null;
        requestQueue = null;

        // Placeholders still in the text stop drawing anything once their delegate is cleared.
        if (pendingDrawables != null && pendingDrawables.size() > 0) {
            for (PlaceholderDrawable drawable : pendingDrawables) {
                if (drawable != null) {
                    drawable.clearDelegate();
                }
            }
            pendingDrawables.clear();
        }
    }

    @Override
    public final Drawable getDrawable(final String source) {
        // Returned at once with empty bounds. The response listener sizes it later.
        final PlaceholderDrawable placeholder = new PlaceholderDrawable(this);

        pendingDrawables.add(placeholder);

        BitmapResponseListener listener = new BitmapResponseListener(this, placeholder);
        // Failures are ignored, so a failed image stays as an empty placeholder.
        NoOpErrorListener errorListener = new NoOpErrorListener(this);

        // A max width and height of 0 tell Volley to decode at full size without downscaling.
        final com.android.volley.toolbox.ImageRequest request =
                new com.android.volley.toolbox.ImageRequest(source, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);

        // requestQueue is null after release(), so getDrawable must not be called after it.
        requestQueue.add(request);

        return placeholder;
    }
}
