/*
 * A list of history entries within a time range that acts as its own click controller. reload()
 * fetches entries between startTime and endTime into items and refreshes the HistoryListAdapter.
 * Clicks toggle a single selected position and record when it was opened, and clicks on tagged
 * child views are sent through the same onItemClick path.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.norrato.product.browser_plus.browser.storage.HistoryEntry;

/**
 * {@link HistoryEntry} 履歴のリストを表示するUI画面を表現するクラス。
 * {@code ListView} に対するコントローラの役目もはたす。
 */
public class HistoryListView extends ListView implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * {@link #reload()} の発生時、データベースにあるデータを取得する間、この変数を使い回す
     */
    HistoryEntry[] items = new HistoryEntry[0];
    
    /** リスト表示用のアダプタ */
    private HistoryListAdapter adapter;
    
    /**
     * {@link #reload()} を実行する事によって、データベースから取得されるビジットの開始時間のロウワーリミット
     */
    private long startTime = 0;

    /**
     * {@link #reload()} を実行する事によって、データベースから取得されるビジットの開始時間のアッパーリミット
     */
    private long endTime = 0;
    
    /** 選択されたレコードのインデクス位置 */
    int selectedPosition = -1;
    
    /** 最後に項目が選択された時間 */
    long clickTime = 0;

    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAdapter();
    }
    
    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }
    
    /**
     * Shared by both constructors; makes this view its own item click listener.
     */
    private void initAdapter() {
        adapter = new HistoryListAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * データベースをリロードする。
     */
    public final void reload() {
        // items is replaced as a whole rather than updated in place.
        items = HistoryEntry.queryByTimeRange(startTime, endTime, getContext());
        // データソースが変化したので、ここですべて更新をかける
        adapter.notifyDataSetChanged();
    }
    
    /*
     * (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View) 項目をクリックされ
     * たときに呼び出される。
     */
    @Override
    public void onClick(View v) {
        // Only Integer tags are treated as row positions. The id argument is passed as 0L because
        // onItemClick does not use it.
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            // 処理はOnItemClickの場合と同じなので、強制的に飛ばす。
            onItemClick(this, v, (Integer) tag, 0L);
        }
    }

    /* (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Toggles one selection. Clicking row 2 sets 2 and stamps clickTime; clicking 2 again
        // resets to -1; clicking 5 instead moves the selection to 5. clickTime changes only when a
        // row is opened.
        if (selectedPosition == position) {
            selectedPosition = -1; // クリックされたインデクスにある項目は、隠す
        } else {
            selectedPosition = position; // クリックされたインデクスにある項目は、表示する
            clickTime = System.currentTimeMillis();
        }
        // Refreshes every row, so both the previously selected row and the newly selected one
        // redraw.
        adapter.notifyDataSetChanged();
    }
}
