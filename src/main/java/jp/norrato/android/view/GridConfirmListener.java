package jp.norrato.android.view;

import android.content.DialogInterface;

final class GridConfirmListener implements DialogInterface.OnClickListener {
    private final DDGridView grid;

    GridConfirmListener(DDGridView grid) {
        this.grid = grid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dragged item is deleted. Then the drag state that onDrop left in place is reset and
        // the items are saved.
        grid.deleteDraggedItem();
        grid.dragging = false;
        grid.draggedIndex = -1;
        grid.dragTargetPosition = -1;
        grid.updateDeleteZone(null, false);
        grid.adapter.saveItems();
    }
}
