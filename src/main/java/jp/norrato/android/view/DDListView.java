package jp.norrato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView whose items can be reordered by dragging. All rows are expected to have the same height.
 * To use:
 * 1. Assign an OnItemMovedListener with setReorderListener().
 * 2. To start drag-reorder, call startDrag(); the row under the last touch-down point is dragged.
 * 3. Optional: limit the positions an item may be dropped at with lockFirstItem() and setMaxPosition().
 */
public class DDListView extends ListView {
    /**
     * Widens the scroll-free band around the grab point when a drag starts. It stays 0 here, so
     * the band runs from the touch point to the nearer third of the list.
     */
    private int scrollMargin;
    // Used to save the touched position on the list.
    private int downX;
    private int downY;
    private int rawDownX;
    private int rawDownY;

    // Rectangle reused for hit tests.
    private Rect hitRect = new Rect();
    /**
     * Row metrics start at -1 and are measured on the first startDrag() from the first visible
     * row. For example, a 60 px row gives a half of 30 and an expanded height of 120.
     */
    private int halfItemHeight = -1;
    private int itemHeight = -1;
    private int expandedHeight = -1;

    private WindowManager.LayoutParams dragParams;
    private WindowManager windowManager;
    private Bitmap dragBitmap;

    // startPosition is the originally touched position.
    // dragPosition is the position that it was last moved to.
    private int startPosition;
    private int dragPosition;
    // grabOffset is the offset within the row where the touched point is.
    private int grabOffset;
    // screenOffset is the offset on screen.
    private int screenOffset;
    // Used to calculate if we should scroll and how much.
    private int upperScrollBound;
    private int lowerScrollBound;
    private int listHeight;

    private OnItemMovedListener reorderListener;
    private ImageView dragView;

    // Lowest allowed drop position, and the position from which drops are refused (negative means no limit).
    private int minPosition = 0;
    private int maxPosition = -1;

    private boolean dragging = false;

    private int unusedCounter = 0;
    private int lastY = 0;
    private long lastMoveTime = System.currentTimeMillis();

    public DDListView(Context context) {
        super(context);
    }

