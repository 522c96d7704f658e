/*
 * Dialog click listener that deletes the file it was built with, whichever button it is attached
 * to; CrashHandler uses it for declining a crash report.
 */
package jp.norrato.android.util;

import android.content.DialogInterface;

import java.io.File;

final class DeleteFileListener implements DialogInterface.OnClickListener {

    private final File file;

    DeleteFileListener(final File file) {
        this.file = file;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.file.delete();
    }
}
