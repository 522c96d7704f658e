/*
 * Compound view that lays out an icon and a label, configures both from XML attributes read
 * without a namespace, and restyles them while a touch is down. applyAttributes builds the two
 * children and reads colors, text, text size and drawables. The drawable resource ids are kept so
 * the drawables can be dropped in onDetachedFromWindow and loaded again in onAttachedToWindow.
 * onTouchEvent switches the icon and text color to the pressed pair on ACTION_DOWN and back to the
 * unselected pair when the touch ends or leaves the view, then passes the event to the superclass.
 */
package jp.norrato.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 画像とテキストを並べて表示し、押下中は画像と文字色を切り替えるビュー
 */
public class TextImageView extends LinearLayout {

    private ImageView icon;
    private TextView label;
    private int unselectedColor;
    private int pressedColor;
    private Drawable unselectedDrawable;
    private Drawable pressedDrawable;
    /**
     * Resource ids of the two drawables, 0 when not given, used to reload the drawables after a
     * detach.
     */
    private int unselectedDrawableId;
    private int pressedDrawableId;

    public TextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        Context context = getContext();
        icon = new ImageView(context);
        label = new TextView(context);
        // With null attrs both children are still added, with no image, no text and text color 0.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[] {});
            // Attributes are looked up with a null namespace, so in XML they must be written
            // without a prefix. 0xffffffff, opaque white, is the default unselected color.
            unselectedColor = attrs.getAttributeIntValue(null, "unselectedTextColor", 0xffffffff);
            pressedColor = attrs.getAttributeIntValue(null, "pressedTextColor", 0xffff9933);
            String text = attrs.getAttributeValue(null, "text");
            // A value starting with '@' is a resource reference. When its id resolves above 0 the
            // string is loaded; otherwise the raw attribute text is kept.
            if (text.startsWith("@")) {
                int res = attrs.getAttributeResourceValue(null, "text", -1);
                if (res > 0) {
                    text = context.getString(res);
                }
            }
            label.setText(text);
            // A value like "12dip" is multiplied by density, so 12 at density 2 gives 24. A plain
            // number is used as is. Other forms fall back to 24.
            String arg = attrs.getAttributeValue(null, "textSize");
            if (arg != null) {
                float scale = 1;
                int size = 24;
                // Without a dip suffix the number is taken in sp, so "18" gives 18sp.
                int unit = TypedValue.COMPLEX_UNIT_SP;
                try {
                    if (arg.endsWith("dip")) {
                        DisplayMetrics dm = context.getResources().getDisplayMetrics();
                        scale = dm.density;
                        arg = arg.substring(0, arg.length() - 3);
                        unit = TypedValue.COMPLEX_UNIT_PX;
                    }
                    size = (int) (scale * Integer.parseInt(arg));
                }
                catch (NumberFormatException e) {
                    // A parse failure keeps size at 24 and resets the unit to sp, even after the
                    // dip branch chose px, so "12.5dip" becomes 24sp.
                    unit = TypedValue.COMPLEX_UNIT_SP;
                }
                label.setTextSize(unit, size);
            }
            int res = attrs.getAttributeResourceValue(null, "unselectedDrawable", 0);
            // unselectedDrawable is required whenever attrs is given; without it construction
            // stops with IllegalArgumentException.
            if (res == 0) {
                throw new IllegalArgumentException("unselectedDrawable not defined");
            }
            unselectedDrawableId = res;
            this.unselectedDrawable = getContext().getResources().getDrawable(res);
            res = attrs.getAttributeResourceValue(null, "pressedDrawable", 0);
            // pressedDrawable is optional. Without it pressedDrawableId stays 0 and
            // onAttachedToWindow never loads one.
            if (res != 0) {
                pressedDrawableId = res;
                pressedDrawable = getContext().getResources().getDrawable(res);
            }
            array.recycle();
        }
        // Both children share one WRAP_CONTENT params object and are added icon first, so the icon
        // comes before the label.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        icon.setImageDrawable(this.unselectedDrawable);
        label.setTextColor(unselectedColor);
        addView(icon, params);
        addView(label, params);
    }

    @Override
    public void onDetachedFromWindow() {
        // Released while detached; onAttachedToWindow loads both again.
        unselectedDrawable = null;
        pressedDrawable = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only what onDetachedFromWindow cleared. An id of 0 means the attribute was
        // absent, and the load is skipped.
        if (unselectedDrawable == null && unselectedDrawableId != 0) {
            unselectedDrawable = getContext().getResources().getDrawable(unselectedDrawableId);
        }
        if (pressedDrawable == null && pressedDrawableId != 0) {
            pressedDrawable = getContext().getResources().getDrawable(pressedDrawableId);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                icon.setImageDrawable(pressedDrawable);
                label.setTextColor(pressedColor);
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // x and y are relative to this view, so leaving its bounds restores the unselected
                // look. Moving back inside does not bring the pressed look back until the next
                // ACTION_DOWN.
                if ((x < 0) || (y < 0) || (x >= getWidth()) || (y >= getHeight())) {
                    icon.setImageDrawable(unselectedDrawable);
                    label.setTextColor(unselectedColor);
                }
                break;
            }
            // Any end of the touch restores the unselected image and color.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                icon.setImageDrawable(unselectedDrawable);
                label.setTextColor(unselectedColor);
                break;
        }
        return super.onTouchEvent(event);
    }
}