    public DDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the position that the point specified by the parameters is on.
     * 
     * @param x
     *            the x relative to this view.
     * @param y
     *            the y relative to this view; a negative y is looked up one row lower and the result moved up by one.
     * @return The position the point is on, or -1 if it is not found.
     */
    private int findPosition(int x, int y) {
        // A point above the top is looked up one row lower and then moved up by one row. If that
        // lookup gives 0 or -1, the plain hit test below is used.
        if (y < 0) {
            int pos = findPosition(x, y + itemHeight);
            if (pos > 0) {
                return pos - 1;
            }
        }

        Rect frame = hitRect;
        final int startPos = getFirstVisiblePosition();
        final int count = getChildCount();

        // Rows are scanned from the bottom, so the lowest row containing the point wins.
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return startPos + i;
            }
        }
        return -1;
    }

    /**
     * The floating window is removed at once. The bitmap is recycled 100 ms later, after the
     * ImageView has dropped it. dragBitmap is cleared even when no window exists.
     */
    private void removeDragView() {
        Bitmap bitmap = dragBitmap;
        if (dragView != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            ImageView image = dragView;
            Handler handler = new Handler();
            // The Handler binds to the calling thread's Looper, so this must run on the UI thread.
            handler.postDelayed(new RecycleImageTask(this, image, bitmap), 100);
            dragView = null;
        }
        dragBitmap = null;
    }

    /**
     * Locks the first item in the ListView preventing it from being moved up or down.
     */
    public final void lockFirstItem() {
        // Drops whose target position is 0 are ignored from now on.
        minPosition = 1;
    }

    /**
     * Limits the positions an item may be moved to. The item number is base 0; positions at or after max are refused,
     * a negative value removes the limit.
     * 
     * @param max
     *            The first position that is not allowed.
     */
    public final void setMaxPosition(int max) {
        maxPosition = max;
    }

    public final void setReorderListener(OnItemMovedListener listener) {
        reorderListener = listener;
    }

    /**
     * Starts dragging the item under the last touch-down point.
     */
    public final void startDrag() {
        int x = downX;
        int y = downY;

        // Uses the down point saved by onInterceptTouchEvent(). Nothing happens if no row is there
        // or the list is empty.
        final int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || getCount() == 0) {
            return;
        }

        // Measured only once, so later drags reuse these values even if the rows change.
        if (itemHeight == -1 || halfItemHeight == -1 || expandedHeight == -1) {
            itemHeight = getChildAt(0).getHeight();
            halfItemHeight = itemHeight / 2;
            expandedHeight = itemHeight * 2;
        }

        dragging = true;

        // The child index is the adapter position minus the first visible position.
        ViewGroup item = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
        // Example: row top 120 and touch y 150 give grabOffset 30. With rawDownY 400, screenOffset
        // is 250, which converts view y to screen y.
        grabOffset = y - item.getTop();
        screenOffset = rawDownY - y;

        // Generate bitmap of dragged view.
        item.setDrawingCacheEnabled(false);
        Bitmap bitmap1 = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        // The snapshot is drawn over opaque white so translucent rows don't show through the
        // floating window.
        canvas.drawARGB(255, 255, 255, 255);
        item.draw(canvas);

        // Generate floating button of dragged view.
        removeDragView();
        dragParams = new WindowManager.LayoutParams();
        WindowManager.LayoutParams params = dragParams;
        // The window is placed at the row top in screen coordinates: 150 - 30 + 250 = 370. It is
        // not touchable or focusable, so touches keep going to the list.
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = y - grabOffset + screenOffset;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = 0;

        Context context = getContext();
        ImageView view = new ImageView(context);
        view.setImageBitmap(bitmap1);

        dragBitmap = bitmap1;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);

        dragView = view;

        item.setPressed(false);

        dragPosition = startPosition = position;
        listHeight = getHeight();

        int wh = listHeight;
        // Example with height 900 and touch y 150: upper is min(150, 300) = 150 and lower is
        // max(150, 600) = 600.
        upperScrollBound = Math.min(y - scrollMargin, wh / 3);
        lowerScrollBound = Math.max(y + scrollMargin, wh * 2 / 3);
        // The original row is hidden while the floating image stands in for it.
        item.setVisibility(INVISIBLE);

        final long currentTimeMillis = System.currentTimeMillis();
        // This synthetic ACTION_DOWN must come after dragging = true. It places the image and
        // computes the first drop position right away.
        MotionEvent event = MotionEvent.obtain(currentTimeMillis, currentTimeMillis, MotionEvent.ACTION_DOWN, x, y, 0);
        onTouchEvent(event);
    }

    /**
     * While not dragging, remembers the touch-down point so that startDrag() can pick the touched row.
     * While dragging, a touch-down is not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!dragging) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) event.getX();
                downY = (int) event.getY();
                rawDownX = (int) event.getRawX();
                rawDownY = (int) event.getRawY();
            }
            return super.onInterceptTouchEvent(event);
        }
        // While dragging, a touch-down is not intercepted. Other actions go to ListView.
        if (reorderListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return false;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * While dragging, moves the floating image, updates the drop position and scrolls the list; the drop is
     * reported to the listener on ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        else {
            // While dragging, every event is consumed, even when there is no listener or floating
            // view.
            lastMoveTime = System.currentTimeMillis();

            if (this.reorderListener != null && dragView != null) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {

                        int eventY = (int) event.getY();
                        WindowManager.LayoutParams layoutParams = dragParams;
                        layoutParams.y = eventY - grabOffset + screenOffset;
                        windowManager.updateViewLayout(dragView, layoutParams);

                        // Top of the slot the dragged item would be inserted into.
                        int insertTopY = eventY - grabOffset - halfItemHeight;
                        // The item lands just after the row found. Rows at or above the start keep
                        // their index once it is removed, so the target is one more than that row.
                        // Rows below shift up, so their own index is the target.
                        int newDragPosition = findPosition(0, insertTopY);
                        if (newDragPosition >= 0) {
                            if (newDragPosition <= startPosition) {
                                newDragPosition++;
                            }
                        }
                        else if (insertTopY < 0) {
                            newDragPosition = 0;
                        }
                        // Out-of-range targets leave dragPosition and the gap unchanged, and also
                        // skip scrolling for this event.
                        if (newDragPosition < minPosition) {
                            break;
                        }
                        if (maxPosition >= 0 && newDragPosition >= maxPosition) {
                            break;
                        }
                        if (action == MotionEvent.ACTION_DOWN || newDragPosition != dragPosition) {
                            dragPosition = newDragPosition;
                        }

                        if (action == MotionEvent.ACTION_DOWN) {
                            // Forces the relayout below on the first event.
                            lastY = -100;
                        }

                        // Rows are relaid only when the finger has moved at least 2 px since the
                        // last relayout.
                        if (Math.abs(eventY - lastY) >= 2) {
                            // Moving down adds 1 because the hidden start row still takes a child
                            // slot. For example, first visible 0, start 2 and drop 5 give child 6.
                            visualReorder(eventY, dragPosition - getFirstVisiblePosition() + (dragPosition > startPosition ? 1 : 0));
                        }

                        // Scroll the list up or down if we are at the bounds.
                        int y = eventY;

                        // Once the finger reaches the middle third, the bounds reset to the thirds
                        // and the widening from the start point is dropped.
                        if (y >= listHeight / 3) {
                            upperScrollBound = listHeight / 3;
                        }
                        if (y <= listHeight * 2 / 3) {
                            lowerScrollBound = listHeight * 2 / 3;
                        }

                        int scrollAmount = 0;

                        // With height 900 and the lower bound at 600, y in (600, 750] scrolls 4 px
                        // per event and y above 750 scrolls 16 px.
                        if (y > lowerScrollBound) {
                            // Scroll the list up by a factor of how far we are
                            // in the lower bound region.
                            scrollAmount = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
                        }
                        else if (y < upperScrollBound) {
                            // Scroll the list down
                            scrollAmount = y < upperScrollBound / 2 ? -16 : -4;
                        }

                        if (scrollAmount != 0) {
                            smoothScrollBy(scrollAmount, 10);
                        }
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        Rect frame = hitRect;
                        dragView.getDrawingRect(frame);
                        removeDragView();

                        // The listener is also called when the item is dropped where it started,
                        // with from equal to to.
                        if (dragPosition >= 0 && dragPosition < getCount()) {
                            this.reorderListener.onItemMoved(startPosition, dragPosition);
                        }

                        // Every child is restored to itemHeight with zero padding and made
                        // visible. When the children run out, layoutChildren() is tried once
                        // before stopping.
                        int count = 0;

                        while (true) {
                            View child = getChildAt(count);
                            if (child == null) {
                                layoutChildren();
                                child = getChildAt(count);
                                if (child == null)
                                    break;
                            }

                            ViewGroup.LayoutParams params = child.getLayoutParams();
                            params.height = itemHeight;
                            child.setLayoutParams(params);
                            child.setPadding(0, 0, 0, 0);
                            child.setVisibility(VISIBLE);
                            count++;

                        }
                        // Cleared last so that later events go back to ListView.
                        this.dragging = false;
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        return true;
    }

    /**
     * Hides the dragged row and opens a gap at the row where it would be dropped.
     */
    private void visualReorder(int newY, int newPosition) {
        // The start row is hidden. Once it has moved, that row shrinks to 1 px. The row at
        // newPosition is doubled, with itemHeight of padding on the side where the finger is. All
        // other rows get normal height. Only changed rows get new layout params.
        int count = 0;
        boolean gapShown = false;
        View draggedView = getChildAt(startPosition - getFirstVisiblePosition());

        while (true) {
            View view = getChildAt(count);
            if (view == null) {
                // No visible row got the gap, so open it below the last row.
                if (!gapShown && (count > 0) && (dragPosition != startPosition)) {
                    View lastView = getChildAt(count - 1);
                    if (lastView != null) {
                        ViewGroup.LayoutParams layoutParams = lastView.getLayoutParams();
                        layoutParams.height = expandedHeight;
                        lastView.setPadding(0, 0, 0, itemHeight);
                        lastView.setLayoutParams(layoutParams);
                    }
                }
                lastY = newY;
                return;
            }

            int visibility = View.VISIBLE;
            int height = itemHeight;
            int paddingTop = 0;
            int paddingBottom = 0;

            if (view.equals(draggedView)) {
                if (dragPosition == startPosition) {
                    visibility = View.INVISIBLE;
                }
                else {
                    height = 1;
                    visibility = View.INVISIBLE;
                }
            }
            else if ((count == newPosition) && (dragPosition < (-1 + getCount()))) {
                gapShown = true;
                // If the finger is in the upper half of the row, the gap opens above it.
                if ((newY - view.getTop()) < (view.getHeight() / 2)) {
                    paddingTop = itemHeight;
                }
                else {
                    paddingBottom = itemHeight;
                }
                height = expandedHeight;
            }

            if ((view.getVisibility() != visibility) || (view.getHeight() != height) || (view.getPaddingTop() != paddingTop)
                    || (view.getPaddingBottom() != paddingBottom)) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = height;
                view.setPadding(0, paddingTop, 0, paddingBottom);
                view.setLayoutParams(layoutParams);
                view.setVisibility(visibility);
            }
            count++;
        }

    }
}
