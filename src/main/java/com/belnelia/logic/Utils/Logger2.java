/*
 * Debug logger. The static initializer reads FrameEnv once to choose LEVEL and whether to also log
 * to a file, and in that case prepares the file under external storage. debug writes to logcat,
 * prefixing the message with the thread id and the caller's class, method and line, then passes it
 * to writeLog. writeLog appends a timestamped entry to the file while it holds the "log" lock from
 * LockManager.
 */
package com.belnelia.logic.Utils;

import android.os.Environment;
import android.util.Log;

import com.belnelia.logic.AppConfig;
import com.belnelia.logic.core.FrameEnv;
import com.belnelia.logic.core.LockManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {
    /**
     * ENABLE comes from AppConfig, while LEVEL comes from FrameEnv. A guarded debug call prints
     * only when both allow it.
     */
    public final static boolean ENABLE = AppConfig.debugMode;
    public static final int VERBOSE = 0x1;
    public static final int DEBUG = 0x2;
    public static final int INFO = 0x3;
    public static final int WARN = 0x4;
    public static final int ERROR = 0x5;
    public static final int NOTHING = 0x6;
    /**
     * Set to VERBOSE in debug, otherwise ERROR. debug() prints only when LEVEL is DEBUG or lower.
     */
    public static final int LEVEL;
    public static final String TAG = "";
    public static final boolean log2file;
    public static File logfile;

    public static void debug(String msg) {
        if (LEVEL <= DEBUG) {
            // The frame at index 3 supplies the class, method and line in the prefix. Adding a
            // helper method between the caller and debug changes which frame that is.
            StackTraceElement stack[] = Thread.currentThread().getStackTrace();
            Log.d(TAG, getLogInfo(stack[3]) + msg);
            writeLog("D", msg, null);
        }
    }

    public static String getLogInfo(StackTraceElement ste) {
        return "[ " + "threadID-" + Thread.currentThread().getId() + ": " + ste.getClassName()
                + "." + ste.getMethodName() + ": " + ste.getLineNumber() + " ]";
    }

    public static void initLogFile() {
        try {
            String appid = FrameEnv.load().getAppid();
            // The folder is <external storage>/sdk-data/logs/<appid>/. A null or empty appid in
            // FrameEnv when this runs gives "default" instead.
            String logFolder = Environment.getExternalStorageDirectory().getAbsolutePath()
                    .concat(File.separator).concat("sdk-data").concat(File.separator).concat("logs")
                    .concat(File.separator)
                    .concat(appid != null && appid.length() > 0 ? appid : "default")
                    .concat(File.separator);
            // This local variable shadows the static field. The field is set only after the file
            // has been created.
            File logfile = new File(logFolder.concat("app.log"));
            // An existing app.log is renamed to app_yyyyMMdd_HHmmss.log and a fresh app.log is
            // created in its place.
            if (logfile.exists()) {
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String fileTime = sf.format(new Date());
                String backupLogFilePath = logFolder.concat("app").concat("_").concat(fileTime)
                        .concat(".log");
                File lastLogfile = new File(backupLogFilePath);
                logfile.renameTo(lastLogfile);
                logfile = new File(logFolder.concat("app").concat(".log"));
            } else {
                // The result of mkdirs is ignored. If the folders cannot be made, createNewFile
                // throws IOException and the field stays null, which turns file logging off.
                logfile.getParentFile().mkdirs();
            }
            logfile.createNewFile();
            Logger2.logfile = logfile;
        } catch (IOException e) {
            // do nothing here
        }
    }

    static {
        FrameEnv env = FrameEnv.load();
        LEVEL = env.isDebug() ? VERBOSE : ERROR;
        log2file = env.isDebug();
        if (log2file) {
            initLogFile();
        } else {
            logfile = null;
        }

    }

    static Object lock = new Object();

    static void writeLog(String tag, String msg, Throwable tr) {
        // Returns when file logging is off or the log file could not be set up.
        if (!log2file)
            return;
        if (null == logfile)
            return;
        Log.e("Lock", "writeLog start : ");
        // If tryLock returns false, the entry is dropped with no retry.
        if (LockManager.getInstance().tryLock("log", 20)) {
            FileWriter fw = null;
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                String logTime = sf.format(new Date());
                // The writer is opened in append mode for each entry and closed afterwards, so the
                // file is not held open between calls.
                fw = new FileWriter(logfile, true);

                fw.append(logTime + "\t");
                fw.append("Thread:" + Thread.currentThread().getName());
                fw.append("[" + tag + "]");
                fw.append(msg);
                // With a throwable, the stack trace follows a comma and ends the entry with its
                // own line breaks. Without one, CRLF ends the entry.
                if (null != tr) {

                    fw.append(",");
                    StringWriter sw = new StringWriter(256 * 8);
                    PrintWriter pw = new PrintWriter(sw);
                    tr.printStackTrace(pw);
                    fw.append(sw.getBuffer().toString());
                    pw.close();
                } else {
                    fw.append("\r\n");
                }

                fw.flush();
                fw.close();
            } catch (IOException e) {
                // On a write error the writer is closed quietly and the entry is lost.
                try {
                    if (fw != null)
                        fw.close();
                } catch (IOException e1) {
                    // do nothing here
                }
            } finally {
                // Released in finally, so a failed write does not keep the lock held.
                LockManager.getInstance().unlock("log");
            }
        }
        Log.e("Lock", "writeLog end : ");
    }
}
