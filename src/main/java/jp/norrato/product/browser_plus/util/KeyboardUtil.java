/*
 * Helpers for the soft keyboard. One hides it for the window of a given view. The other guesses
 * whether it is showing by checking how much of the screen height the window's visible frame still
 * covers.
 */
package jp.norrato.product.browser_plus.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * ソフトウェアキーボードの状態を操作するユーティリティ。
 */
public final class KeyboardUtil {
    /**
     * キーボードを隠す
     *
     * @param context Context
     * @param view    View
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flag 0 requests hiding with no extra conditions; the window token ties the request to
        // the view's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * キーボードが画面占有状態かどうか確認する。
     *
     * @param activity Activity
     * @return 表示中であればtrue
     */
    public static boolean isKeyboardVisible(Activity activity) {
        final Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // An all-zero frame means the window has no visible area yet, and that is reported as no
        // keyboard.
        if (r.top == 0 && r.bottom == 0) {
            return false;
        }
        final int screenHeight = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        final int minVisibleHeight = screenHeight * 7 / 10;

        // The keyboard counts as visible when less than 70% of the screen height remains: on a
        // 1920-pixel screen the limit is 1344, so a visible frame 900 pixels tall returns true.
        return r.bottom - r.top < minVisibleHeight;
    }
}
