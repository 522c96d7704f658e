/*
 * Hands every long press to the grid's onLongClick and returns true, so the press is consumed and
 * no click follows.
 */
package jp.norrato.android.view;

import android.view.View;

final class GridLongClickListener implements View.OnLongClickListener {
    private final DDGridView grid;

    GridLongClickListener(DDGridView grid) {
        this.grid = grid;
    }

    @Override
    public final boolean onLongClick(View v) {
        grid.onLongClick(v);
        return true;
    }
}
