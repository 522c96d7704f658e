/*
 * Builds the browser's dialogs from one layout. The constructor looks up the title, message,
 * content area, list, progress bar and three button views, and the setters fill them in and make
 * them visible. Button clicks go through DialogPositiveListener, DialogNegativeListener and
 * DialogNeutralListener, which call the caller's OnClickListener with this dialog; then, while
 * autoDismiss is true, they disable the buttons and dismiss. DialogDismissListener re-enables the
 * buttons on every dismiss, so a dialog shown again starts clickable. Views that callers later
 * find by id, such as fields of a content layout, exist only after setContentLayout.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.norrato.android.util.resource.management.ReleasableResource;
import jp.norrato.product.browser_plus.R;

/**
 * <p>ブラウザの各種ダイアログの基底クラスです</p>
 * <ul><li>ダイアログにタイトルやボタンなどを追加するAPIを提供します。また、リストのエントリの指定も可能です</li>
 * <li>ボタンは、ポジティブ・ニュートラル・ネガティブの３種類が指定できます</li>
 * <li>カスタムビューにより、ダイアログの中の内容を動的に差し替えることが可能です</li></ul>
 */
public class BrowserDialog extends ReleasableResource {
    /**
     * Time in milliseconds of the last accepted neutral-button click. It starts at 0, so the first
     * click always passes the 500 ms check in DialogNeutralListener.
     */
    long lastClickTime;
    private ViewGroup contentContainer;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;
    private ProgressBar progressBar;
    private LinearLayout backgroundLayout;
    private ListView listView;
    /**
     * Read by the button listeners at click time. It is true by default; disableAutoDismiss clears
     * it, so a click then runs the listener but leaves the dialog open and its buttons enabled.
     */
    boolean autoDismiss;

    /**
     *<p>デフォルトコンストラクタ</p>
     */
    public BrowserDialog (Context context) {
        // Uses the shared dialog style and layout, which has to contain every id looked up in the
        // other constructor, because the setters use those views without checks.
        this(context, R.style.MyDialog, R.layout.dialog);
    }

    /**
     *<p>スタイルとレイアウトを指定するコンストラクタ</p>
     */
    public BrowserDialog (Context context, int theme, int layoutRes) {
        super(context, theme);
        autoDismiss = true;
        // A window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        contentContainer = (ViewGroup) findViewById(R.id.dialog_view);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        positiveButton = (TextView) findViewById(R.id.dialog_positive_button);
        negativeButton = (TextView) findViewById(R.id.dialog_negative_button);
        neutralButton = (TextView) findViewById(R.id.dialog_neutral_button);
        progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
        backgroundLayout = (LinearLayout) findViewById(R.id.dialog_bg);
        listView = (ListView) findViewById(R.id.dialog_list);
        // Re-enables the buttons whenever the dialog closes, undoing the disabling the button
        // listeners do just before dismiss.
        setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * ダイアログのコンテンツ レイアウトをセット
     *
     *@param layoutRes レイアウト ID
     */
    public final void setContentLayout(int layoutRes) {
        // Inflating with a null parent means the root element's own layout attributes are not
        // applied. The inflated view replaces any earlier content through setCustomView.
        setCustomView(LayoutInflater.from(getContext()).inflate(layoutRes, null));
    }

    /**
     * ボタンの表示・非表示を切り替えます
     *@param whichButton  ボタンの種別 BUTTON_[POSITIVE|NEGATIVE|NEUTRAL]
     *@param visibility　表示・非表示指定
     */
    public final void setButtonVisibility(int whichButton, int visibility) {
        // Button kinds other than BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are ignored.
        if (whichButton == DialogInterface.BUTTON_POSITIVE)
            positiveButton.setVisibility(visibility);
        else
        if (whichButton == DialogInterface.BUTTON_NEUTRAL)
            neutralButton.setVisibility(visibility);
        else
        if (whichButton == DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setVisibility(visibility);
    }

    /**
     * ボタンを表示し、テキストとリスナーを設定します
     *@param whichButton  ボタンの種別 BUTTON_[POSITIVE|NEGATIVE|NEUTRAL]
     *@param textRes  テキストのリソース ID
     *@param onclicklistener  クリック時のリスナー
     */
    public final void setButton(int whichButton, int textRes, android.content.DialogInterface.OnClickListener onclicklistener) {
        // The string is looked up even when whichButton matches no button.
        String text = getContext().getResources().getString(textRes);
        if (DialogInterface.BUTTON_POSITIVE == whichButton) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text);
            // The dialog itself is passed as the DialogInterface the caller's listener receives.
            positiveButton.setOnClickListener(new DialogPositiveListener(this, onclicklistener, this));
        } else if (DialogInterface.BUTTON_NEGATIVE == whichButton) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new DialogNegativeListener(this, onclicklistener, this));
        } else if (DialogInterface.BUTTON_NEUTRAL == whichButton) {
            neutralButton.setVisibility(View.VISIBLE);
            neutralButton.setText(text);
            neutralButton.setOnClickListener(new DialogNeutralListener(this, onclicklistener, this));
        }
    }

    /**
     * ダイアログに表示するカスタムビューを設定します
     *@param view View　コントロール
     */
    public final void setCustomView(View view) {
        // Earlier content is removed first, so only the latest view is shown.
        contentContainer.removeAllViewsInLayout();
        contentContainer.addView(view);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * ダイアログに表示するリスト アイテムを設定します
     */
    public final void setListItems(ListAdapter listadapter, android.content.DialogInterface.OnClickListener onclicklistener) {
        // List clicks never dismiss the dialog; the caller's listener gets the clicked position as
        // its which argument.
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(listadapter);
        listView.setOnItemClickListener(new DialogItemClickListener(this, onclicklistener, this));
    }

    /**
     * <p>メッセージのテキストをセットします</p>
     */
    public final void setMessage(CharSequence charsequence) {
        // Each setter makes its view visible, so parts never set keep whatever visibility the
        // layout gives them.
        messageView.setText(charsequence);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * <p>ボタンを有効・無効にします</p>
     */
    public final void setButtonsEnabled(boolean enabled) {
        // Applies to all three buttons, whether they are visible or not.
        positiveButton.setEnabled(enabled);
        negativeButton.setEnabled(enabled);
        neutralButton.setEnabled(enabled);
    }

    /**
     *<p>ダイアログは自動的に閉じない設定にします</p>
     */
    public final void disableAutoDismiss() {
        // The flag is read at click time, so it can be changed while the dialog is showing.
        autoDismiss = false;
    }

    /**
     *<p>リソースメッセージを設定します</p>
     *@param messageRes リソースメッセージ ID
     */
    public final void setMessageResource(int messageRes) {
        String message = getContext().getResources().getString(messageRes);
        setMessage(message);
    }

    /**
     *<p>テキストを左詰めにします</p>
     *
     */
    public final void alignMessageLeft() {
        messageView.setGravity(Gravity.LEFT);
    }

    public void setTitle(int titleRes) {
        String title = getContext().getResources().getString(titleRes);
        setTitle(title);
    }

    public void setTitle(CharSequence charsequence) {
        titleView.setText(charsequence);
        titleView.setVisibility(View.VISIBLE);
        // A titled dialog switches to a second background drawable; untitled dialogs keep the
        // layout's background.
        backgroundLayout.setBackgroundResource(R.drawable.dialog_bg2);
    }
}
