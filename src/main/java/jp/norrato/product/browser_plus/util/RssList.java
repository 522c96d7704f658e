/*
 * Holds the list of feed sources, when it was last replaced, and whether that happened under a
 * Japanese locale. It stores all of this as JSON in the internal file jbplus_rsslist.json. load()
 * reads that file and falls back to an empty list on any failure. replaceItems() and mergeFrom()
 * both end in reorder(), which renumbers enabled items 10, 20, 30 and moves disabled items behind
 * them.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.norrato.android.util.FileUtil;
import jp.norrato.android.util.LocaleUtil;

/**
 * RSSリスト表示用のアイテムのリスト<br>
 */
public final class RssList {
    /**
     * 処理時刻
     */
    private long timestamp;

    /**
     * ニュースリスト作成時の言語設定
     */
    private boolean japanese;

    /**
     * RSSリスト表示用のアイテムのリスト
     */
    private ArrayList<RssItem> items;

    /**
     * コンストラクタ
     */
    private RssList() {
        timestamp = 0;
        // A new list records the locale in effect now; fromJson then overwrites it with the saved
        // value.
        japanese = LocaleUtil.isJapaneseLocale();
        items = new ArrayList<RssItem>();
    }

    /**
     * インスタンスを生成する<br>
     * ファイルからの読み込みに失敗した場合は空のインスタンスを生成する
     *
     * @return インスタンス
     */
    public static RssList load(Context context) {
        try {
            String text = FileUtil.readInternalText("jbplus_rsslist.json", context);
            // A missing or empty file gives an empty list rather than a parse error.
            if (text != null && text.length() > 0) {
                JSONObject json = new JSONObject(text);
                return RssList.fromJson(json);
            }
        } catch (Exception e) {
            //読み込み失敗時は空のインスタンスを返す
        }

        // Reached when there is no file, when the file is empty, or when any exception occurs
        // while reading or parsing.
        return new RssList();
    }

    /**
     * JSONオブジェクトからインスタンスを生成する
     *
     * @param json JSONオブジェクト
     * @return RSSリスト
     */
    public static RssList fromJson(final JSONObject json) throws JSONException {
        RssList list = new RssList();

        // getLong, getBoolean and getJSONArray throw JSONException for a missing key, which load()
        // turns into an empty list.
        list.timestamp = json.getLong("ts");
        list.japanese = json.getBoolean("isJP");
        list.items = new ArrayList<RssItem>();

        JSONArray items = json.getJSONArray("rsslist");
        int itemCount = items.length();
        for (int i = 0; i < itemCount; i++) {
            // An entry that RssItem.fromJson cannot read comes back as null and is stored in that
            // position.
            RssItem item = RssItem.fromJson(items.getJSONObject(i));
            list.items.add(item);
        }

        return list;
    }

    /**
     * RSSリスト表示用のアイテムのリストを取得する
     *
     * @param index インデックス
     * @return 対象のアイテム
     */
    public final RssItem getItem(final int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return items.get(index);
    }

    /**
     * JSONオブジェクトに変換する
     *
     * @return JSONオブジェクト
     * @throws JSONException 不正な値の場合発生
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject dst = new JSONObject();
        // The keys ts, isJP and rsslist must stay in step with fromJson.
        dst.put("ts", timestamp);
        dst.put("isJP", japanese);

        final JSONArray rsslist = new JSONArray();
        for (RssItem item : items) {
            rsslist.put(item.toJson());
        }
        dst.put("rsslist", rsslist);

        return dst;
    }

    /**
     * リストを新しいものにする。<br>
     * 表示順のリセットも含まれる。
     */
    public final void replaceItems(List<RssItem> list) {
        items.clear();
        // Holds the same RssItem objects as the given list, so reorder() below changes their order
        // values in place.
        items.addAll(list);

        timestamp = System.currentTimeMillis();
        japanese = LocaleUtil.isJapaneseLocale();

        // Fresh items from the public RssItem constructor all have order 0; the sort is stable, so
        // they keep their list position and become 10, 20, 30 in that order.
        reorder();
    }

    /**
     * 他リストの表示順と有効無効状態をマージする<br>
     * 他リストに無い項目は表示順を0にする。
     *
     * @param srcList 前回のリスト
     */
    public final void mergeFrom(final RssList srcList) {
        for (RssItem item : items) {
            // contains and indexOf use RssItem.equals, so a previous item matches on title alone.
            if (srcList.items.contains(item)) {
                RssItem old = srcList.getItem(srcList.items.indexOf(item));

                item.setOrder(old.getOrder());
                item.setEnabled(old.isEnabled());
            } else {
                // Order 0 puts unmatched items ahead of carried-over ones: old orders 10 and 20
                // plus one new item become new item 10, then the old items 20 and 30, after
                // reorder().
                item.setOrder(0);
            }
        }

        reorder();
    }

    /**
     * 処理時刻
     *
     * @return 処理時刻
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * ファイルに保存する
     *
     * @return 正常に保存できた場合true
     */
    public final boolean save(Context context) {
        boolean success = false;

        try {
            // Returns false if writing fails or toJson throws.
            success = FileUtil.saveInternalText("jbplus_rsslist.json", toJson().toString(), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;

    }

    /**
     * 日本語版の取得かどうか
     *
     * @return 日本語版の取得の場合true
     */
    public final boolean isJapanese() {
        return japanese;
    }

    /**
     * 有効状態の項目を取得する
     *
     * @return 有効状態の項目
     */
    public final ArrayList<RssItem> getEnabledItems() {
        ArrayList<RssItem> enables = new ArrayList<RssItem>();

        for (RssItem item : items) {
            if (item.isEnabled()) {
                enables.add(item);
            }
        }

        return enables;
    }

    /**
     * 無効状態の項目を取得する
     *
     * @return 無効状態の項目
     */
    public final ArrayList<RssItem> getDisabledItems() {
        ArrayList<RssItem> disables = new ArrayList<RssItem>();

        for (RssItem item : items) {
            if (!item.isEnabled()) {
                disables.add(item);
            }
        }

        return disables;
    }

    /**
     * 有効項目の表示順を10刻みで振り直し、無効項目を後ろに並べる
     */
    public final void reorder() {
        // Example: enabled orders 30, 10, 25 sort to 10, 25, 30 and become 10, 20, 30; disabled
        // items keep their order values and relative positions and follow at the end.
        final ArrayList<RssItem> fixedItems = new ArrayList<RssItem>();
        final ArrayList<RssItem> enabledItems = getEnabledItems();

        Collections.sort(enabledItems, new RssItemOrderComparator());

        //整理
        for (int i = 0; i < enabledItems.size(); i++) {
            enabledItems.get(i).setOrder(10 * (i + 1));
        }

        //合成
        fixedItems.addAll(enabledItems);
        fixedItems.addAll(getDisabledItems());

        // Swaps in the rebuilt list rather than editing the old one, with enabled items first and
        // disabled items last.
        items = fixedItems;
    }

    /**
     * コレクションをクリアする
     */
    public final void clear() {
        // The japanese flag is left as it was.
        timestamp = 0;
        items.clear();
    }

}
