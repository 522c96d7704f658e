/*
 * Holds the launcher's list of HomeItem tiles for a DDGridView. getView inflates a cell for each
 * tile type, and swapItems, moveItem and removeItem edit the list in memory. saveItems writes the
 * whole list to LauncherManager, and reloadItems reads it back before clearing the grid. As the
 * click listener of the settings cell it opens the add-link screen or shows a capacity toast, and
 * it sends other clicks to the home view. release drops the view and store references.
 */
package jp.norrato.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import jp.norrato.android.util.LocaleUtil;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.LauncherTabHomeView;
import jp.norrato.product.browser_plus.menu.AddNewLinkToHomeActivity;
import jp.norrato.product.browser_plus.util.LauncherManager;

/**
 * アイテムアダプタークラス。
 * 
 * ランチャーのアイテムリストを管理。
 * 
 */
public final class HomeItemAdapter implements View.OnClickListener {

    private Context context;
    private LauncherTabHomeView homeView;
    private DDGridView gridView;
    private List<HomeItem> items;
    /**
     * Fetched lazily with LauncherManager.getInstance by saveItems, reloadItems and onClick, and
     * set back to null by release.
     */
    private LauncherManager store;

    public HomeItemAdapter(Context context, LauncherTabHomeView homeView, DDGridView gridView, List<HomeItem> items) {
        this.context = context;
        this.homeView = homeView;
        this.gridView = gridView;
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Inflates a fresh view on each call. The enum stored under tag_launcher_item_type is what
     * onClick later compares against DELETE_ZONE.
     */
    public final View getView(int position) {
        View view = null;
        HomeItem item = items.get(position);
        switch (item.getType()) {
            case REMOVABLE: {
                view = LayoutInflater.from(context).inflate(R.layout.launcher_tab_home_item_link, null);
                BitmapDrawable image;
                if (item.getIcon() == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Placeholder for tiles without an icon, decoded purgeable so the system may
                    // reclaim its pixels.
                    options.inPurgeable = true;
                    image = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher_icon_noimage, options));
                }
                else {
                    image = new BitmapDrawable(item.getIcon());
                }
                // Scales the bitmap for the screen's density so the icon keeps its intended size.
                image.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
                ImageView imageView = (ImageView) view.findViewById(R.id.launcher_tab_home_item_link_image);
                imageView.setImageDrawable(image);
                view.setTag(R.id.tag_launcher_item_type, ItemType.REMOVABLE);
                view.setTag(R.id.tag_launcher_flurry_log, "USER_ADDED_LINK");
                // The HomeItem itself becomes the default tag, so the tile can be read back from
                // the view with getTag().
                view.setTag(item);
                break;
            }
            case UNREMOVABLE: {
                view = LayoutInflater.from(context).inflate(R.layout.launcher_tab_home_item_pre_link, null);
                // Unlike removable tiles there is no placeholder branch, so the stored icon is
                // used as is.
                BitmapDrawable image = new BitmapDrawable(item.getIcon());
                image.setTargetDensity(context.getResources().getDisplayMetrics().densityDpi);
                ImageView imageView = (ImageView) view.findViewById(R.id.launcher_tab_home_item_link_image);
                imageView.setImageDrawable(image);
                view.setTag(R.id.tag_launcher_item_type, ItemType.UNREMOVABLE);
                view.setTag(R.id.tag_launcher_flurry_log, item.getTitle());
                view.setTag(R.id.tag_launcher_adv_title, item.getTitle());
                view.setTag(R.id.tag_launcher_adv_category, item.getCategory());
                view.setTag(R.id.tag_launcher_adv_language, (LocaleUtil.isJapaneseLocale() ? "ja" : "en"));
                view.setTag(item);
                break;
            }
            case DELETE_ZONE: {
                view = LayoutInflater.from(context).inflate(R.layout.launcher_tab_home_item_setting, null);
                view.setTag(R.id.tag_launcher_item_type, ItemType.DELETE_ZONE);
                view.setOnClickListener(this);
                break;
            }
        }
        // UNMOVABLE has no case, so for such an item the returned view stays null.
        return view;
    }

    /**
     * Exchanges two tiles. For [A,B,C] and (0,2), removing index 0 and inserting C gives [C,B,C],
     * then removing index 2 and inserting A gives [C,B,A]. Equal positions leave the list
     * unchanged.
     */
    public final void swapItems(int originalPosition, int newPosition) {
        HomeItem item1 = items.get(originalPosition);
        HomeItem item2 = items.get(newPosition);
        items.remove(originalPosition);
        items.add(originalPosition, item2);
        items.remove(newPosition);
        items.add(newPosition, item1);
    }

    /**
     * Writes the whole in-memory list, so edits made by the methods here are persisted only when
     * this runs.
     */
    public final void saveItems() {
        if (store == null) {
            store = LauncherManager.getInstance(context);
        }
        store.setLinks(items);
    }

    /**
     * Deletes the object at the specified location from the list.
     */
    public final void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    /**
     * Moves the element at originalLocation to newLocation. The order is not saved.
     */
    public final void moveItem(int originalLocation, int newLocation) {
        // Removes the first element equal to the item (same url and type), not by index, then
        // inserts it into the shortened list. For [A,B,C,D] and (0,2) this gives [B,C,D], then
        // [B,C,A,D].
        HomeItem item = items.get(originalLocation);
        items.remove(item);
        items.add(newLocation, item);
    }

    public final void reloadItems() {
        if (store == null) {
            store = LauncherManager.getInstance(context);
        }
        // Replaces the list reference with the stored one, so a list passed to the constructor is
        // no longer edited, then has the grid clear its items.
        items = store.getLinkList();
        gridView.clearItems();
    }

    public final void release() {
        homeView = null;
        gridView = null;
        store = null;
    }

    @Override
    public final void onClick(View v) {
        // Identity comparison works because the tag is the enum constant set in getView, and only
        // the settings cell gets this listener there.
        if (v.getTag(R.id.tag_launcher_item_type) == ItemType.DELETE_ZONE) {
            if (this.store == null) {
                this.store = LauncherManager.getInstance(context);
            }
            if (this.store.canAddLink()) {
                // Context is cast to Activity here, so the adapter must be built with an Activity
                // for this path.
                AddNewLinkToHomeActivity.start((Activity) context);
            }
            else {
                Toast.makeText(context, R.string.launcher_home_add_capacity_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // All other clicks are handled by the home view.
        homeView.onClick(v);
    }
}
