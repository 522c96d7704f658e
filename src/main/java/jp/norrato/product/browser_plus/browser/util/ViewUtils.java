/*
 * Converts dip values to pixels using a scale read from the display, measures a view's left or top
 * position relative to an ancestor by adding up offsets along the parent chain, and switches a
 * view to software rendering through reflection. Call initDensity before toDensityPixels; until
 * then the default scale of 1.6 is used.
 */
package jp.norrato.product.browser_plus.browser.util;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.reflect.Method;

/**
 * ビュー関連ユーティリティ
 */
public final class ViewUtils {
    /** デバイスのスケール */
    private static float density = 1.6f;

    /**
     * 初期化する
     * 
     * @param activity アクティビティ
     */
    public static void initDensity(final Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // scaledDensity includes the user's font size setting, so converted sizes grow with larger
        // system text.
        density = metrics.scaledDensity;
    }

    /**
     * dipをピクセルに変換する
     * 
     * @param dip dip
     * @return pixel
     */
    public static int toDensityPixels(final int dip) {
        // The cast truncates toward zero, so 3 dip at scale 1.6 gives 4.8, which is returned as 4.
        int pixel = (int) (dip * density);
        return pixel;
    }

    /**
     * 指定したコンテナからのオフセットを取得する
     * 
     * @param targetView 対象ビュー
     * @param containerView コンテナビュー（祖先にある必要がある）
     * @return 対象ビューのコンテナからのオフセット
     */
    public static int getLeftOffset(final View targetView,
        final ViewGroup containerView) {
        int offset = targetView.getLeft();
        ViewParent parent = targetView.getParent();
        // Walks up at most 20 (0x14) ancestors, adding each intermediate parent's left before
        // moving one level higher.
        for (int index = 0; index < 0x14; index++) {
            ViewGroup viewGroup = (ViewGroup) parent;
            // The container's own left is not added, so the result is in the container's
            // coordinates; a view at left 10 inside a group at left 30 whose parent is the
            // container gives 40.
            if (parent == containerView) {
                return offset;
            }

            offset += viewGroup.getLeft();
            parent = viewGroup.getParent();
        }

        // If the container is not reached within 20 levels, the result is 0, which cannot be told
        // apart from a real zero offset.
        return 0;
    }

    /**
     * 指定したコンテナからのオフセットを取得する
     * 
     * @param targetView 対象ビュー
     * @param containerView コンテナビュー（祖先にある必要がある）
     * @return 対象ビューのコンテナからのオフセット
     */
    public static int getTopOffset(final View targetView,
        final ViewGroup containerView) {
        int offset = targetView.getTop();
        ViewParent parent = targetView.getParent();
        // Same walk as getLeftOffset, adding tops instead of lefts.
        for (int index = 0; index < 0x14; index++) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (parent == containerView) {
                return offset;
            }

            offset += viewGroup.getTop();
            parent = viewGroup.getParent();
        }

        return 0;
    }

    /**
     * Rendering LayerをSoftwareに変更する
     * 
     * @param view 対象ビュー
     */
    public static void enableSoftwareLayer(final View view) {
        int version = Build.VERSION.SDK_INT;
        // setLayerType exists only from HONEYCOMB on, so older versions leave the view unchanged.
        if (version >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method setMethod =
                    view.getClass().getMethod("setLayerType", int.class,
                        Paint.class);

                setMethod.setAccessible(true);
                // A null Paint sets the software layer without any layer paint.
                setMethod.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
            } catch (Throwable e) {
                // Any failure, including a missing method, is printed and swallowed, so the view
                // keeps its current layer type.
                e.printStackTrace();
            }
        }
    }

}
