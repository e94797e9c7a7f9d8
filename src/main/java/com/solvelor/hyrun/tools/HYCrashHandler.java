/*
 * Installs itself as the process-wide default uncaught-exception handler. It writes each uncaught
 * exception's thread name and stack trace to a timestamped file under the module's log folder,
 * then forwards the exception to the default handler that was in place before init. getInstance
 * supplies the single shared instance that init is called on.
 */
package com.solvelor.hyrun.tools;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to a log file under HYFileConstant.LOG_PATH, then hands it to the
 * handler that was installed before.
 */
public class HYCrashHandler implements Thread.UncaughtExceptionHandler {

    private static HYCrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;

    public static synchronized HYCrashHandler getInstance() {
        if (instance == null) {
            instance = new HYCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // A second init is a no-op while this is still the default, so previous never becomes this
        // instance and forwarding cannot loop.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeLog(thread, ex);
        // With no earlier handler, the exception stops here after logging.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Thread thread, Throwable ex) {
        // Only constructing HYFileConstant sets LOG_PATH, so before that no log is written.
        if (HYFileConstant.LOG_PATH == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File dir = new File(HYFileConstant.LOG_PATH);
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception ignored) {
            // the log is best effort; the previous handler still gets the exception
        }
    }
}
