/*
 * Data record for one launcher tile: title, url, category, image type and image string are fixed,
 * while the Bitmap icon can be replaced or recycled. The tile type comes from the removable flag,
 * or is DELETE_ZONE for the settings tile built by the no-argument constructor. Equality uses url
 * and type.
 */
package jp.norrato.android.view;

import android.graphics.Bitmap;

/**
 * アイテムクラス。
 * 
 * ランチャーの各アイテムを格納するための基本データクラス。
 * 
 */
public final class HomeItem {

    private final ItemType type;
    private final int imageType;
    private final String title;
    private final String url;
    private final String category;
    private Bitmap icon;

    private final String image;

    public HomeItem(String title, String url, String category, Bitmap icon, boolean removable, int imageType, String image) {
        this.title = title;
        this.url = url;
        this.category = category;
        this.icon = icon;
        // The removable flag alone picks REMOVABLE or UNREMOVABLE, so this constructor never
        // produces UNMOVABLE or DELETE_ZONE.
        type = (removable ? ItemType.REMOVABLE : ItemType.UNREMOVABLE);
        this.imageType = imageType;
        this.image = image;
    }

    public final ItemType getType() {
        return type;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final Bitmap getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUrl() {
        return url;
    }

    public final String getCategory() {
        return category;
    }

    public final int getImageType() {
        return imageType;
    }

    public final String getImage() {
        return image;
    }

    /**
     * Frees the bitmap's pixels and drops the reference, so a second call does nothing and getIcon
     * returns null afterwards.
     */
    public final void recycleIcon() {
        if (icon != null) {
            icon.recycle();
            icon = null;
        }
    }

    /**
     * Builds the settings tile. It has a fixed image type of 4 and an empty url, so any two such tiles
     * are equal.
     */
    public HomeItem() {
        type = ItemType.DELETE_ZONE;
        imageType = 4;
        title = "setting";
        url = "";
        category = "";
        icon = null;
        image = "";
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && o instanceof HomeItem) {
            HomeItem item = (HomeItem) o;
            // Two tiles with the same url but different types are not equal; title, category,
            // image and icon are ignored.
            return this.url.equals(item.url) && this.type == item.type;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashing the url alone agrees with equals, since equal tiles always share a url.
        return url.hashCode();
    }
}
