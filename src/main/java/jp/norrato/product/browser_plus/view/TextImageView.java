/*
 * A vertical LinearLayout that stacks an ImageView over a TextView, both centered horizontally,
 * and swaps them between an unselected and a pressed look while touched. Its look comes from
 * attributes read from the AttributeSet with no namespace: text, textSize, two text colors and two
 * drawable resources, of which unselectedDrawable is required. Drawables are dropped when the view
 * leaves its window and reloaded from their resource ids when it returns.
 */
package jp.norrato.product.browser_plus.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextImageView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private Drawable unselectedDrawable;
    private Drawable pressedDrawable;
    private int unselectedDrawableId;
    private int pressedDrawableId;
    private int pressedTextColor;
    private int unselectedTextColor;

    public TextImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs);
        initViews(attrs);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        final Context context = getContext();
        imageView = new ImageView(context);
        textView = new TextView(context);
        // Without attributes no text or drawables are set and both colors stay 0.
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
            // Colors are read as plain integers, and the given defaults apply when an attribute is
            // absent.
            unselectedTextColor = attrs.getAttributeIntValue(null, "unselectedTextColor", 0xffffffff);
            pressedTextColor = attrs.getAttributeIntValue(null, "pressedTextColor", 0xffff9933);
            String text = attrs.getAttributeValue(null, "text");
            // A value beginning with @ is taken as a resource reference and replaced by its string
            // when the id is positive; otherwise the raw text is shown.
            if (text.startsWith("@")) {
                int id = attrs.getAttributeResourceValue(null, "text", -1);
                if (id > 0) {
                    text = context.getString(id);
                }
            }
            textView.setText(text);
            String textSize = attrs.getAttributeValue(null, "textSize");
            if (textSize != null) {
                // Fallback when parsing fails: any suffix other than dip, as in 14sp, makes
                // parseInt throw and leaves 24 sp, while a plain 14 gives 14 sp.
                int size = 24;
                int unit = TypedValue.COMPLEX_UNIT_SP;
                try {
                    float density = 1.0f;
                    // A "dip" value loses its suffix and is scaled by density, so "12dip" at
                    // density 2.0 gives 24 pixels. Density comes from the Context's resources.
                    // Plain numbers use density 1.
                    if (textSize.endsWith("dip")) {
                        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                        density = displaymetrics.density;
                        unit = TypedValue.COMPLEX_UNIT_PX;
                        textSize = textSize.substring(0,
                                textSize.length() - 3);
                    }
                    // The int cast truncates: 15dip at density 1.5 gives 22.5, set as 22 px.
                    size = (int) (density * Integer.parseInt(textSize));
                } catch (NumberFormatException e) {
                    unit = TypedValue.COMPLEX_UNIT_SP;
                }
                textView.setTextSize(unit, size);
            }
            int id = attrs.getAttributeResourceValue(null, "unselectedDrawable", 0);
            if (id == 0) {
                // unselectedDrawable is mandatory whenever attributes are supplied;
                // pressedDrawable below may be omitted.
                throw new IllegalArgumentException(
                        "unselectedDrawable not defined");
            } else {
                unselectedDrawableId = id;
                unselectedDrawable = getContext().getResources().getDrawable(id);
            }
            id = attrs.getAttributeResourceValue(null, "pressedDrawable", 0);
            if (id != 0) {
                pressedDrawableId = id;
                pressedDrawable = getContext().getResources().getDrawable(id);
            }
            a.recycle();
        }
        // Both children share one params object, sized to wrap their content and centered
        // horizontally.
        int w = android.view.ViewGroup.LayoutParams.WRAP_CONTENT, h = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        this.setOrientation(VERTICAL);
        // The view starts in the unselected look.
        imageView.setImageDrawable(unselectedDrawable);
        textView.setTextColor(unselectedTextColor);
        addView(imageView, p);
        addView(textView, p);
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
        // Reloads only what detach dropped; an id of 0 means no resource was given.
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
        // A down switches both children to the pressed look.
        if (action == MotionEvent.ACTION_DOWN) {
            imageView.setImageDrawable(pressedDrawable);
            textView.setTextColor(pressedTextColor);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // A move that leaves the view's bounds restores the unselected look; moving back
            // inside does not press it again until the next down.
            if ((x < 0 || y < 0 || x >= this.getWidth() || y >= this.getHeight())) {
                imageView.setImageDrawable(unselectedDrawable);
                textView.setTextColor(unselectedTextColor);
            }
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            // Release, cancel or a touch outside restores the unselected look.
            imageView.setImageDrawable(unselectedDrawable);
            textView.setTextColor(unselectedTextColor);
        }
        // The result comes from LinearLayout's own handling, so the view must be clickable for the
        // down to be consumed and the later move and up events to reach this method.
        return super.onTouchEvent(event);
    }
}
