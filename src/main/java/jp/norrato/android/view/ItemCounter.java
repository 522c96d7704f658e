package jp.norrato.android.view;

/**
 * Reports how many items something holds.
 */
public interface ItemCounter {

    public int getCount();
}
