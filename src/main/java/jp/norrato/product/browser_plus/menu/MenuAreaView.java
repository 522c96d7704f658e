/*
 * Roots the main menu area. It inflates its layout, pushes a top layer into the StackViewGroup (a
 * MenuTopLayerTablet on 10-inch devices, an inflated top list otherwise) and wires the search
 * field and footer. Focus or typing in the search field enters cross-search mode, which overlays a
 * CrossSearchListView and hides the footer; a non-null crossSearchList is the only flag for that
 * mode. Any key-up leaves it. Intents carrying a "type" extra are sent to the open helper for that
 * item kind.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import jp.norrato.android.util.DeviceType;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TabViewCallback;
import jp.norrato.product.browser_plus.browser.storage.BookmarkItem;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.util.MyEditText;
import jp.norrato.product.browser_plus.browser.util.TextCallback;
import jp.norrato.product.browser_plus.util.KeyboardUtil;

/**
 * メニューエリア全体のルートになるビュー
 *
 */
public class MenuAreaView extends FrameLayout
    implements View.OnFocusChangeListener,
               TabViewCallback,
               TextCallback
               {
    protected StackViewGroup stackView;
    protected MyEditText searchText;
    private View footerView;
    private CrossSearchListView crossSearchList;

    /**
     * コンストラクタ
     */
    public MenuAreaView(Context context)
    {
        super(context);
        // No context field is kept; initViews and later methods use getContext().
        initViews();
    }

    /**
     * コンストラクタ
     */
    public MenuAreaView(Context context, AttributeSet set)
    {
        super(context, set);
        initViews();
    }

    /**
     * ビュー階層から MenuTopListView を探す
     */
    private MenuTopListView findTopList(View view)
    {
        // Depth-first search in child order that returns the first MenuTopListView found, or null
        // if none exists.
        MenuTopListView result = null;
        
        if (view instanceof MenuTopListView)
        {
            result = (MenuTopListView) view;
        }
        else
        {
            if (view instanceof ViewGroup)
            {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0, l = group.getChildCount(); i < l; i++)
                {
                    result = findTopList(group.getChildAt(i));
                    if (result != null)
                    {
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 画面の初期化
     */
    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.menu_area, this);

        // 検索テキストボックス
        searchText = (MyEditText) findViewById(R.id.menu_area_search_text);
        
        // テキストのコールバック
        searchText.setTextCallback(this);
        // This view serves as both the text callback and the focus listener, so typing or focusing
        // the field enters cross-search.
        searchText.setOnFocusChangeListener(this);
        
        searchText.setOnClickListener(new MenuAreaCloseListener(this));
        View view = findViewById(R.id.menu_area_search_clear);
        view.setOnClickListener(new ClearTextClickListener(this));

        // スタックビュー
        stackView =
            (StackViewGroup) findViewById(R.id.menu_area_stack_view);
        
        // タブレットとそうでないとで上位インスタンスを変える
        if (DeviceType.is10Inch(getContext()))
        {
            // The tablet top layer is set up with this view before it becomes the stack's first
            // entry.
            MenuTopLayerTablet layer = new MenuTopLayerTablet(getContext());

            layer.setup(this);
            stackView.pushView(layer, null, 0);
        }
        else
        {
            // On other devices the top list inside the inflated layer is set up with this view
            // before the layer is pushed; findTopList locates it later.
            View topLayer = LayoutInflater.from(getContext()).inflate(
                    R.layout.menu_area_top_layer, null);
            
            // ルート設定
            ((MenuTopListView) topLayer.
                    findViewById(R.id.menu_area_top_layer_top_list_view)).
                    setup(this);
            
            stackView.pushView(topLayer, null, 0);

        }


        
        footerView = findViewById(R.id.menu_list_footer);
        // The footer click listener is given this view.
        footerView.setOnClickListener(new SettingsClickListener(this));
    }

    /**
     * 横断検索リストを表示する
     */
    final void showCrossSearch()
    {
        // The null check keeps repeated focus and text events from adding a second list.
        if (crossSearchList == null)
        {
            searchText.setSearchMode(true);
            footerView.setVisibility(View.GONE);
            FrameLayout frame = (FrameLayout)
                                findViewById(R.id.menu_area_frame);
            // 一覧追加
            crossSearchList = new CrossSearchListView(getContext());
            frame.addView(crossSearchList);
            
            // 入力済みのキーワードで検索処理を起動
            String keyword = searchText.getText().toString();
            // Searches whatever is already in the field, so text typed before entering the mode is
            // not lost.
            crossSearchList.search(keyword);
        }
    }

    /**
     * 全検索モードを解除する
     */
    final void hideCrossSearch()
    {
        // Reverses showCrossSearch; clearing the field lets the next show build a fresh list.
        if (crossSearchList != null)
        {
            searchText.setSearchMode(false);
            footerView.setVisibility(View.VISIBLE);
            FrameLayout frame = (FrameLayout)
                                findViewById(R.id.menu_area_frame);
            frame.removeView(crossSearchList);
            crossSearchList = null;
            
            KeyboardUtil.hideKeyboard(getContext(), searchText);
        }
    }

    /**
     * コールバック
     */
    @Override
    public final void onShow()
    {
        if (searchText != null)
        {
            searchText.setFocusable(true);
            searchText.setFocusableInTouchMode(true);
        }
    }

    /**
     * トップリストの選択セクションを設定する
     */
    public final void setTopListMode(int mode)
    {
        // Starts from the stack view; nothing changes if no MenuTopListView is found in the
        // hierarchy.
        MenuTopListView topList = findTopList(stackView);
        
        if (topList != null)
        {
            topList.setSelectedSection(mode);
        }
    }

    /**
     * Intentの種類に応じて項目を開く
     */
    public final void handleOpenIntent(Intent intent)
    {
        if (intent != null)
        {
            // A missing or unknown type is ignored, as is a helper result of null. Bookmark, note,
            // history and download items cast the context to BrowserPlusActivity.
            String type = intent.getStringExtra("type");
            if (type != null)
            {
                if ("bookmark".equals(type))
                {
                    BookmarkItem item =
                        AllItemListActivity.getBookmarkFromIntent(intent,
                                getContext());
                    
                    if (item != null)
                    {
                        FavoriteMenuList.openBookmark(item,
                                (BrowserPlusActivity) getContext());
                    }
                }
                else if ("webclip".equals(type))
                {
                    WebClip clip = AllItemListActivity.
                                    getWebClipFromIntent(intent,
                                            getContext());

                    if (clip != null)
                    {
                        WebClipMenuAdapter.archiveWebClip(clip, getContext());
                    }
                }
                else if ("image".equals(type))
                {
                    Image image =
                        AllItemListActivity.getImageFromIntent(intent);
                    if (image != null)
                    {
                        ImageMenuList.openViewer(image, getContext());
                    }
                }
                else if ("note".equals(type))
                {
                    Note note =
                        AllItemListActivity.getNoteFromIntent(intent);
                    if (note != null)
                    {
                        NoteMenuAdapter.openNote(note,
                                (BrowserPlusActivity) getContext());
                    }
                }
                else if ("history".equals(type))
                {
                    HistoryEntry item = AllItemListActivity
                            .getHistoryFromIntent(intent, getContext());
                    if (item != null)
                    {
                        HistoryMenuList.openItem(item,
                                (BrowserPlusActivity) getContext());
                    }
                }
                else if ("downloads".equals(type))
                {
                    DownloadItem item = AllItemListActivity
                            .getDownloadFromIntent(intent, getContext());
                    if (item != null)
                    {
                        DownloadListView.openDownload(item,
                                (BrowserPlusActivity) getContext());
                    }
                }
            }
        }
    }

    /**
     * 入力テキストの変更で横断検索を行う
     */
    @Override
    public final void onMessage(CharSequence s)
    {
        // Ensures the list exists before searching. When the list is created here, it has already
        // searched the field's text, so the word is searched a second time.
        showCrossSearch();
        String word = s.toString();

        // 検索処理開始
        crossSearchList.search(word);
    }

    /**
     * キーボードを閉じる
     */
    @Override
    public final void onHide()
    {
        KeyboardUtil.hideKeyboard(getContext(), this);
    }

    /**
     * スタックビューを返す
     */
    final StackViewGroup getStackView()
    {
        return stackView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Losing focus does not leave cross-search; only hideCrossSearch does.
        if (hasFocus)
        {
            showCrossSearch();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        // Any key, not only Back, closes cross-search and is consumed. Otherwise the stack view
        // gets the key first, and an empty statement keeps ret true when it handles it.
        if (crossSearchList != null)
        {
            hideCrossSearch();
        }
        else if (stackView != null && stackView.onKeyUp(keyCode, event))
        {
            ;
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }


}
