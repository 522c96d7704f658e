/*
 * Callback that DDListView fires on drop with the item's start and final positions.
 */
package jp.norrato.android.view;

public interface OnItemMovedListener {

    public void onItemMoved(int from, int to);
}
