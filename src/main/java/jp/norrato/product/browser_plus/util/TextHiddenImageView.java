/*
 * Vertical LinearLayout built in code, with a TextView label above an ImageView icon, configured
 * from raw XML attributes read without a namespace. Touches swap the icon and label color between
 * the unselected and pressed sets. The drawables are dropped when the view leaves the window and
 * reloaded from their saved resource ids when it returns.
 */
package jp.norrato.product.browser_plus.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * レイアウトXML上から、画像とテキストを指定し、<br>
 * タップ等の操作に応じて画像とテキスト色を切り替えるビュー。
 */
public class TextHiddenImageView extends LinearLayout {
    /**
     * 文字表示指定
     */
    private String text = "";

    /**
     * Created in applyAttributes and added first, so it sits above the icon.
     */
    private TextView label;

    private ImageView icon;

    /**
     * 非選択時の色
     */
    private int unselectedTextColor;

    /**
     * 選択時（押下時）の色
     */
    private int pressedTextColor;

    /**
     * Both drawables are released in onDetachedFromWindow and reloaded on attach through the ids
     * below.
     */
    private Drawable unselectedDrawable;

    private Drawable pressedDrawable;

    /**
     * 0 means no resource, which onAttachedToWindow checks before reloading.
     */
    private int unselectedDrawableId;

    private int pressedDrawableId;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   属性
     */
    public TextHiddenImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context  Context
     * @param attrs    属性
     * @param defStyle 属性
     */
    public TextHiddenImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        // Runs the same setup as the two-argument constructor.
        super(context, attrs);
        applyAttributes(attrs);

    }

    /**
     * 属性値による設定を適用する
     *
     * @param attrs 属性値
     */
    private void applyAttributes(AttributeSet attrs) {
        final Context context = getContext();
        // Vertical orientation stacks children in the order they are added.
        setOrientation(LinearLayout.VERTICAL);

        //子View生成
        icon = new ImageView(context);
        label = new TextView(context);

        // Without attributes, only the empty text is applied; no drawable is loaded and both
        // colors stay 0.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);

            // A null namespace reads attributes written without a prefix; the defaults apply when
            // an attribute is absent.
            unselectedTextColor = attrs.getAttributeIntValue(null, "unselectedTextColor", 0xFFFFFFFF);
            pressedTextColor = attrs.getAttributeIntValue(null, "pressedTextColor", 0xFFFF9933);


            // The text attribute must be present. A resource reference (@...) is resolved
            // through its resource id, and anything else is shown as given.
            String strText = attrs.getAttributeValue(null, "text");
            if (strText.startsWith("@")) {
                // With the -1 default and the id > 0 check, the raw @ string stays as the label
                // text when no resource id is found.
                final int id = attrs.getAttributeResourceValue(null, "text", -1);
                if (id > 0) {
                    strText = context.getString(id);
                }
            }

            label.setText(strText);

            final String textSize = attrs.getAttributeValue(null, "textSize");

            // Without textSize, the TextView keeps its own default size.
            if (textSize != null) {
                // These defaults, 24 in sp, are used if parsing fails.
                int size = 24;
                int unit = TypedValue.COMPLEX_UNIT_SP;
                try {
                    float scale = 1.0f;
                    String strSize = textSize;

                    if (strSize.endsWith("dip")) {
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                        scale = metrics.density;

                        // Strips the dip suffix so only the number is parsed.
                        strSize = strSize.substring(0, strSize.length() - 3);
                    }

                    // Example: 12dip at density 2.0 gives 24 pixels, and 18 gives 18 sp; a value
                    // with another suffix, such as sp, fails to parse and falls back to 24 sp.
                    size = (int) (Integer.parseInt(strSize) * scale);
                    // dip values were already multiplied by the density, so they are applied in
                    // pixels.
                    if (textSize.endsWith("dip")) {
                        unit = TypedValue.COMPLEX_UNIT_PX;
                    }
                } catch (NumberFormatException e) {
                    //読み取りエラーはガード
                }

                label.setTextSize(unit, size);
            }

            final int iconResId = attrs.getAttributeResourceValue(null, "unselectedDrawable", 0);
            // The unselected icon is required; a missing or non-reference value stops construction
            // with IllegalArgumentException.
            if (iconResId == 0) {
                throw new IllegalArgumentException("unselectedDrawable not defined");
            }
            unselectedDrawableId = iconResId;
            unselectedDrawable = getContext().getResources().getDrawable(iconResId);

            final int selectResId = attrs.getAttributeResourceValue(null, "pressedDrawable", 0);
            // The pressed icon is optional; when it is absent, pressing shows no icon because
            // pressedDrawable stays null.
            if (selectResId != 0) {
                pressedDrawableId = selectResId;
                pressedDrawable = getContext().getResources().getDrawable(selectResId);
            }

            // Returns the TypedArray for reuse, as TypedArray requires.
            a.recycle();

        } else {
            if (text != null) {
                label.setText(text);
            }
        }

        final LayoutParams childParams = new LayoutParams(
                /*width*/ LayoutParams.WRAP_CONTENT,
                /*height*/ LayoutParams.WRAP_CONTENT);
        // The view starts in the unselected state.
        icon.setImageDrawable(unselectedDrawable);
        label.setTextColor(unselectedTextColor);

        // Label first, then icon, so in the vertical layout the text is on top.
        addView(label, childParams);
        addView(icon, childParams);
    }

    @Override
    public void onDetachedFromWindow() {
        //破棄時は参照のみのDrawableを明示的にnull化しておく
        unselectedDrawable = null;
        pressedDrawable = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only what onDetachedFromWindow dropped, using the stored ids.
        if (unselectedDrawable == null && unselectedDrawableId != 0) {
            unselectedDrawable = getContext().getResources().getDrawable(unselectedDrawableId);
        }
        if (pressedDrawable == null && pressedDrawableId != 0) {
            pressedDrawable = getContext().getResources().getDrawable(pressedDrawableId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Shows the pressed icon and color as soon as a finger goes down.
        if (action == MotionEvent.ACTION_DOWN) {
            //押下時
            icon.setImageDrawable(pressedDrawable);
            label.setVisibility(View.VISIBLE);
            label.setTextColor(pressedTextColor);
        } else if (action == MotionEvent.ACTION_MOVE) {
            //領域外に出たら押下表示を解除
            final float x = event.getX();
            final float y = event.getY();
            // Once the finger leaves the view's bounds, the unselected look returns; moving back
            // in does not restore the pressed look.
            if (x < 0 || y < 0 || x >= this.getWidth() || y >= this.getHeight()) {
                icon.setImageDrawable(unselectedDrawable);
                label.setTextColor(unselectedTextColor);
            }
        } else if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_OUTSIDE ||
                action == MotionEvent.ACTION_CANCEL) {
            // Release, outside and cancel all restore the unselected look.
            icon.setImageDrawable(unselectedDrawable);
            label.setTextColor(unselectedTextColor);
        }

        // The return value comes from View.onTouchEvent, which is true only for a clickable or
        // long-clickable view; the later move and up events of a gesture arrive only if
        // ACTION_DOWN returned true.
        return super.onTouchEvent(event);
    }
}
