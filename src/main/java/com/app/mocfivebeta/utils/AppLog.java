package com.app.mocfivebeta.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The app's log calls. Levels: 1 error, 2 warn, 3 info, 4 debug, 5 verbose; a message is
 * logged when its level is at most the current level. Once {@link #startLogFile} has run, each
 * logged line is also added to the log file that "Send Logs" mails (preference "filepath").
 */
public class AppLog {
    private static int logLevel = 4;
    private static File logFile;

    public static void startLogFile(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        logFile = new File(dir != null ? dir : ctx.getFilesDir(), "logs.txt");
        new PreferenceStore(ctx).putString("filepath", logFile.getAbsolutePath());
    }

    private static synchronized void toFile(String level, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(logFile, true);
            writer.write(new Date() + " " + level + "/" + tag + ": " + msg + "\n");
            writer.close();
        } catch (IOException e) {
        }
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void error(String tag, String msg) {
        if (logLevel >= 1) {
            Log.e(tag, "" + msg);
            toFile("E", tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (logLevel >= 1) {
            Log.e(tag, "" + msg, tr);
            toFile("E", tag, msg + " " + tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (logLevel >= 2) {
            Log.w(tag, "" + msg);
            toFile("W", tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel >= 3) {
            Log.i(tag, "" + msg);
            toFile("I", tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (logLevel >= 4) {
            Log.d(tag, "" + msg);
            toFile("D", tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (logLevel >= 5) {
            Log.v(tag, "" + msg);
            toFile("V", tag, msg);
        }
    }
}
