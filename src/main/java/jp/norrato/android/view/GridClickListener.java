/*
 * Passes a cell click to the adapter only when the finger moved vertically within the grid's touch
 * slop since touch-down.
 */
package jp.norrato.android.view;

import android.view.View;

final class GridClickListener implements View.OnClickListener {
    private final DDGridView grid;

    GridClickListener(DDGridView grid) {
        this.grid = grid;
    }

    @Override
    public final void onClick(View v) {
        if (Math.abs(grid.touchDownRawY - grid.lastY) <= grid.touchSlop) {
            grid.adapter.onClick(v);
        }
    }

}
