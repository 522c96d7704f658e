/*
 * Records uncaught exceptions to a private app file named crash_report, then on a later call
 * offers to send or discard it. init must run first: it stores the application context and package
 * info that uncaughtException uses to write a header line, memory figures, device fields and the
 * stack trace. The exception is then passed on to the handler that was the default when the class
 * loaded. showCrashReportDialog reads the file back without its first line and wires the positive
 * button to CrashReportSender and the negative one to DeleteFileListener. encodeBundle builds the
 * form body the sender posts.
 */
package jp.norrato.android.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.net.URLEncoder;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;

/**
 * 未キャッチ例外ハンドラ
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set only by init; uncaughtException and showCrashReportDialog dereference it, so init must
     * be called before either of them.
     */
    private static Context appContext = null;
    /**
     * Stays null when the package lookup in init fails; uncaughtException then writes the
     * "[BUG][Unkown]" header instead of the version line.
     */
    private static PackageInfo packageInfo = null;
    /**
     * One shared instance that ActivityManager.getMemoryInfo fills in place at crash time, so
     * nothing new is allocated while handling the crash.
     */
    private static ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    /**
     * Captured during class initialization, which happens before any instance exists, so this
     * field keeps the earlier handler even if an instance later becomes the default.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread
            .getDefaultUncaughtExceptionHandler();

    /**
     * Android標準のNameValueのBundleのencode ver.
     */
    public static String encodeBundle(final Bundle parameters) {
        // A null Bundle gives an empty body instead of an exception.
        if (parameters == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        // The flag puts '&' only between pairs, so keys a and b with values 1 and 2 give "a=1&b=2"
        // with no leading or trailing separator.
        boolean first = true;
        for (final String key : parameters.keySet()) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            final String value = parameters.getString(key);
            // Key and value are both URL-encoded so that spaces, '&', '=' and newlines in a report
            // cannot split the pairs; this URLEncoder.encode overload uses the platform default
            // charset.
            sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(value));
        }
        return sb.toString();
    }

    /**
     * 初期化処理
     */
    public static void init(final Context context) {
        // The application context is stored so the static field does not keep the caller's
        // Activity alive.
        final Context applicationContext = context.getApplicationContext();
        try {
            packageInfo = applicationContext.getPackageManager().getPackageInfo(
                    applicationContext.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // On failure packageInfo stays null, but the context below is still stored so crash
            // logging works without version data.
            Diagnostics.reportError();
        }
        CrashHandler.appContext = applicationContext;
    }

    /**
     * クラッシュログがあったら送信するか確認する。
     */
    public static void showCrashReportDialog(final Context context) {
        // getFileStreamPath resolves inside the same private files directory that openFileOutput
        // writes to in uncaughtException, so this finds the log written there.
        final File reportFile = context.getFileStreamPath("crash_report");
        if (!reportFile.exists()) {
            return;
        }

        final StringBuilder sb = new StringBuilder();

        try {
            final BufferedReader reader = new BufferedReader(new FileReader(reportFile));
            String line = null;
            // The first line is the [BUG] header with package and version that uncaughtException
            // writes first, so the collected report starts at the memory line.
            boolean first = true;
            while ((line = reader.readLine()) != null) {
                if (first) {
                    first = false;
                    continue;
                }
                sb.append(line).append("\n");
            }
        } catch (final Exception e) {
            // A read failure still shows the dialog, with whatever text was gathered before it,
            // possibly none.
            Diagnostics.reportError();
        }

        // Created now but shown only by CrashReportSender once the user agrees to send.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.sending_crash_report_title);
        progressDialog.setMessage(appContext.getString(R.string.sending_crash_report_text));

        final BrowserDialog dlg = new BrowserDialog(context);
        dlg.setTitle(R.string.crash_report);
        dlg.setMessageResource(R.string.crash_report_message);
        // The builder is handed over by reference; its text becomes a String only when the button
        // is pressed.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, R.string.crash_report_yes, new CrashReportSender(
                progressDialog, sb, reportFile));
        // Declining deletes the log, so the next call returns early at the exists check and does
        // not prompt again.
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.crash_report_no, new DeleteFileListener(
                reportFile));
        dlg.show();
    }

    @Override
    public final void uncaughtException(final Thread t, final Throwable e) {
        Diagnostics.reportError();

        try {
            // MODE_PRIVATE truncates any earlier file, so only the latest crash is kept.
            final PrintWriter pw = new PrintWriter(appContext.openFileOutput("crash_report",
                    Context.MODE_PRIVATE));

            if (CrashHandler.packageInfo != null) {
                pw.printf("[BUG][%s] versionName:%s, versionCode:%d\n",
                        CrashHandler.packageInfo.packageName,
                        CrashHandler.packageInfo.versionName,
                        CrashHandler.packageInfo.versionCode);
            } else {
                pw.printf("[BUG][Unkown]\n");
            }

            // Each memory section has its own catch, so a failure there still lets the device
            // fields and stack trace be written.
            try {
                // Values are bytes divided by 1024 with integer division; total 16777216 and free
                // 4194304 bytes print total 16384KB, free 4096KB, used 12288KB.
                pw.printf("Runtime Memory: total: %dKB, free: %dKB, used: %dKB\n", Runtime
                        .getRuntime().totalMemory() / 1024, Runtime
                        .getRuntime().freeMemory() / 1024, (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            } catch (final Exception e2) {
                Diagnostics.reportError();
            }

            try {
                final ActivityManager activityManager = (ActivityManager) CrashHandler.appContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                activityManager.getMemoryInfo(CrashHandler.memoryInfo);
                pw.printf("availMem: %dKB, lowMemory: %b\n", CrashHandler.memoryInfo.availMem / 1024,
                        CrashHandler.memoryInfo.lowMemory);
            } catch (final Exception e2) {
                Diagnostics.reportError();
            }

            pw.printf("DEVICE: %s\n", Build.DEVICE);
            pw.printf("MODEL: %s\n", Build.MODEL);
            pw.printf("VERSION.SDK: %s\n", Build.VERSION.SDK);

            // The blank line separates the header fields from the stack trace.
            pw.println("");
            e.printStackTrace(pw);
            // Closing flushes the buffered text into the file.
            pw.close();
        } catch (final Exception e2) {
            // Failure to open or write the file is only reported, and control still reaches the
            // forwarding call below.
            Diagnostics.reportError();
        }

        // Always reached, so the earlier handler still gets the original thread and throwable
        // after logging.
        CrashHandler.defaultHandler.uncaughtException(t, e);
    }
}
