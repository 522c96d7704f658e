package jp.norrato.android.view;

import android.content.DialogInterface;

final class GridCancelListener implements DialogInterface.OnClickListener {
    private final DDGridView grid;

    GridCancelListener(DDGridView grid) {
        this.grid = grid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same steps as confirming, but the original order is restored instead of deleting.
        grid.commitMove();
        grid.dragging = false;
        grid.draggedIndex = -1;
        grid.dragTargetPosition = -1;
        grid.updateDeleteZone(null, false);
        grid.adapter.saveItems();
    }
}
