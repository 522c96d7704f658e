/*
 * Sends a saved crash report when a dialog button is clicked: it shows a progress dialog, then on
 * a new thread POSTs the report text as a form-encoded "report" field and deletes the report file
 * once the server answers. The progress dialog is dismissed whether the upload succeeds or fails.
 */
package jp.norrato.android.util;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class CrashReportSender implements DialogInterface.OnClickListener {

    private final ProgressDialog progressDialog;
    private final StringBuilder report;
    private final File reportFile;

    CrashReportSender(final ProgressDialog progressDialog, final StringBuilder report,
            final File reportFile) {
        this.progressDialog = progressDialog;
        this.report = report;
        this.reportFile = reportFile;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.progressDialog.show();
        // Sent on a worker thread, as the network may not be used on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    final HttpURLConnection urlConnection = (HttpURLConnection) new URL(
                            System.getProperty("browserplus.crash.url", "http://crash-report.example/report")).openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("Connection", "Keep-Alive");
                    urlConnection.connect();

                    final OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                    final Bundle params = new Bundle();
                    params.putString("report", report.toString());
                    out.write(CrashHandler.encodeBundle(params).getBytes("UTF-8"));
                    out.flush();

                    // Reading the response code waits for the server's reply, so the delete below
                    // runs only after a full exchange.
                    urlConnection.getResponseCode();

                    // Any exception thrown earlier skips this delete and leaves the report file in
                    // place.
                    reportFile.delete();
                } catch (final Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
        }.start();
    }
}
