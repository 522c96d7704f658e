package jp.norrato.android.view;

import android.content.DialogInterface;

final class GridCancelListener implements DialogInterface.OnClickListener {
    private final DDGridView grid;

    GridCancelListener(DDGridView grid) {
        this.grid = grid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Same steps as confirming, but the move is undone. The items are still reloaded and
        // saved.
        grid.cancelMove();
        grid.invokeTabRefresh();
        grid.trackEvents();
        grid.setAdapterClickListener();
        grid.reloadItems();
        grid.saveItems();
    }
}
