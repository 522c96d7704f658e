/*
 * Fills the launcher's home grid from one of two icon sources and keeps it in step with the saved
 * link list held by LauncherManager. When the manager's cache is fresh, loadRemoteIcons reads the
 * cached JSON and image bytes. If the cache is stale, or reading it throws, the icon set bundled
 * as typed-array resources is read instead. Either way, mergeItems reconciles the result with the
 * stored links, and a HomeItemAdapter over those links, not over items, is attached to the grid.
 * reload repeats the whole sequence, refresh only asks the adapter to reload, and clicks are
 * forwarded to the owning view.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.norrato.android.view.DDGridView;
import jp.norrato.android.view.HomeItem;
import jp.norrato.android.view.HomeItemAdapter;
import jp.norrato.android.view.ItemType;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.LauncherManager;

import org.json.JSONArray;
import org.json.JSONException;

public class LauncherTabHomeView extends FrameLayout implements View.OnClickListener {

    private DDGridView gridView;
    /**
     * Icons from the current source; each load clears this list and starts it with an empty
     * HomeItem at index 0.
     */
    private List<HomeItem> items;
    private HomeItemAdapter adapter;
    /**
     * Set by the constructor that takes an owner, or by setOwner; the attribute constructor leaves
     * it null. onClick casts it to LauncherTabView or LauncherView depending on the API level.
     */
    private View owner;

    public LauncherTabHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.launcher_tab_home_view, this);
        initView();
    }

    public LauncherTabHomeView(Context context, LauncherTabView owner) {
        super(context);
        this.owner = owner;
        LayoutInflater.from(getContext()).inflate(R.layout.launcher_tab_home_view, this);
        initView();
    }

    private void loadRemoteIcons(LauncherManager lm) throws JSONException {
        // Expects an object with a categories array. Each entry carries a category name and an
        // icons array, and each icon gives source, title and link. A missing key throws
        // JSONException, which the callers catch before falling back to the bundled icons.
        JSONArray cats = lm.getCachedJson().getJSONArray("categories");
        for (int i=0; i< cats.length(); i++) {
            String categoryName = cats.getJSONObject(i).getString("category");
            JSONArray icons = cats.getJSONObject(i).getJSONArray("icons");

            // Icons in the APP category are not shown on the home grid, here or in the bundled
            // fallback.
            if ("APP".equals(categoryName)) {
                continue;
            }

            for (int j=0; j < icons.length(); j++) {
                //icon要素のパース
                String fullIconName = icons.getJSONObject(j).getString("source");
                // The source name is the key for the cached image bytes and is also stored on the
                // item. If no bytes are cached, reading their length throws, and the caller falls
                // back to the bundled set.
                byte[] imageByte = lm.getCachedBytes(fullIconName);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inScaled = true;
                opt.inPurgeable = true;
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, opt);
                // The decoded image is marked as high-density so that drawing scales it relative
                // to the screen's density.
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                bitmapDrawable.setTargetDensity(metrics.densityDpi);


                String title = icons.getJSONObject(j).getString("title");
                String url = icons.getJSONObject(j).getString("link");
                items.add(new HomeItem(title, url, categoryName, bitmap, false, 1, fullIconName));
            }
        }
    }

    private void initView() {
        Context context = this.getContext();

        gridView = (DDGridView)findViewById(R.id.launcher_tab_home);
        items = new ArrayList<HomeItem>();
        items.add(new HomeItem());

        // キャッシュ済みか
        LauncherManager lm = LauncherManager.getInstance(context);
        // Remote icons are used only while the cache is fresh; a stale cache goes straight to the
        // bundled set.
        if (lm.isCacheFresh()) {
            try {
                /* リモートキャッシュ読み込み */
                loadRemoteIcons(lm);

                /* リモートと内部のアイテム合併 */
                mergeItems();
                adapter = new HomeItemAdapter(context, this, gridView, LauncherManager.getInstance(this.getContext()).getLinks());
                gridView.setAdapter(adapter);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // 失敗してもまだ手はある。アプリ内部のリソースを参照していく。
            }
        }

        /* 内部保存済みアイコンセット読み込み */
        items.clear();
        items.add(new HomeItem());
        // Layout of the bundled set: launcher_icon_table lists one typed array per category. Entry
        // 0 of each is the category-name string, and every later entry is a typed array of title,
        // URL and icon drawable.
        TypedArray iconTable = this.getResources().obtainTypedArray(R.array.launcher_icon_table);
        for(int i = 0; i < iconTable.length(); i++) {
            boolean isAppCategory = false;
            TypedArray cats = this.getResources().obtainTypedArray(iconTable.getResourceId(i, 0));
            String catName = "";
            for(int k = 0; k < cats.length(); k++) {
                if (k == 0) {
                    int catNameId = cats.getResourceId(k, 0);
                    catName = this.getResources().getString(catNameId);
                    if ("APP".equals(catName)) {
                        isAppCategory = true;
                    }
                }
                else {
                    int id = cats.getResourceId(k, 1);
                    TypedArray icon = this.getResources().obtainTypedArray(id);
                    String title = icon.getString(0);
                    String url = icon.getString(1);

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPurgeable = true;
                    // An icon entry without a drawable gets ic_launcher instead.
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                            icon.getResourceId(2, R.drawable.ic_launcher), opt);

                    // APP icons are decoded but not added.
                    if (!isAppCategory) {
                        items.add(new HomeItem(title, url, catName, bitmap, false, 2, icon.getString(2)));
                    }

                    // Each TypedArray is recycled once it has been read, which returns it to the
                    // shared pool.
                    icon.recycle();
                }
            }
            cats.recycle();
        }
        iconTable.recycle();

        /* リモートと内部のアイテム合併 */
        mergeItems();

        adapter = new HomeItemAdapter(context, this, gridView, LauncherManager.getInstance(this.getContext()).getLinks());
        gridView.setAdapter(adapter);
    }

    /**
     * Reconciles the stored links with items in two passes. First, stored unremovable links that
     * the current source no longer provides are dropped, using List.contains and therefore
     * HomeItem's equals. Then each item not yet stored is inserted at index 1, or at index 0 if
     * the list has emptied. For links [A, B] and new items X then Y, the result is [A, Y, X, B],
     * because each insert goes ahead of the previous one.
     */
    private void mergeItems() {
        List<HomeItem> links = LauncherManager.getInstance(this.getContext()).getLinks();
        if(links != null && !links.isEmpty()) {
            /* 削除不可の陳腐品をリストから取り除く */
            for(Iterator<HomeItem> iter = links.iterator(); iter.hasNext(); ) {
                HomeItem item = iter.next();
                if(item.getType() == ItemType.UNREMOVABLE && !items.contains(item)) {
                    iter.remove();
                }
            }

            /* 未登録のアイテムを追加 */
            for(HomeItem item: items) {
                if(!links.contains(item)) {
                    links.add(Math.min(1, links.size()), item);
                }
            }
        }
        else {
            // With no stored links, the current items become the link list and are saved at once.
            LauncherManager.getInstance(this.getContext()).setLinks(items);
            LauncherManager.getInstance(this.getContext()).saveLinks();
        }
    }

    /**
     * Only re-reads through the adapter; it needs initView or reload to have created one.
     */
    public final void refresh() {
        adapter.reloadItems();
    }

    public final void setOwner(LauncherView owner) {
        this.owner = owner;
    }

    /**
     * Clears items and detaches the grid's adapter, then runs the same fresh-cache or bundled path
     * as initView and attaches a new adapter.
     */
    public final void reload() {
        items.clear();
        gridView.setAdapter(null);
        items.add(new HomeItem());

        // キャッシュ済みか
        LauncherManager lm = LauncherManager.getInstance(this.getContext());
        if (lm.isCacheFresh()) {
            try {
                /* リモートキャッシュ読み込み */
                loadRemoteIcons(lm);

                /* リモートと内部のアイテム合併 */
                this.mergeItems();
                Context ctx = this.getContext();
                DDGridView gv = this.gridView;
                List<HomeItem> hi = LauncherManager.getInstance(this.getContext()).getLinks();
                this.adapter = new HomeItemAdapter(ctx, this, gv, hi);
                gridView.setAdapter(adapter);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // 失敗してもまだ手はある。アプリ内部のリソースを参照していく。
            }
        }

        /* 内部保存済みアイコンセット読み込み */
        items.clear();
        items.add(new HomeItem());
        TypedArray iconTable = this.getResources().obtainTypedArray(R.array.launcher_icon_table);
        for(int i = 0; i < iconTable.length(); i++) {
            boolean isAppCategory = false;
            TypedArray cats = this.getResources().obtainTypedArray(iconTable.getResourceId(i, 0));
            String catName = null;
            for(int k = 0; k < cats.length(); k++) {
                if (k == 0) {
                    int catNameId = cats.getResourceId(k, 0);
                    catName = this.getResources().getString(catNameId);
                    if ("APP".equals(catName)) {
                        isAppCategory = true;
                    }
                }
                else {
                    int id = cats.getResourceId(k, 1);
                    TypedArray icon = this.getResources().obtainTypedArray(id);
                    String title = icon.getString(0);
                    String url = icon.getString(1);

                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPurgeable = true;
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                            icon.getResourceId(2, R.drawable.ic_launcher), opt);

                    if (!isAppCategory) {
                        this.items.add(new HomeItem(title, url, catName, bitmap, false, 2, icon.getString(2)));
                    }

                    icon.recycle();
                }
            }
            cats.recycle();
        }
        iconTable.recycle();

        /* リモートと内部のアイテム合併 */
        this.mergeItems();

        Context ctx = this.getContext();
        DDGridView gv = this.gridView;
        List<HomeItem> hi = LauncherManager.getInstance(this.getContext()).getLinks();
        this.adapter = new HomeItemAdapter(ctx, this, gv, hi);
        gridView.setAdapter(adapter);
    }

    /**
     * Releases the grid and drops items, so refresh and reload must not be called afterwards.
     */
    public final void release() {
        owner = null;
        gridView.release();
        gridView = null;
        items.clear();
        items = null;
    }

    @Override
    public void onClick(View v) {
        // From HONEYCOMB onward the owner must be a LauncherTabView; on older versions it must be
        // a LauncherView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((LauncherTabView)this.owner).forwardClick(v);
        }
        else {
            ((LauncherView)this.owner).onClick(v);
        }
    }
}
