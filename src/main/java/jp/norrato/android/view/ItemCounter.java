package jp.norrato.android.view;

/**
 * Gives the layout resource id a list item is inflated from.
 */
public interface ItemCounter {

    public int getLayoutId();
}
