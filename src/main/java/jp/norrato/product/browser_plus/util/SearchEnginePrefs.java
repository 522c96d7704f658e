/*
 * Reads the default search engine setting from the app's default SharedPreferences, returning the
 * built-in default value when the key pref_default_search_engine has never been stored.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 検索エンジン設定プリファレンス。
 */
public final class SearchEnginePrefs {
    /**
     * デフォルト検索エンジンの設定値取得
     *
     * @param activity コンテキスト
     * @return デフォルト検索エンジンの設定値
     */
    public final static String getDefaultSearchEngine(final Context activity) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        return pref.getString("pref_default_search_engine", "GOOGLE");
    }
}
