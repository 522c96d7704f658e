/*
 * One tab of the launcher's tab strip. It is either the home tab, showing only an icon, or an RSS
 * tab, showing its title and a reload icon that appears while the tab is selected. Its tag holds
 * the pager page it stands for, which LauncherTabClickListener compares with the current page to
 * switch pages or reload. updateSelection swaps background, height, text colour and icon between
 * the selected and unselected looks.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

/**
 *<p>ランチャータブのサブビュー</p>
 */
final class LauncherTabButton extends LinearLayout {
    /**
     * True for the home tab. It decides the label, icon and tag set up here, and whether a click
     * on the current tab reloads.
     */
    boolean home;
    ImageView icon;
    TextView label;
    private int index;
    private String text;
    final LauncherTabView tabView;

    /**
     *<p>ホーム用のコンストラクタ</p>
     */
    public LauncherTabButton (LauncherTabView launchertabview, Context context) {
        super(context);
        tabView = launchertabview;
        home = true;
        setupViews();
    }

    /**
     *<p>RSS 用のコンストラクタ</p>
     *
     *@param idx インデックス
     *@param s タイトル
     */
    public LauncherTabButton (LauncherTabView launchertabview, Context context, int idx, String s) {
        super(context);
        tabView = launchertabview;
        home = false;
        text = s;
        index = idx;
        setupViews();
    }

    private void setupViews () {
        // Tabs are 100 x 35 dp with a 1 dp margin on each side; ViewUtils converts these to pixels
        // for the screen density.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewUtils.toDensityPixels(100), ViewUtils.toDensityPixels(35));
        layoutparams.setMargins(ViewUtils.toDensityPixels(1), 0, ViewUtils.toDensityPixels(1), 0);
        setLayoutParams(layoutparams);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        label = new TextView(tabView.context);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        if (home) {
            // The home tab has no text.
            label.setVisibility(View.GONE);
        } else {
            label.setText(text);
            // White is the unselected text color.
            label.setTextColor(Color.WHITE);
        }
        addView(label);
        icon = new ImageView(tabView.context);
        if (home) {
            icon.setImageResource(R.drawable.launcher_tab_home);
        } else {
            icon.setImageResource(R.drawable.launcher_tab_rss_reload);
            icon.setVisibility(View.GONE);
        }
        addView(icon);
        setBackgroundResource(R.drawable.launcher_tab_unselected_bg);
        if (home) {
            // The home tab is page 0; an RSS tab's tag is the index it was built with, so that
            // index is the page a click selects.
            setTag(0);
        } else {
            setTag(index);
        }
        setClickable(true);
        setOnClickListener(new LauncherTabClickListener(this));
    }

    /**
     *<p>選択状態に応じてタブの見た目を切り替えます</p>
     *
     *@param selected 選択されているかどうか
     */
    void updateSelection (boolean selected) {
        if (selected) {
            setBackgroundResource(R.drawable.launcher_tab_selected_bg);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) getLayoutParams();
            // A selected tab drops its fixed 35 dp height and takes the height its content needs,
            // so it can stand taller than the others.
            layoutparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            setLayoutParams(layoutparams);
            if (home) {
                icon.setImageResource(R.drawable.launcher_tab_home);
            } else {
                label.setTextColor(Color.BLACK);
                icon.setVisibility(View.VISIBLE);
            }
        } else {
            setBackgroundResource(R.drawable.launcher_tab_unselected_bg);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) getLayoutParams();
            // Unselected tabs return to the fixed 35 dp height set in setupViews.
            layoutparams.height = ViewUtils.toDensityPixels(35);
            setLayoutParams(layoutparams);
            if (home) {
                icon.setImageResource(R.drawable.launcher_tab_home_white);
            } else {
                label.setTextColor(Color.WHITE);
                icon.setVisibility(View.GONE);
            }
        }
    }
}
