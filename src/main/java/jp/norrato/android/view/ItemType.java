package jp.norrato.android.view;

/**
 * タイプ別の定義。
 * 
 * REMOVABLE：削除できるアイテム。 UNREMOVABLE：削除不可のアイテム。
 * 
 */
public enum ItemType {
    REMOVABLE, // ユーザーが追加したアイテム
    UNREMOVABLE, // 削除できない既定のリンク
    /**
     * HomeItemAdapter.getView builds no view for this type.
     */
    UNMOVABLE,
    DELETE_ZONE, // Setting項目
}
