package jp.norrato.android.view;

import android.content.DialogInterface;

final class GridConfirmListener implements DialogInterface.OnClickListener {
    private final DDGridView grid;

    GridConfirmListener(DDGridView grid) {
        this.grid = grid;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The move is applied first. Then the tab is refreshed, events are logged, click handling
        // is restored, and the items are reloaded and saved.
        grid.commitMove();
        grid.invokeTabRefresh();
        grid.trackEvents();
        grid.setAdapterClickListener();
        grid.reloadItems();
        grid.saveItems();
    }
}
