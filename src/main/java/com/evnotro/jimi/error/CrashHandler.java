/*
 * Keeps one app-wide handler that saves the stack trace of any uncaught exception to a file and
 * then passes the exception on. init must run before a crash, because saveCrashLog reads the
 * context it stores and the hand-off uses the handler it replaced.
 */
package com.evnotro.jimi.error;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 异常捕获以及异常日志保存: an uncaught exception is written to crash-&lt;time&gt;.log in the
 * app's files folder, then handed to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as the previous one, and
        // uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex);
        // When no handler was in place before, the crash is only logged to the file here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) {
        // The millisecond time in the name gives each crash its own file.
        File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            try {
                ex.printStackTrace(writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            // A failed write is only logged, so the exception still reaches the previous handler.
            Log.e(TAG, "保存异常日志失败", e);
        }
    }
}
